// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): a reader of the
// protobuf wire format the .svga movie is stored in.
package com.opensource.svgaplayer.proto;

import java.io.IOException;

final class ProtoReader {
    private final byte[] buf;
    private int pos;
    private final int limit;
    int tag;

    ProtoReader(byte[] buf) {
        this(buf, 0, buf.length);
    }

    private ProtoReader(byte[] buf, int pos, int limit) {
        this.buf = buf;
        this.pos = pos;
        this.limit = limit;
    }

    /** Reads the next field key; false at the end of the message. */
    boolean next() throws IOException {
        if (pos >= limit) {
            return false;
        }
        tag = (int) varint();
        return true;
    }

    int field() {
        return tag >>> 3;
    }

    long varint() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos >= limit) {
                throw new IOException("truncated varint");
            }
            byte b = buf[pos++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("malformed varint");
    }

    float float32() throws IOException {
        if (pos + 4 > limit) {
            throw new IOException("truncated float");
        }
        int bits = (buf[pos] & 0xFF) | (buf[pos + 1] & 0xFF) << 8 | (buf[pos + 2] & 0xFF) << 16 | (buf[pos + 3] & 0xFF) << 24;
        pos += 4;
        return Float.intBitsToFloat(bits);
    }

    byte[] bytes() throws IOException {
        int length = (int) varint();
        if (length < 0 || pos + length > limit) {
            throw new IOException("truncated field");
        }
        byte[] out = new byte[length];
        System.arraycopy(buf, pos, out, 0, length);
        pos += length;
        return out;
    }

    String string() throws IOException {
        return new String(bytes(), "UTF-8");
    }

    ProtoReader message() throws IOException {
        int length = (int) varint();
        if (length < 0 || pos + length > limit) {
            throw new IOException("truncated message");
        }
        ProtoReader reader = new ProtoReader(buf, pos, pos + length);
        pos += length;
        return reader;
    }

    /**
     * Wire's ProtoReader also skips group fields (wire types 3 and 4), while this stub throws for
     * them.
     */
    void skip() throws IOException {
        switch (tag & 7) {
            case 0:
                varint();
                break;
            case 1:
                pos += 8;
                break;
            case 2:
                pos += (int) varint();
                break;
            case 5:
                pos += 4;
                break;
            default:
                throw new IOException("unsupported wire type " + (tag & 7));
        }
    }
}
