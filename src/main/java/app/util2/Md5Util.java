/*
 * Computes MD5 digests and renders bytes as uppercase hex, two characters per byte.
 */
package app.util2;

import java.security.MessageDigest;

public class Md5Util {
    public static String toHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] result = new char[(bytes.length * 2)];
        int i = 0;
        for (byte b : bytes) {
            int next = i + 1;
            // The unsigned shift and then the mask keep negative bytes in range: -1 (0xFF) gives
            // 15 for both halves, so "FF".
            result[i] = hexDigits[(b >>> 4) & 15];
            i = next + 1;
            result[next] = hexDigits[b & 15];
        }
        return new String(result);
    }

    public static String md5(String str) {
        // getBytes() uses the platform default charset, so the hash of non-ASCII input depends on
        // it.
        return md5Hex(str.getBytes());
    }

    private static String md5Hex(byte[] bytes) {
        return toHex(md5Digest(bytes));
    }

    public static byte[] md5Digest(byte[] bytes) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bytes);
            return instance.digest();
        } catch (Exception e) {
            // Any failure to get or run the digest is rethrown as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
