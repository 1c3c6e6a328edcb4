/*
 * Wraps the socket factory of a TLS SSLContext whose trust manager requires an RSA auth type. That
 * manager compares the server's first certificate key with a static list of pinned digests, and
 * falls back to the platform's default validation when the list is empty. Each createSocket
 * variant delegates to the wrapped factory, then limits SSL sockets to a protocol list chosen once
 * from the SDK level when the class loads.
 */
package app.calnodex;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.drateto.finance.sqlite.util.CacheUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

	private static String[] protocols;

	static {
		// Both branches from level 16 up give only TLSv1.2; below 16 the list is SSLv3 and TLSv1.
		int sdkVersion = Build.VERSION.SDK_INT;

		if (sdkVersion >= 26) {
			protocols = new String[]{"TLSv1.2"};
		} else if (sdkVersion >= 16){
			protocols = new String[]{"TLSv1.2"};
		} else {
			protocols = new String[]{"SSLv3", "TLSv1"};
		}
	}

	private SSLSocketFactory delegate;

	public TlsSocketFactory() {
		try {
			// Null key managers mean no client certificate is offered, and the custom trustManager
			// decides server trust. A GeneralSecurityException becomes an AssertionError with no
			// message.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[]{trustManager},
					new SecureRandom());
			this.delegate = context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new AssertionError();
		}
	}

	// 允許的伺服器公鑰摘要, 空清單時改用系統預設的憑證驗證
	private static List<String> pinnedKeys = new ArrayList<>();

	/**
	 * Shared by every instance. A null or empty chain throws IllegalArgumentException rather than
	 * CertificateException. The auth type must contain "RSA", so "ECDHE_RSA" passes and
	 * "ECDHE_ECDSA" is rejected.
	 */
	private static final X509TrustManager trustManager = new X509TrustManager() {
		@SuppressLint("TrustAllX509TrustManager")
		@Override
		public void checkClientTrusted(
				X509Certificate[] x509Certificates, String s) {
			Log.d("TLSSocketFactory", "checkClientTrusted");
		}

		@SuppressLint("TrustAllX509TrustManager")
		@Override
		public void checkServerTrusted(
				X509Certificate[] x509Certificates, String s)
				throws CertificateException {
			Log.d("TLSSocketFactory", "checkServerTrusted");
			if (x509Certificates == null) {
				throw new IllegalArgumentException("checkServerTrusted:x509Certificate array isnull");
			}
			if (!(x509Certificates.length > 0)) {
				throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
			}
			if (!(null != s && s.contains("RSA"))) {
				throw new CertificateException("checkServerTrusted: AuthType is not RSA");
			}
			// With no pins, platform validation decides. With pins, the first certificate's key is
			// cast to RSAPublicKey, which throws ClassCastException for a non-RSA key, and is
			// compared by digest.
			if (pinnedKeys.isEmpty()) {
				platformTrustManager().checkServerTrusted(x509Certificates, s);
				return;
			}
			RSAPublicKey publicKey = (RSAPublicKey) x509Certificates[0].getPublicKey();
			if (! isPinnedKey(publicKey)) {
				throw new CertificateException("checkServerTrusted: RSAPublicKey is invalid");
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	};

	/**
	 * Builds a new default factory over the system key store on every call and returns its first
	 * X509TrustManager; setup errors are wrapped in CertificateException.
	 */
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}

	public static boolean isPinnedKey(RSAPublicKey key) {
		if (pinnedKeys.size() > 0) {
			// The digest input is Base64.DEFAULT text, which keeps its line breaks; only newlines
			// in the digest's output are removed. The match ignores case, so pins must be digests
			// of that same text. An empty list accepts any key.
			String keyDigest= CacheUtil.digest(Base64.encode(key.getEncoded(), Base64.DEFAULT)).replace("\n", "");
			boolean res = false;
			for (String k : pinnedKeys) {
				if (k.equalsIgnoreCase(keyDigest)) {
					res = true;
					break;
				}
			}
			return res;
		}
		return true;
	}

	public static void setPinnedKeys(List<String> keys) {
		// Null resets to an empty list, which returns checks to platform validation. A non-null
		// list is stored as given, so later changes to it affect checks.
		if (keys == null) {
			pinnedKeys = new ArrayList<>();
		} else {
			pinnedKeys = keys;
		}
	}

	/**
	 * Only SSLSocket instances get the protocol list; other sockets pass through unchanged.
	 */
	private static void applyProtocols(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			sslSocket.setEnabledProtocols(protocols);
		}
	}

	@Override
	public Socket createSocket(Socket s, String host, int port
			, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes s.
		Socket socket = delegate.createSocket(s, host, port
				, autoClose);
		applyProtocols(socket);
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		Socket socket = delegate.createSocket(host, port);
		applyProtocols(socket);
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost
			, int localPort) throws IOException {
		Socket socket = delegate.createSocket(host, port, localHost
				, localPort);
		applyProtocols(socket);
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress host
			, int port) throws IOException {
		Socket socket = delegate.createSocket(host, port);
		applyProtocols(socket);
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
	    InetAddress localAddress, int localPort)
			throws IOException {
		Socket socket = delegate.createSocket(address, port,
				localAddress, localPort);
		applyProtocols(socket);
		return socket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// The unconnected socket also gets the protocol list, before it connects.
		Socket socket = delegate.createSocket();
		applyProtocols(socket);
		return socket;
	}
}
