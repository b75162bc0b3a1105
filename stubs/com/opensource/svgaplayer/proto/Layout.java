// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): where a
// sprite's image lies in a frame, before its transform.
package com.opensource.svgaplayer.proto;

import java.io.IOException;

public final class Layout {
    public float x;
    public float y;
    public float width;
    public float height;

    static Layout decode(ProtoReader reader) throws IOException {
        Layout layout = new Layout();
        while (reader.next()) {
            switch (reader.field()) {
                case 1: layout.x = reader.float32(); break;
                case 2: layout.y = reader.float32(); break;
                case 3: layout.width = reader.float32(); break;
                case 4: layout.height = reader.float32(); break;
                default: reader.skip();
            }
        }
        return layout;
    }
}
