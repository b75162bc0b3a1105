// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// the current item of a playlist and whether it has a next and a previous item.
package com.devbrackets.android.playlistcore.data;

public class PlaylistItemChange<I> {
    private final I item;
    private final boolean hasNext;
    private final boolean hasPrevious;

    public PlaylistItemChange(I item, boolean hasNext, boolean hasPrevious) {
        this.item = item;
        this.hasNext = hasNext;
        this.hasPrevious = hasPrevious;
    }

    public I getItem() {
        return item;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public boolean hasPrevious() {
        return hasPrevious;
    }
}
