/*
 * Manages one TCP connection, optionally through a SOCKS4 proxy, using two background threads
 * started by the constructor. The run thread connects whenever state is 0, which connect sets from
 * 1, then keeps calling readPacket; WriteLoop drains sendQueue into the shared outputStream.
 * callbacks holds pending requests keyed by sequence number as a decimal string; reset expires old
 * ones and disconnect clears both maps. ipAddresses and serverAddresses must be set before
 * connecting, since run indexes them with the rotating addressIndex. Both threads stop once
 * shutdown sets stopped.
 */
package app.calnodex;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.util.ByteUtil;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定義 Socket Connection
 * 處理簡單的連線狀態
 *
 * */
public abstract class SocketConnection implements Connection,Runnable{

	protected Socket socket;
	protected InputStream inputStream;
	protected OutputStream outputStream;
	/**
	 * Read by both the reader and WriteLoop threads; volatile so that the write made by shutdown
	 * is seen by both loops.
	 */
	protected volatile boolean stopped;
	private String[] ipAddresses;
	private String[] serverAddresses;
	private String[] proxyIpAddresses;
	private int proxyIndex;
	protected boolean useProxy;
	protected String label;
	protected String currentAddress;
	protected int lastErrorCode;

	protected boolean debug =false;
	/**
	 * Stays -1 until the first getUser call; getServerAddress reads the same index, so it must be
	 * called after getUser.
	 */
	private int addressIndex = -1;

	// 連線狀態 (1: 未連線, 0: 準備連線, 2: 已連線)
	protected AtomicInteger state = new AtomicInteger(1);

	protected byte type;
	protected SocketEvents listener;
	protected AtomicInteger sequence;
	protected long createdTime;
	protected boolean enabled;
	protected int connectTimeout;
	protected int requestTimeout;
	protected int idleTimeout;
	protected int sequenceLimit;
	/**
	 * Filled by send and drained in order by WriteLoop.
	 */
	protected ConcurrentLinkedQueue<byte[]> sendQueue;
	/**
	 * Pending requests keyed by package number as a decimal string, the key form used by
	 * setTimeout and reset.
	 */
	protected ConcurrentHashMap<String, CalnodexRequest> callbacks;



	/**
	 * Starts the write thread and then the reader thread at once, so both poll every 10 ms until
	 * shutdown; no connection is made until connect moves state to 0.
	 */
	public SocketConnection(byte type,SocketEvents listener){

		this.type = type;
		this.listener = listener;

		this.sequence = new AtomicInteger();
		this.createdTime = System.currentTimeMillis();
		this.enabled = true;
		this.connectTimeout = 5000;
		this.requestTimeout = 10000;
		this.idleTimeout = 15000;
		this.sequenceLimit = 10000;
		this.sendQueue = new ConcurrentLinkedQueue<byte[]>();
		this.callbacks = new ConcurrentHashMap<>();

		new Thread(new WriteLoop()).start();
		new Thread(this).start();
	}

	@Override
	public void setTimeout(int sequence){

		if(callbacks!=null){
			// Removes the pending request for this sequence without calling its callback; an
			// unknown sequence is ignored.
			callbacks.remove(Integer.toString(sequence));
		}
	}

	/** Drops every reply still awaited: their callbacks are not called any more. */
	public void cancelAll(){
		if(callbacks!=null){
			callbacks.clear();
		}
	}

	@Override
	public void reset(){

		// Expiry runs only in state 3; in any other state nothing is checked.
		if(state.get() !=3){
			return;
		}

		if(callbacks!=null){

			for(Map.Entry<String, CalnodexRequest> item:callbacks.entrySet()){
				CalnodexRequest request = item.getValue();

				// Example: with requestTimeout 10000, a request sent 12000 ms ago is removed and
				// its callbackTimeout fires once.
				if((System.currentTimeMillis() - request.sendTime) > requestTimeout){

					// Removing during the loop is allowed because ConcurrentHashMap iterators are
					// weakly consistent.
					callbacks.remove(Integer.toString(request.packageNo));
					if(debug)AppLog.log("ContosoSocket",label+"==callback timeout");

					TelegramCallback tg = request.callback;

					if(tg!=null){
						tg.callbackTimeout();
					}
				}

				try{
					// Pauses 10 ms after every entry, expired or not, so a scan of n entries takes
					// at least n times 10 ms.
					TimeUnit.MILLISECONDS.sleep(10l);
				}
				catch(InterruptedException e2){
					e2.printStackTrace();
				}
			}
		}
	}

