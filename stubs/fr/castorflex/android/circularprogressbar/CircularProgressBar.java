// Stand-in for SmoothProgressBar's circular part (fr.castorflex.android.circularprogressbar, not
// served by any registry): an indeterminate ProgressBar drawn by a CircularProgressDrawable.
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {
    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setIndeterminateDrawable(new CircularProgressDrawable.Builder(context, isInEditMode()).build());
    }
}
