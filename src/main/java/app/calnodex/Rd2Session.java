/*
 * Runs one type-2 socket session. While state is 2, logStatus sends the credential handshake; the
 * 1026 reply stores session values, and the session then either reports ready from a cached
 * response or requests one with packet 1003, whose 1004 reply completes setup. readPacket matches
 * a four-byte magic and hands each frame to handlePacket, which pairs replies with stored requests
 * by request id and forwards pushes. submit numbers, frames and sends every outgoing packet, and
 * sendHeartbeat clears enabled until a successful 1997 reply sets it again.
 */
package app.calnodex;

import android.util.Log;

import com.drateto.telegram.PacketCodec;
import com.drateto.util.Zstd;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

/**
 * Session on server type 2. It sends a credential handshake, then fetches session info before
 * reporting ready. handshakeStep tracks these steps as 32, 33 and 34.
 */
public class Rd2Session
  extends SocketConnection
{
  /**
   * Credentials set by the constructor and packed into each 1025 handshake in the order branch,
   * account, password, appKey, deviceId.
   */
  private String account;
  private String appKey;
  private String branch;
  private int channel;
  private String deviceId;
  private String password;
  /**
   * Session text from the last 1004 reply or from setResponse; when it is null or empty, step 33
   * requests it again instead of reporting ready.
   */
  private String response;
  private int sessionId;
  private byte handshakeStep;
  private String token;
  
  public Rd2Session(String account, String branch, String password, String appKey, String deviceId, SocketEvents listener)
  {
    super((byte)2, listener);
    this.account = account;
    this.branch = branch;
    this.password = password;
    this.appKey = appKey;
    this.deviceId = deviceId;
    this.handshakeStep = 32;
  }
  
  /**
   * Packs sessionId as a one-element MessagePack array into a 1003 packet and sends it with no
   * callback, so the reply is handled by its 1004 code, not by request id. Returns the package
   * number, -2 if the send fails, or -1 if packing throws.
   */
  private int requestSession()
  {
    CalnodexRequest.RawPacket packet = new CalnodexRequest.RawPacket(1003);
    for (;;)
    {
      try
      {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packer.packArrayHeader(1);
        packer.packInt(this.sessionId);
        packet.payload = packer.toByteArray();
        CalnodexRequest request = new CalnodexRequest();
        request.serverName = "ai";
        request.serverType = 2;
        request.rawPacket = packet;
        request.callback = null;
        return submit(request);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return -1;
    }
  }
  
  /**
   * Sends the 1025 credential packet without a callback; its reply arrives as code 1026 and is
   * handled by the handshake branch of handlePacket.
   */
  private int sendHandshake()
  {
    if (this.debug) {
      Log.d("DratetoSocket", "RD2 handshake==" + this.label);
    }
    CalnodexRequest.RawPacket packet = new CalnodexRequest.RawPacket(1025);
    packet.payload = new PacketCodec.FivePartPayload(this.branch, this.account, this.password, this.appKey, this.deviceId).pack();
    CalnodexRequest request = new CalnodexRequest();
    request.serverName = this.label;
    request.serverType = 2;
    request.rawPacket = packet;
    request.callback = null;
    return submit(request);
  }
  
  /**
   * Reads one frame after the magic: a fixed 21-byte header, then bodyLength body bytes. Any
   * stored request whose id matches is removed from callbacks before dispatch, whatever the
   * message code.
   */
  private void handlePacket(InputStream in)
  {
    // 21-byte header: body length, message code, request id and compression flag
    ByteBuffer header = ByteBuffer.allocate(21).put(readFully(in, 21));
    ((Buffer)header).flip();
    // Header layout: bytes 0-3 skipped, 4-5 body length, 6-7 skipped, 8-11 message code, 12
    // skipped, 13-14 request id, 15 skipped, 16 compression flag, 17-20 skipped, 21 bytes in all.
    header.getShort();
    header.getShort();
    // Masked so the length reads as unsigned: a raw short of -1 becomes 65535.
    int bodyLength = header.getShort() & 0xFFFF;
    header.getShort();
    int msgCode = header.getInt();
    header.get();
    short requestId = header.getShort();
    header.get();
    byte compressed = header.get();
    header.getShort();
    header.getShort();
    ((Buffer)header).clear();
    byte[] body = readFully(in, bodyLength);
    if (body.length == 0) {
      return;
    }
    this.listener.onStatus(body.length);
    String key = Integer.toString(requestId);
    CalnodexRequest request = null;
    if (this.callbacks.containsKey(key))
    {
      request = this.callbacks.get(key);
      this.callbacks.remove(key);
    }
    if (msgCode == 1999)
    {
      if (request != null)
      {
        Response reply = PacketCodec.decodeHeader(body);
        if (reply != null)
        {
          reply.requestId = requestId;
          reply.callback = request.callback;
          this.listener.onResponse(reply);
        }
      }
    }
    else if (msgCode == 1997)
    {
      // Pairs with sendHeartbeat, which clears enabled; a body that isSuccess rejects leaves it
      // false.
      if (PacketCodec.isSuccess(body)) {
        this.enabled = true;
      }
    }
    else if (msgCode == 1026)
    {
      PacketCodec.decodeResult(body, new PacketCodec.ResultCallback()
      {
        @Override
        public void onResult(boolean success, int newSessionId, int newChannel, String newToken)
        {
          if (Rd2Session.this.debug) {
            Log.d("DratetoSocket", Rd2Session.this.label + "==handshake==" + success + "==" + newSessionId + "==" + newChannel + "==" + newToken);
          }
          // Success stores the new values and moves to step 33, where logStatus either reports
          // ready or calls requestSession; failure disconnects.
          if (success)
          {
            Rd2Session.this.sessionId = newSessionId;
            // a changed channel or token invalidates the cached session response
            if ((Rd2Session.this.channel != newChannel) || (newToken == null) || (!newToken.equals(Rd2Session.this.token))) {
              Rd2Session.this.response = null;
            }
            Rd2Session.this.channel = newChannel;
            Rd2Session.this.token = newToken;
            Rd2Session.this.handshakeStep = 33;
            Rd2Session.this.logStatus();
          }
          else
          {
            Rd2Session.this.disconnect();
          }
        }
      });
    }
    else if (msgCode == 1004)
    {
      this.response = PacketCodec.decodeString(compressed != 0 ? Zstd.decompress(body) : body);
      if (this.debug) {
        Log.d("DratetoSocket", this.label + "==json==" + this.response);
      }
      String[] info = { this.label, this.token, Integer.toString(this.channel), this.response };
      this.listener.onMessage(info);
      this.handshakeStep = 34;
      logStatus();
    }
    else if ((msgCode != 1135) && (msgCode != 1130))
    {
      switch (msgCode)
      {
      case 1006: 
      case 1012: 
      case 1018: 
      case 1020: 
      case 1024: 
      case 1030: 
      case 1032: 
      case 1034: 
      case 1036: 
      case 1040: 
      case 1111: 
      case 1116: 
      case 1118: 
      case 1122: 
      case 1129: 
      case 1134: 
      case 1139: 
      case 1301: 
      case 1303: 
      case 1305: 
        // Listed codes are forwarded only when a stored request matched; unmatched replies and
        // unlisted codes are dropped.
        if (request != null)
        {
          byte[] data = compressed != 0 ? Zstd.decompress(body) : body;
          Response reply = new Response();
          reply.requestId = requestId;
          reply.msgType = new Response.MsgCode(msgCode);
          reply.data = data;
          reply.callback = request.callback;
          this.listener.onResponse(reply);
        }
        break;
      default: 
        break;
      }
    }
    else
    {
      byte[] data = compressed != 0 ? Zstd.decompress(body) : body;
      IncomingMessage message = new IncomingMessage();
      message.id = this.label;
      message.msgType = this.type;
      message.code = msgCode;
      message.body = data;
      this.listener.onPush(message);
    }
  }
  
  /**
   * Advances setup while state is 2. Step 32 sends the handshake, step 33 checks the cached
   * response, and any other step sets state 3 and reports ready. In state 1 the step returns to
   * 32, so setup restarts at the handshake.
   */
  @Override
  protected void logStatus()
  {
    if (this.state.get() == 2)
    {
      if (this.handshakeStep == 32)
      {
        sendHandshake();
      }
      else if (this.handshakeStep == 33)
      {
        // A response kept from an earlier handshake with the same channel and token skips the 1003
        // round trip.
        if ((this.response != null) && (this.response.length() > 0))
        {
          this.state.set(3);
          this.listener.onSocketReady(this);
        }
        else
        {
          requestSession();
        }
      }
      else
      {
        this.state.set(3);
        this.listener.onSocketReady(this);
      }
    }
    else if (this.state.get() == 1)
    {
      this.handshakeStep = 32;
    }
  }
  
  @Override
  protected void readPacket(InputStream in)
  {
    // frame starts with the magic bytes 0x86 0x13 0x69 0x82
    if ((readByte(in) == -122) && (readByte(in) == 19) && (readByte(in) == 105) && (readByte(in) == -126)) {
      handlePacket(in);
    }
  }
  
  public String getToken()
  {
    return this.token;
  }
  
  public void setToken(String token)
  {
    this.token = token;
  }
  
  public int getChannel()
  {
    return this.channel;
  }
  
  public void setChannel(int channel)
  {
    this.channel = channel;
  }
  
  public String getResponse()
  {
    return this.response;
  }
  
  public void setResponse(String response)
  {
    this.response = response;
  }
  
  public int getSessionId()
  {
    return this.sessionId;
  }
  
  /**
   * Stamps createdTime and sends sessionId as encoded by PacketCodec.encodeCode. Returns true only
   * when encoding gave bytes and the send succeeded, after reporting the byte count.
   */
  @Override
  public boolean sendHeartbeat()
  {
    this.createdTime = System.currentTimeMillis();
    this.enabled = false;
    if (this.debug) {
      Log.d("DratetoSocket", "RD2 echo==" + this.createdTime + "==" + this.label);
    }
    byte[] bytes = PacketCodec.encodeCode(this.sessionId);
    if ((bytes != null) && (send(bytes)))
    {
      this.listener.onStatus(bytes.length);
      return true;
    }
    return false;
  }
  
  @Override
  public int submit(CalnodexRequest request)
  {
    request.packageNo = nextSequence();
    CalnodexRequest.RawPacket packet = request.rawPacket;
    byte[] bytes = packet.payload;
    // Payloads over 128 bytes are framed compressed: 129 bytes compresses, exactly 128 does not.
    boolean compress = bytes.length > 128;
    bytes = PacketCodec.buildFrame(packet.packetId, bytes, request.packageNo, compress);
    // Entries are added before the send, so a quick reply finds them, and only when a callback
    // exists; a failed send removes the entry again.
    if (request.callback != null)
    {
      request.sendTime = System.currentTimeMillis();
      this.callbacks.put(Integer.toString(request.packageNo), request);
    }
    if ((bytes != null) && (send(bytes)))
    {
      this.listener.onStatus(bytes.length);
      return request.packageNo;
    }
    this.callbacks.remove(Integer.toString(request.packageNo));
    return -2;
  }
}