	@Override
	public void connect(){

		// Only state 1 moves to 0, and the reader thread acts on it within its next 10 ms pass;
		// calls made in any other state do nothing.
		if (state.get() == 1) {
			state.set(0);
			lastErrorCode = -1;
		}
	}
	public boolean send(byte[] buffer){

		if(debug)AppLog.log("ContosoSocket",label+"==write=="+buffer.length+"=="+state);

		// Returns false in state 1 without queuing. True only means the buffer was queued, since
		// WriteLoop discards buffers it polls while no stream is open.
		if (state.get() != 1) {
			return sendQueue.offer(buffer);
		} else {
			return false;
		}
	}

	public String nextProxyAddress() {
		// Round robin over proxyIpAddresses from index 0: with three entries the calls return
		// indexes 0, 1, 2, 0. The array must be non-empty.
		String address = this.proxyIpAddresses[proxyIndex];
		this.proxyIndex = ((proxyIndex + 1) % proxyIpAddresses.length);
		return address;
	}

	@Override
	public void setBackupAddresses(String[] addresses) {
		if (debug && addresses != null) {
			for (String item : addresses) {
				AppLog.log("ContosoSocket",label+"==加入Proxy IP==" + item);
			}
		}
		proxyIpAddresses = addresses;
	}

	@Override
	public String getUser() {

		// Returns ipAddresses entries in rotation: with two entries, successive calls yield index
		// 0, 1, 0.
		if (addressIndex == -1) {
			addressIndex = 0;
		} else {
			addressIndex = (addressIndex + 1);
			addressIndex = (addressIndex % ipAddresses.length);
		}
		return ipAddresses[addressIndex];
	}

	@Override
	public void setAddresses(String[] addresses) {
		if (debug && addresses != null) {
			for (String item : addresses) {
				AppLog.log("ContosoSocket",label+"==加入IP==" + item);
			}
		}
		ipAddresses = addresses;
	}

