package io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that skips the exact number of bytes provided, unless it reaches EOF.
 */
public class SkippingInputStream extends FilterInputStream {

    public SkippingInputStream(InputStream in) {
        super(in);
    }

    /**
     * Some streams skip 0 bytes before EOF, so reading one byte tells a stall apart from the end.
     * The result is below byteCount only at EOF, and a byteCount of zero or less returns 0.
     */
    @Override public long skip(long byteCount) throws IOException {
        long skipped = 0L;
        while (skipped < byteCount) {
            long skippedNow = in.skip(byteCount - skipped);
            if (skippedNow == 0L) {
                if (read() < 0) {
                    break;  // EOF
                } else {
                    skippedNow = 1L;  // skipped the 1-byte read.
                }
            }
            skipped += skippedNow;
        }
        return skipped;
    }

}
