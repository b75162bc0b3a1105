/*
 * Names the four kinds of segment: emoticon, text, GIF and photo.
 */
package com.evvedor.slideshow.edit.view;

public enum SegmentType {
    Emoticon,
    Text,
    Gif,
    Photo,
}