	@Override
	public void disconnect(){

		// getAndSet lets only the first caller after a connection do the teardown; later calls
		// just log and return.
		if(state.getAndSet(1)==1){
			if(debug)AppLog.log("ContosoSocket","error dis==" + label + "==" +currentAddress+"=T="+Thread.currentThread().getName());
			return;
		}

		state.set(1);

		// Pending requests are dropped without calling their callbacks, and unsent buffers are
		// discarded.
		if(callbacks!=null)callbacks.clear();
		if(sendQueue!=null)sendQueue.clear();

		logStatus();

		if(debug)AppLog.log("ContosoSocket",label + "連線已停止!");

		try {
			if (inputStream != null) {
				socket.shutdownInput();
			}
		} catch (Exception ex) {
			if(debug)AppLog.log("ContosoSocket",label + " InputStream 連線已停止!");
		} finally {
			// Nulling the streams ends the read loop condition in run even when the shutdown call
			// failed.
			inputStream = null;
		}

		try {
			if (outputStream != null) {
				socket.shutdownOutput();
			}
		} catch (Exception ex2) {
			if(debug)AppLog.log("ContosoSocket",label + " OutputStream 連線已停止!");
		} finally {
			outputStream = null;
		}

		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception ex3) {
			if(debug)AppLog.log("ContosoSocket",label + " Socket 連線已停止!");
		} finally {
			socket = null;
		}
		// The listener is told of every real disconnect, with state already 1, through the same
		// callback used after a successful connect.
		listener.onSocketReady(this);
	}

	@Override
	public boolean isConnected() {
		// Returns enabled, which the constructor sets to true; the connection state is not
		// consulted.
		return enabled;
	}

	@Override
	public boolean isSecure() {
		return (state.get() == 3);
	}

	@Override
	public boolean isAuthorized() {
		return (state.get() == 1);
	}

	@Override
	public boolean isReady() {
		return (state.get() == 2);
	}

	protected void logStatus() {
		if(debug)AppLog.log("ContosoSocket","ContosoSocket[" + label + "] status=" + state);
	}

	@Override
	public void setAddressList(String[] addressList){
		serverAddresses = addressList;
	}

	@Override
	public void setKeepAlive(boolean enabled){
		// Turns debug logging for this connection on or off.
		debug = enabled;
	}

	@Override
	public void setLogEnabled(boolean enabled){
		// Chooses whether the next connect goes through a proxy from the backup list and performs
		// the SOCKS handshake.
		useProxy = enabled;
	}

	@Override
	public void setLoginToken(String token){
		// The token becomes the label that prefixes log lines and is returned by getPassword.
		label = token;
	}

	protected int nextSequence(){

		int seq = sequence.incrementAndGet();

		// Keeps sequence numbers in 1 to 9999: when the counter reaches 10000 it is reset, and
		// this call returns 1.
		if(seq >= 10000){
			sequence.set(0);
			seq = sequence.incrementAndGet();
		}
		return seq;
	}

	@Override
	public long getTimestamp(){
		return createdTime;
	}

	@Override
	public int getStatus(){
		return sequenceLimit;
	}

	@Override
	public String getServerName(){
   	   return currentAddress; // connected address
	}

	@Override
	public String getPassword(){
       return label;
	}

	@Override
	public void shutdown(){
		stopped = true;
		disconnect();
	}

	@Override
	public int getSessionCount(){
		return idleTimeout;
	}

	@Override
	public int getRetryCount(){
		// Returns lastErrorCode, which connect sets to -1.
		return lastErrorCode;
	}

	@Override
	public byte getFlags(){
		return type;
	}

	public String getServerAddress(){
		// Pairs with the address just chosen by getUser; throws if called while addressIndex is
		// still -1.
		return serverAddresses[addressIndex];
	}

	@Override
	public void run(){

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		while (!stopped) {

			if(state.get() ==0){

				// getUser runs first so addressIndex is valid for getServerAddress. Addresses are
				// expected as host:port, and the target is resolved here even when a proxy is
				// used.
				String addr = getUser();
				String serverAddr = getServerAddress();
				String[] arr = addr.split(":");
				InetSocketAddress address = new InetSocketAddress(arr[0], Integer.parseInt(arr[1]));

				if(debug)AppLog.log("ContosoSocket",label + "==" + addr);

				try{
					// The base createSocket ignores the server address and returns a plain
					// unconnected Socket.
					socket = createSocket(serverAddr);

					if (useProxy) {
						String server = nextProxyAddress();

						if(debug)AppLog.log("ContosoSocket","-----("+label+")伺服器開始連結ProxyIP==" + server);
						arr = server.split(":");

						currentAddress = server;
						// While proxying, the socket connects to the proxy, and currentAddress
						// names the proxy until the handshake succeeds.
						socket.connect(new InetSocketAddress(arr[0],Integer.parseInt(arr[1])),connectTimeout);
					} else {

						if(debug)AppLog.log("ContosoSocket","-----("+label+")伺服器連結IP==" + addr);
						currentAddress = addr;
						socket.connect(address,connectTimeout);
					}

					inputStream = socket.getInputStream();
					outputStream = socket.getOutputStream();

					if(useProxy){
						byte[] bytes = buildSocksRequest(address);
						outputStream.write(bytes);
						outputStream.flush();

						// SOCKS4 replies are 8 bytes long; a second byte of 0x5a means the request
						// was granted, and anything else aborts the connection.
						byte[] requestHeader = readFully(inputStream,8);

						if(requestHeader[1] != 0x5a){
							throw new Exception("Bad SOCKS Package");
						}
						currentAddress = addr;

						if(debug)AppLog.log("ContosoSocket","-----("+label+")伺服器連結Proxy Server完成");
					}

					// Marks the connection ready and notifies the listener before blocking in the
					// read loop.
					state.set(2);

					logStatus();
					listener.onSocketReady(this);

					// Each readPacket call consumes input; the loop ends when disconnect nulls the
					// fields, and a read failure lands in the catch below.
					while(socket !=null && inputStream!=null && outputStream!=null){
						readPacket(inputStream);
					}
				}
				catch (Exception ex4){
					if(debug)AppLog.error(ex4.getMessage());
					// Any failure while connecting or reading tears the connection down to state
					// 1, so a new connect call is needed to retry, and that retry moves on to the
					// next address.
					disconnect();
				}

			}

			try{
				TimeUnit.MILLISECONDS.sleep(10l);
			}
			catch(InterruptedException e2){
				e2.printStackTrace();
			}
		}
	}

	protected Socket createSocket(String address) throws IOException {
		return new Socket();
	}

	protected void readPacket(InputStream in){
		throw null;
	}

	protected byte[] readFully(InputStream inputStream,int readLength){

		try{

			byte[] arr = new byte[readLength];

			int hasReading = 0;

			// Loops because read may return fewer bytes than asked for; a -1 before readLength
			// bytes means the peer closed the stream.
			while(hasReading != readLength){
				int receiveLen = inputStream.read(arr,hasReading,readLength-hasReading);

				if(receiveLen==-1){
					throw new Exception(label+"==InputStream is close!");
				}
				hasReading +=receiveLen;
			}
			return arr;

		}catch(Throwable th){
			// Rethrows the original exception unchecked, so callers need no throws clause.
			throw sneakyThrow(th);

		}
	}

	// 不經宣告直接拋出受檢例外
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
		// The cast to T is erased at runtime, so checked exceptions pass through unchanged; the
		// return type only lets callers write throw.
		throw (T) th;
	}

	protected byte readByte(InputStream inputStream){
		return readFully(inputStream,1)[0];
	}

   protected byte[] buildSocksRequest(InetSocketAddress address){
		int i=0;
		// Builds a 9-byte SOCKS4 CONNECT request: version 4, command 1, two port bytes, four IPv4
		// bytes, and a zero-terminated empty user id.
		byte[] bytes = new byte[9];

		bytes[i++] = 0x04;
		bytes[i++] = 0x01;

		// The port field takes byte 1 and then byte 0 of the ByteUtil.toBytes result.
		byte[] portBytes = ByteUtil.toBytes(address.getPort());

		bytes[i++] = portBytes[1];
		bytes[i++] = portBytes[0];

		byte[] ip = address.getAddress().getAddress();

		// Needs a resolved IPv4 address; a 16-byte IPv6 address would run past the end of the
		// array.
		for(byte b:ip){
			bytes[i++] = b;
		}

		bytes[8] = 0x0;
		return bytes;
	}

	private class WriteLoop implements Runnable{

		@Override
		public void run(){

			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			while(!stopped){

				byte[] poll = null;
				while((poll = sendQueue.poll()) !=null){

					// Stops mid-drain once shutdown is set, leaving the remaining buffers in the
					// queue.
					if(stopped) return;

					if(debug)AppLog.log("ContosoSocket",label+"==send=="+poll);

					// The field is read once so that a concurrent disconnect cannot null it
					// between the check and the write; with no open stream, the polled buffer is
					// discarded.
					OutputStream stream = outputStream;
					if(stream!=null){
						try{
							stream.write(poll);
							outputStream.flush();
						}
						catch(Exception ex){
							ex.printStackTrace();
							// A failed write tears down the connection, which also clears the rest
							// of the queue.
							disconnect();
						}
					}
				}

				try{
					TimeUnit.MILLISECONDS.sleep(10);
				}
				catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}


}
