/*
 * available() does not cap reads. read and skip go straight to the wrapped stream and can return
 * more bytes than the limit.
 */
package io;

import java.io.IOException;
import java.io.InputStream;

// Delegates to the wrapped stream but always reports the given size from available().
public class LimitedInputStream extends InputStream {
    private final InputStream in;
    /**
     * Never decreases as bytes are read, so available() returns the same value before and after
     * any reads.
     */
    private final int limit;

    public LimitedInputStream(InputStream in, int limit) {
        this.in = in;
        this.limit = limit;
    }

    @Override public int available() {
        return limit;
    }

    @Override public void close() throws IOException {
        in.close();
    }

    @Override public void mark(int readlimit) {
        in.mark(readlimit);
    }

    @Override public boolean markSupported() {
        return in.markSupported();
    }

    @Override public int read() throws IOException {
        return in.read();
    }

    @Override public void reset() throws IOException {
        in.reset();
    }

    @Override public long skip(long byteCount) throws IOException {
        return in.skip(byteCount);
    }

    @Override public int read(byte[] buffer) throws IOException {
        return in.read(buffer);
    }

    @Override public int read(byte[] buffer, int offset, int length) throws IOException {
        return in.read(buffer, offset, length);
    }

}
