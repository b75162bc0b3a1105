// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): the disk cache
// of movies downloaded by SVGAParser.decodeFromURL, keyed by the MD5 of the URL.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

public final class SVGACache {
    public static final SVGACache INSTANCE = new SVGACache();
    private File cacheDir;

    private SVGACache() {
    }

    public void onCreate(Context context) {
        cacheDir = new File(context.getCacheDir(), "svga");
        cacheDir.mkdirs();
    }

    public String buildCacheKey(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(str.hashCode());
        }
    }

    public boolean isCached(String cacheKey) {
        File file = buildSvgaFile(cacheKey);
        return file != null && file.isFile() && file.length() > 0;
    }

    File buildSvgaFile(String cacheKey) {
        return cacheDir == null ? null : new File(cacheDir, cacheKey + ".svga");
    }
}
