// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): a sound of the
// movie; its bytes are in MovieEntity.images under audioKey.
package com.opensource.svgaplayer.proto;

import java.io.IOException;

public final class AudioEntity {
    public String audioKey;
    public int startFrame;
    public int endFrame;
    public int startTime;
    public int totalTime;

    static AudioEntity decode(ProtoReader reader) throws IOException {
        AudioEntity audio = new AudioEntity();
        while (reader.next()) {
            switch (reader.field()) {
                case 1: audio.audioKey = reader.string(); break;
                case 2: audio.startFrame = (int) reader.varint(); break;
                case 3: audio.endFrame = (int) reader.varint(); break;
                case 4: audio.startTime = (int) reader.varint(); break;
                case 5: audio.totalTime = (int) reader.varint(); break;
                default: reader.skip();
            }
        }
        return audio;
    }
}
