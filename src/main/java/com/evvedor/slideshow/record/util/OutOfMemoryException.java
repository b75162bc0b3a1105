/*
 * Builds a runtime exception whose message can carry extra memory details. The second
 * constructor's message is the cause's message, then the platform file separator, then the
 * available size read from the app's preferences.
 */
package com.evvedor.slideshow.record.util;

import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;

import app.util2.AppPreferences;

public class OutOfMemoryException extends RuntimeException {
    public OutOfMemoryException(String message) {
        super(message);
    }

    public OutOfMemoryException(Throwable cause) {
        // The cause's message goes through string concatenation, so a null message appears as the
        // text "null" rather than failing.
        this(cause.getMessage() + File.separator + String.valueOf(new AppPreferences(SlideshowApplication.getAppContext()).getMemoryInfo().getAvailableSize()));
    }
}
