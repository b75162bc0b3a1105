/*
 * Holds seven attribute-id arrays, a through g, each listing the attribute ids of one styleable
 * group; the private constructor prevents instances.
 */
package com.vt.lib.reporter;

public final class R$styleable {
    private R$styleable() {
    }

    public static final int[] a;
    public static final int[] b;
    public static final int[] c;
    public static final int[] d;
    public static final int[] e;
    public static final int[] f;
    public static final int[] g;
    static {
        a = new int[]{16843173, 16843551, 2130968665};
        b = new int[]{2130969170, 2130969635};
        c = new int[]{16842931, 2130969179, 2130969180, 2130969181, 2130969226, 2130969235, 2130969236};
        d = new int[]{2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070};
        e = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969062, 2130969071, 2130969072, 2130969073, 2130969868};
        f = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        g = new int[]{16843173, 16844052};
    }

}
