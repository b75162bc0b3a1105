// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): kinds of GIPHY media.
package com.giphy.sdk.core.models.enums;

public enum MediaType {
    gif, sticker, text, emoji
}
