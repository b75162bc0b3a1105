// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): an image of the
// movie with its frames.
package com.opensource.svgaplayer.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SpriteEntity {
    public String imageKey;
    public List<FrameEntity> frames = new ArrayList<>();

    static SpriteEntity decode(ProtoReader reader) throws IOException {
        SpriteEntity sprite = new SpriteEntity();
        while (reader.next()) {
            switch (reader.field()) {
                case 1: sprite.imageKey = reader.string(); break;
                case 2: sprite.frames.add(FrameEntity.decode(reader.message())); break;
                default: reader.skip();
            }
        }
        return sprite;
    }
}
