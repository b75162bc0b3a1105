// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): the movie's
// view box size, frame rate and frame count.
package com.opensource.svgaplayer.proto;

import java.io.IOException;

public final class MovieParams {
    public float viewBoxWidth;
    public float viewBoxHeight;
    public int fps;
    public int frames;

    static MovieParams decode(ProtoReader reader) throws IOException {
        MovieParams params = new MovieParams();
        while (reader.next()) {
            switch (reader.field()) {
                case 1: params.viewBoxWidth = reader.float32(); break;
                case 2: params.viewBoxHeight = reader.float32(); break;
                case 3: params.fps = (int) reader.varint(); break;
                case 4: params.frames = (int) reader.varint(); break;
                default: reader.skip();
            }
        }
        return params;
    }
}
