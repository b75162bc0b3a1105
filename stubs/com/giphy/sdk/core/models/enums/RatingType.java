// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): content ratings.
package com.giphy.sdk.core.models.enums;

public enum RatingType {
    g, pg, pg13, r
}
