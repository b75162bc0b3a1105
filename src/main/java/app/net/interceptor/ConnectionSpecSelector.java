/*
 * Chooses a TLS configuration for each connection attempt from an ordered list of specs, moving
 * past each spec once it is used so that retries fall back to later ones. configureSecureSocket
 * applies the first compatible spec from nextModeIndex and records whether any later spec could
 * still fit. After a failure, shouldRetry marks the attempt as a fallback and decides from the
 * exception type whether another configureSecureSocket call on a new socket is worth making.
 */
package app.net.interceptor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import okhttp3.internal.Internal;
import okhttp3.ConnectionSpec;

public final class ConnectionSpecSelector {
    private final List<ConnectionSpec> connectionSpecs;

    /**
     * Index of the first spec not yet tried; it only ever grows.
     */
    private int nextModeIndex = 0;
    private boolean isFallbackPossible;
    private boolean isFallback;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * Called after nextModeIndex has moved past the chosen spec, so it asks whether any later spec
     * is still compatible.
     */
    private boolean anySpecMatches(SSLSocket socket) {
        for (int i = nextModeIndex; i < connectionSpecs.size(); i++) {
            ConnectionSpec connectionSpec = connectionSpecs.get(i);
            if (connectionSpec.isCompatible(socket)) {
                return true;
            }
        }
        return false;
    }


    public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws IOException {
        ConnectionSpec tlsConfiguration = null;
        int size = connectionSpecs.size();

        for (int i = nextModeIndex; i < size; i++) {
            ConnectionSpec connectionSpec = connectionSpecs.get(i);
            if (connectionSpec.isCompatible(sslSocket)) {
                tlsConfiguration = connectionSpec;
                // With specs [A, B, C] where A is incompatible and B fits, B is chosen and
                // nextModeIndex becomes 2, so a retry can only try C.
                nextModeIndex = i + 1;

                break;
            }
        }

        if (tlsConfiguration == null) {
            throw new UnknownServiceException("Unable to find acceptable protocols. isFallback=" + isFallback + ", modes=" + connectionSpecs + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
        }

        isFallbackPossible = anySpecMatches(sslSocket);

        // isFallback is true once shouldRetry has been called, so apply knows this socket is a
        // retry.
        Internal.instance.apply(tlsConfiguration, sslSocket, isFallback);

        return tlsConfiguration;
    }


    public boolean shouldRetry(IOException e) {
        // Set before any check, so even a refused retry leaves later error messages reporting the
        // fallback.
        isFallback = true;

        if (!isFallbackPossible) {
            return false;
        }

        if (e instanceof ProtocolException) {
            return false;
        }

        if (e instanceof InterruptedIOException) {
            return false;
        }

        // Handshake failures caused by a certificate problem are not retried with another spec;
        // other handshake failures are.
        if (e instanceof SSLHandshakeException) {
            if (e.getCause() instanceof CertificateException) {
                return false;
            } else {
                return true;
            }
        }

        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }

        // Any remaining SSLException is retried when a later spec fits, while plain IOExceptions
        // are not.
        return e instanceof SSLProtocolException || e instanceof SSLException;
    }
}
