/*
 * Builds and unpacks the byte frames used by the network layer. Frames from encodeRequest,
 * encodeHeader and encodeMessage start with the 16-byte header from makeHeader. encodeRequest
 * appends a body from encodePacket or encodePacketBytes, which deflate the text and prefix it with
 * a profession code, both lengths, a flag byte and a NUL-terminated id. inflate and gunzip undo
 * compression, and parseTime turns a timestamp string into epoch milliseconds.
 */
package com.drateto.util;

import app.calnodex.CalnodexRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public class PacketCodec
{
	/**
	 * Copies the default-charset bytes into an array one byte longer, whose last byte stays zero,
	 * so the result is NUL-terminated.
	 */
	public static byte[] toBytesWithNull(String s)
	{
		byte[] bytes = s.getBytes();
		byte[] nullBytes = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, nullBytes, 0, bytes.length);
		return nullBytes;
	}

	/**
	 * Returns exactly 11 bytes, zero-padded; a string longer than 11 bytes makes arraycopy throw.
	 */
	public static byte[] toFixedBytes11(String s)
	{
		byte[] fixedBytes = new byte[11];
		byte[] bytes = s.getBytes();
		System.arraycopy(bytes, 0, fixedBytes, 0, bytes.length);
		return fixedBytes;
	}

	/**
	 * Keeps calling deflate until finished, since the output can exceed one 8192-byte buffer; end
	 * releases the deflater's native memory.
	 */
	public static byte[] deflate(byte[] input)
	{
		Deflater _deflater = new Deflater();
		_deflater.setInput(input);
		_deflater.finish();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] buf = new byte[8192];
		while(!_deflater.finished())
		{
			int l = _deflater.deflate(buf);
			baos.write(buf, 0, l);
		}
		_deflater.end();
		return baos.toByteArray();
	}

	/**
	 * Body layout: byte 0 is professionCode and byte 1 the id length, bytes 2-5 hold the
	 * uncompressed length and bytes 6-9 the compressed length, and byte 10 holds 1. The id follows
	 * from offset 11, then the compressed data. Lengths include the appended NUL. For the STK key
	 * the id is 4 bytes, so data starts at offset 14.
	 */
	public static byte[] encodePacket(String message, String sessionKey, int professionCode)
	{
		String messageWithZero = message + '\0';
		byte[] bs = ByteUtil.toBytes(messageWithZero);
		if(bs == null)
			return null;

		byte[] rawLength = ByteUtil.intToBytes(bs.length);
		byte[] deflated = deflate(bs);
		byte[] deflatedLength = ByteUtil.intToBytes(deflated.length);
		byte[] bsid = null;
		// sessionKey must be one of the nine keys below, each mapped to a fixed id array ending in
		// a zero byte.
		if(sessionKey.equals("JAVA"))
			bsid = new byte[]
			{ (byte) 0x4a, (byte) 0x41, (byte) 0x56, (byte) 0x41, 0x00 };
		else if(sessionKey.equals("STK"))
			bsid = new byte[]
			{ (byte) 0x53, (byte) 0x54, (byte) 0x4b, 0x00 };
		else if(sessionKey.equals("TDATA"))
			bsid = new byte[]
			{ (byte) 0x54, (byte) 0x44, (byte) 0x41, (byte) 0x54, (byte) 0x41, 0x00 };
		else if(sessionKey.equals("MIT"))
			bsid = new byte[]
			{ (byte) 0x4d, (byte) 0x49, (byte) 0x54, 0x00 };
		else if(sessionKey.equals("UTIL"))
			bsid = new byte[]
			{ (byte) 0x55, (byte) 0x54, (byte) 0x49, (byte) 0x4C, 0x00 };
		else if(sessionKey.equals("TOOL"))
			bsid = new byte[]
			{ (byte) 0x54, (byte) 0x4F, (byte) 0x4F, (byte) 0x4C, 0x00 };
		else if(sessionKey.equals("AUTH"))
			bsid = new byte[]
			{ (byte) 0x41, (byte) 0x55, (byte) 0x54, (byte) 0x48, 0x00 };
		else if(sessionKey.equals("SYS"))
			bsid = new byte[]
			{ (byte) 0x53, (byte) 0x59, (byte) 0x53, 0x00 };
		else if(sessionKey.equals("STK1"))
			bsid = new byte[]
			{ (byte) 0x53, (byte) 0x54, (byte) 0x4b, (byte) 0x31, 0x00 };

		byte[] packet = new byte[bsid.length + 1 + 4 + 4 + 1 + deflated.length];
		packet[0] = (byte) professionCode;
		// Only the first byte that ByteUtil.intToBytes returns for the id length is kept.
		packet[1] = ByteUtil.intToBytes(bsid.length)[0];
		System.arraycopy(rawLength, 0, packet, 2, 4);
		System.arraycopy(deflatedLength, 0, packet, 6, 4);
		packet[10] = (byte) 0x01;
		System.arraycopy(bsid, 0, packet, 11, bsid.length);
		System.arraycopy(deflated, 0, packet, 1 + 4 + 4 + 1 + bsid.length, deflated.length);
		return packet;
	}

	/**
	 * Same layout as encodePacket, but the id is the session key's own bytes plus a zero byte, so
	 * any key works. bs is compressed as given, with no NUL added.
	 */
	public static byte[] encodePacketBytes(byte[] bs, String sessionKey, int professionCode)
	{
		byte[] rawLength = ByteUtil.intToBytes(bs.length);
		byte[] deflated = deflate(bs);
		byte[] deflatedLength = ByteUtil.intToBytes(deflated.length);

		byte[] sessionKeyBytes = ByteUtil.toBytes(sessionKey);
		byte[] bsid = new byte[sessionKeyBytes.length + 1];
		System.arraycopy(sessionKeyBytes, 0, bsid, 0, sessionKeyBytes.length);

		byte[] packet = new byte[1 + 4 + 4 + 1 + bsid.length + deflated.length];
		packet[0] = (byte) professionCode;
		packet[1] = ByteUtil.intToBytes(bsid.length)[0];
		System.arraycopy(rawLength, 0, packet, 2, 4);
		System.arraycopy(deflatedLength, 0, packet, 6, 4);
		packet[10] = (byte) 0x01;
		System.arraycopy(bsid, 0, packet, 11, bsid.length);
		System.arraycopy(deflated, 0, packet, 1 + 4 + 4 + 1 + bsid.length, deflated.length);
		return packet;
	}

	/**
	 * Returns 16 bytes: a fixed four-character marker, then index, length and id as four bytes
	 * each, lowest byte first. For example, length 300 (0x012C) becomes 2C 01 00 00.
	 */
	public static byte[] makeHeader(int index, int length, int id)
	{
		byte[] packet = new byte[]
		{ '%', '9', '(', '@',

				(byte) (index & 0xFF), (byte) ((index >> 8) & 0xFF), (byte) ((index >> 16) & 0xFF),
				(byte) ((index >> 24) & 0xFF),

				(byte) (length & 0xFF), (byte) ((length >> 8) & 0xFF), (byte) ((length >> 16) & 0xFF),
				(byte) ((length >> 24) & 0xFF),

				(byte) (id & 0xFF), (byte) ((id >> 8) & 0xFF), (byte) ((id >> 16) & 0xFF),
				(byte) ((id >> 24) & 0xFF) };
		return packet;
	}

	/**
	 * serverType 3 builds the body with encodePacketBytes, so the session token is used as the id
	 * directly; other types use encodePacket and its fixed key list. Both paths append a NUL to
	 * the telegram, and the header length counts only the body.
	 */
	public static byte[] encodeRequest(CalnodexRequest calnodexRequest, int professionCode)
	{
		byte[] packet;
		byte[] header;
		if(calnodexRequest.serverType == 3)
		{
			byte[] body = PacketCodec.encodePacketBytes(ByteUtil.toBytes(calnodexRequest.telegram + '\0'),
					calnodexRequest.sessionToken, professionCode);

			header = PacketCodec.makeHeader(calnodexRequest.packageNo, body.length, calnodexRequest.command);
			packet = new byte[header.length + body.length];

			System.arraycopy(header, 0, packet, 0, header.length);
			System.arraycopy(body, 0, packet, header.length, body.length);
		}
		else
		{
			byte[] body = PacketCodec.encodePacket(calnodexRequest.telegram, calnodexRequest.sessionToken, professionCode);

			header = PacketCodec.makeHeader(calnodexRequest.packageNo, body.length, calnodexRequest.command);
			packet = new byte[header.length + body.length];

			System.arraycopy(header, 0, packet, 0, header.length);
			System.arraycopy(body, 0, packet, header.length, body.length);
		}

		return packet;
	}

	public static byte[] encodeHeader(int index)
	{
		// A one-byte body holding the character '0', sent with id 1999, so the frame is 17 bytes.
		byte body[] = new byte[] {'0'};
		byte[] header = PacketCodec.makeHeader(index, body.length, 1999);

		byte[] packet = new byte[header.length + body.length];

		System.arraycopy(header, 0, packet, 0, header.length);
		System.arraycopy(body, 0, packet, header.length, body.length);

		return packet;
	}

	/**
	 * Only ids 1 and 3 are built; any other id returns null. The payload is an 11-byte field
	 * holding "@" plus the key, zero-padded so the key fits in at most 10 bytes, followed by the
	 * NUL-terminated message. The header index is always 1.
	 */
	public static byte[] encodeMessage(String toSessionKey, String message, int id)
	{
		if(id != 1 && id != 3)
			return null;

		byte[] body = toBytesWithNull(message);
		byte[] to = toFixedBytes11("@" + toSessionKey);
		byte[] header = makeHeader(1, to.length + body.length, id);
		byte[] packet = new byte[header.length + to.length + body.length];
		System.arraycopy(header, 0, packet, 0, header.length);
		System.arraycopy(to, 0, packet, header.length, to.length);
		System.arraycopy(body, 0, packet, header.length + to.length, body.length);
		return packet;
	}

	/**
	 * Reads at least 14 digits: a 4-digit year, then month, day, hour, minute and second at two
	 * digits each. The time is taken as GMT+8 with milliseconds zeroed. Months 1-12 become
	 * Calendar's 0-11, and any other value keeps the current month.
	 */
	public static long parseTime(String break_time)
	{
		int year = Integer.parseInt(break_time.substring(0, 4));
		int month = Integer.parseInt(break_time.substring(4, 6));
		int date = Integer.parseInt(break_time.substring(6, 8));
		int hour = Integer.parseInt(break_time.substring(8, 10));
		int minute = Integer.parseInt(break_time.substring(10, 12));
		int second = Integer.parseInt(break_time.substring(12, 14));
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.set(Calendar.YEAR, year);
		if(month == 1)
			calendar.set(Calendar.MONTH, 0);
		else if(month == 2)
			calendar.set(Calendar.MONTH, 1);
		else if(month == 3)
			calendar.set(Calendar.MONTH, 2);
		else if(month == 4)
			calendar.set(Calendar.MONTH, 3);
		else if(month == 5)
			calendar.set(Calendar.MONTH, 4);
		else if(month == 6)
			calendar.set(Calendar.MONTH, 5);
		else if(month == 7)
			calendar.set(Calendar.MONTH, 6);
		else if(month == 8)
			calendar.set(Calendar.MONTH, 7);
		else if(month == 9)
			calendar.set(Calendar.MONTH, 8);
		else if(month == 10)
			calendar.set(Calendar.MONTH, 9);
		else if(month == 11)
			calendar.set(Calendar.MONTH, 10);
		else if(month == 12)
			calendar.set(Calendar.MONTH, 11);

		calendar.set(Calendar.DAY_OF_MONTH, date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime().getTime();
	}

	/**
	 * The output is exactly expectedLength bytes: shorter data leaves trailing zeros and longer
	 * data is cut off, so callers pass the known uncompressed size.
	 */
	public static byte[] inflate(byte[] input, int expectedLength) throws DataFormatException
	{
		Inflater inflater = new Inflater();
		inflater.setInput(input, 0, input.length);
		byte[] output = new byte[expectedLength];
		int size = inflater.inflate(output);
		inflater.end();
		return output;
	}

	public static byte[] gunzip(byte[] input)
	{
		ByteArrayInputStream baip = new ByteArrayInputStream(input);
		ByteArrayOutputStream baop = new ByteArrayOutputStream();
		try
		{
			GZIPInputStream in = new GZIPInputStream(baip, 256);
			byte[] buf = new byte[256];
			int num;
			while((num = in.read(buf)) != -1)
				baop.write(buf, 0, num);
			in.close();
			baip.close();
		}
		catch(Throwable e)
		{
			// rethrow the checked exception without declaring it
			throw sneakyThrow(e);
		}
		return baop.toByteArray();
	}

	/**
	 * The unchecked cast erases to Throwable, so a checked exception escapes without a throws
	 * clause; the RuntimeException return type only lets callers write throw sneakyThrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
