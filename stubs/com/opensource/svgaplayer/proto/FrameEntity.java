// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): one frame of a
// sprite: its opacity, layout and transform (vector shapes are not read).
package com.opensource.svgaplayer.proto;

import java.io.IOException;

public final class FrameEntity {
    public float alpha;
    public Layout layout;
    public Transform transform;

    static FrameEntity decode(ProtoReader reader) throws IOException {
        FrameEntity frame = new FrameEntity();
        while (reader.next()) {
            switch (reader.field()) {
                case 1: frame.alpha = reader.float32(); break;
                case 2: frame.layout = Layout.decode(reader.message()); break;
                case 3: frame.transform = Transform.decode(reader.message()); break;
                default: reader.skip();
            }
        }
        return frame;
    }
}
