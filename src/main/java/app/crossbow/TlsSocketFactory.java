/*
 * An SSL socket factory that hands every socket creation to a default TLS context, then limits
 * each resulting SSLSocket to TLSv1.1 and TLSv1.2. Cipher suite queries pass straight to the
 * delegate, so only the protocol choice differs from the plain context.
 */
package app.crossbow;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

    public final SSLSocketFactory delegate;

    public TlsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null arguments make the context use the platform's default key managers, trust managers
        // and source of randomness.
        context.init(null, null, null);
        this.delegate = context.getSocketFactory();
    }

    public static void enableProtocols(Socket socket) {
        // Null and non-SSL sockets are returned unchanged. The limit takes effect because an
        // SSLSocket does not start its handshake until it is first used or told to, which is after
        // this call.
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket; with autoClose set, closing the TLS socket also
        // closes the one beneath it.
        Socket created = this.delegate.createSocket(socket, host, port, autoClose);
        enableProtocols(created);
        return created;
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public final String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(String host, int port) throws IOException {
        Socket created = this.delegate.createSocket(host, port);
        enableProtocols(created);
        return created;
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(InetAddress address, int port) throws IOException {
        Socket created = this.delegate.createSocket(address, port);
        enableProtocols(created);
        return created;
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket created = this.delegate.createSocket(host, port, localAddress, localPort);
        enableProtocols(created);
        return created;
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket created = this.delegate.createSocket(address, port, localAddress, localPort);
        enableProtocols(created);
        return created;
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket() throws IOException {
        // The socket is unconnected, so the protocols are fixed before connect and hold for the
        // later handshake.
        Socket created = this.delegate.createSocket();
        enableProtocols(created);
        return created;
    }
}
