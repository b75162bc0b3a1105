/*
 * Builds a LayoutInflater from the provider's activity once, at construction, and keeps it in a
 * private field.
 */
package app.slideshow.preview;

import android.view.LayoutInflater;

import slideshow.edit.callback.ActivityProvider;

public class ActivityInflater {
    private LayoutInflater inflater;

    public ActivityInflater(ActivityProvider provider) {
        inflater = LayoutInflater.from(provider.getActivity());
    }
}
