/*
 * Opens the network stream for a request through the chain's StreamAllocation, then hands the
 * request, allocation, new stream and current connection to the next chain step. The chain must be
 * a RealInterceptorChain, or the cast throws ClassCastException.
 */
package app.net.interceptor;

import java.io.IOException;

import okhttp3.b0_2;
import okhttp3.u_2;
import okhttp3.x_2;
import okhttp3.z_2;

import app.net.http.RealInterceptorChain;

public final class ConnectInterceptor implements u_2 {

    public final x_2 client;

    public ConnectInterceptor(x_2 client) {
        this.client = client;
    }

    @Override
    public b0_2 a(u_2.a_2 chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        z_2 request = realChain.request();
        StreamAllocation streamAllocation = realChain.streamAllocation();

        // Health checks are only skipped for GET requests
        boolean doExtensiveHealthChecks = !request.g().equals("GET");

        // Java evaluates arguments left to right, so connection() is read only after newStream has
        // run.
        return realChain.proceed(request, streamAllocation,
                streamAllocation.newStream(client, chain, doExtensiveHealthChecks),
                streamAllocation.connection());
    }
}
