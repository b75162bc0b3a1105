// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): the affine
// transform of a sprite in a frame (a, b, c, d, tx, ty); a and d are 1 when absent.
package com.opensource.svgaplayer.proto;

import java.io.IOException;

public final class Transform {
    public float a = 1f;
    public float b;
    public float c;
    public float d = 1f;
    public float tx;
    public float ty;

    static Transform decode(ProtoReader reader) throws IOException {
        Transform t = new Transform();
        while (reader.next()) {
            switch (reader.field()) {
                case 1: t.a = reader.float32(); break;
                case 2: t.b = reader.float32(); break;
                case 3: t.c = reader.float32(); break;
                case 4: t.d = reader.float32(); break;
                case 5: t.tx = reader.float32(); break;
                case 6: t.ty = reader.float32(); break;
                default: reader.skip();
            }
        }
        return t;
    }
}
