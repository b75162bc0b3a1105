// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): what a GiphyGridView
// lists: trending media of a type, emoji, or a search.
package com.giphy.sdk.ui.pagination;

import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;

/**
 * Holds only the type, query and rating. The GIPHY request that the SDK's content makes is done
 * here by GiphyGridView's fetch instead.
 */
public class GPHContent {
    public static final Companion Companion = new Companion();

    private final MediaType mediaType;
    private final String searchQuery;
    private final RatingType rating;

    private GPHContent(MediaType mediaType, String searchQuery, RatingType rating) {
        this.mediaType = mediaType;
        this.searchQuery = searchQuery;
        this.rating = rating;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public RatingType getRating() {
        return rating;
    }

    public static final class Companion {
        private Companion() {
        }

        public GPHContent searchQuery(String search, MediaType mediaType, RatingType ratingType) {
            return new GPHContent(mediaType, search, ratingType);
        }

        public GPHContent getTrendingGifs() {
            return new GPHContent(MediaType.gif, null, RatingType.pg13);
        }

        public GPHContent getTrendingStickers() {
            return new GPHContent(MediaType.sticker, null, RatingType.pg13);
        }

        public GPHContent getTrendingText() {
            return new GPHContent(MediaType.text, null, RatingType.pg13);
        }

        public GPHContent getEmoji() {
            return new GPHContent(MediaType.emoji, null, RatingType.pg13);
        }
    }
}
