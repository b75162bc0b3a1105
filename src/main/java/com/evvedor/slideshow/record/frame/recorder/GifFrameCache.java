/*
 * Keeps one GifDecoder per caller-chosen id and maps a position in milliseconds to the frame of
 * that GIF showing at that time. An id must be loaded before frameAt can return a bitmap; for an
 * unknown id frameAt returns null. Positions past the sum of all frame delays wrap around, so the
 * animation loops.
 */
package com.evvedor.slideshow.record.frame.recorder;

import android.graphics.Bitmap;

import com.waynejo.androidndkgif.GifDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Decoding GIF images, supporting loading from disk and extracting a frame bitmap from a GIF file at a specific timestamp.
 */
public class GifFrameCache {

  private Map<String, GifDecoder> decoders = new HashMap<>();

  private int totalDuration(GifDecoder decoder) {
    int spans = 0;
    int count = decoder.frameNum();
    for (int i = 0; i < count; i++) {
      spans += decoder.delay(i);
    }
    return spans;
  }

  /**
   * A decoder is cached only when loading succeeds, so after a failure the id stays absent and a
   * later call can retry; an id already loaded is kept even if a different path is given.
   */
  public void load(String id, String pathOrUrl) {
    GifDecoder decoder = decoders.get(id);
    if (decoder == null) {
      decoder = new GifDecoder();
      boolean loaded = decoder.load(pathOrUrl);
      if (loaded) {
        decoders.put(id, decoder);
      }
    }
  }

  public boolean contains(String id) {
    return decoders.get(id) != null;
  }

  public void clear() {
    if (!decoders.isEmpty()) {
      decoders.clear();
      decoders = new HashMap<>();
    }
  }

  public Bitmap frameAt(String id, int pos) {
    GifDecoder decoder = decoders.get(id);
    if (decoder == null) {
      return null;
    }

    int frameCount = decoder.frameNum();
    int totalDuration = totalDuration(decoder);

    int index = 0;
    int timestamp = 0;
    for (int i = 0; i < frameCount; i++) {
      int duration = decoder.delay(i);
      int truePos = pos;
      // With delays of 100, 100 and 100 (total 300), pos 450 wraps to 150 and selects frame 1. Pos
      // 300 itself is not wrapped and matches no frame, so index stays 0, as it also does for a
      // negative pos.
      if (totalDuration > 0 && pos > totalDuration) {
        // loop the animation
        truePos = pos % totalDuration;
      }
      if (truePos >= timestamp && truePos < (timestamp + duration)) {
        index = i;
        break;
      }

      timestamp += duration;
    }
    return decoder.frame(index);
  }
}
