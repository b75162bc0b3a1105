// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): the decoded
// .svga movie: parameters, images (and sounds) by key, sprites and audios.
package com.opensource.svgaplayer.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

/**
 * Unlike SVGAPlayer's Wire-generated class, which is decoded through MovieEntity.ADAPTER, this
 * stub decodes with a static method, keeps mutable collections and sets a default params object
 * instead of null when that field is absent.
 */
public final class MovieEntity {
    public String version;
    public MovieParams params = new MovieParams();
    public Map<String, ByteString> images = new HashMap<>();
    public List<SpriteEntity> sprites = new ArrayList<>();
    public List<AudioEntity> audios = new ArrayList<>();

    /** Decodes the protobuf bytes of a movie (the inflated content of a .svga file). */
    public static MovieEntity decode(byte[] data) throws IOException {
        ProtoReader reader = new ProtoReader(data);
        MovieEntity movie = new MovieEntity();
        while (reader.next()) {
            switch (reader.field()) {
                case 1:
                    movie.version = reader.string();
                    break;
                case 2:
                    movie.params = MovieParams.decode(reader.message());
                    break;
                case 3: {
                    ProtoReader entry = reader.message();
                    String key = null;
                    byte[] value = new byte[0];
                    while (entry.next()) {
                        if (entry.field() == 1) {
                            key = entry.string();
                        } else if (entry.field() == 2) {
                            value = entry.bytes();
                        } else {
                            entry.skip();
                        }
                    }
                    if (key != null) {
                        movie.images.put(key, ByteString.of(value));
                    }
                    break;
                }
                case 4:
                    movie.sprites.add(SpriteEntity.decode(reader.message()));
                    break;
                case 5:
                    movie.audios.add(AudioEntity.decode(reader.message()));
                    break;
                default:
                    reader.skip();
            }
        }
        return movie;
    }
}
