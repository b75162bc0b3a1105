/*
 * Progress bar whose indeterminate drawable is a CircularProgressDrawable configured from XML
 * attributes. In the layout editor it skips attribute reading and uses the library's default
 * builder. At run time each attribute falls back to a value from the app's resources when it is
 * absent. A color array attribute, if given and non-empty, replaces the single color.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.evvedor.slideshow.R;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

public class ChangingProgressBar extends ProgressBar {

    public ChangingProgressBar(Context context, AttributeSet attrs) {
        // Two-argument constructor used when inflating from XML; it passes the cpbStyle theme
        // attribute as the default style.
        this(context, attrs, R.attr.cpbStyle);
    }

    public ChangingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            setIndeterminateDrawable(new CircularProgressDrawable.Builder(context, true).build());
        } else {
            Resources res = context.getResources();
            // The fallbacks come from resources; the sweep and rotation speed defaults are stored
            // as strings and parsed to float.
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    R.styleable.N, defStyle, 0);
            int color = attributes.getColor(R.styleable.N_cpb_color,
                    res.getColor(R.color.res1));
            float sweepSpeed = attributes.getFloat(R.styleable.N_cpb_sweep_speed,
                    Float.parseFloat(res.getString(R.string.default_sweep_speed)));
            float rotationSpeed = attributes.getFloat(R.styleable.N_cpb_rotation_speed,
                    Float.parseFloat(res.getString(R.string.default_rotation_speed)));
            float strokeWidth = attributes.getDimension(R.styleable.N_cpb_stroke_width,
                    res.getDimension(R.dimen.default_stroke_width));
            // A result of 0 means no color array was given, and it is checked below before any
            // array lookup.
            int colorsId = attributes.getResourceId(R.styleable.N_cpb_colors,
                    0);
            int minSweepAngle = attributes.getInteger(R.styleable.N_cpb_min_sweep_angle,
                    res.getInteger(R.integer.default_min_sweep_angle));
            int maxSweepAngle = attributes.getInteger(R.styleable.N_cpb_max_sweep_angle,
                    res.getInteger(R.integer.default_max_sweep_angle));

            // Recycled only after every value has been read, because a TypedArray may not be used
            // after this call.
            attributes.recycle();

            int[] colors = null;
            if (colorsId != 0) {
                colors = res.getIntArray(colorsId);
            }

            CircularProgressDrawable.Builder drawable = new CircularProgressDrawable.Builder(context)
                    .sweepSpeed(sweepSpeed)
                    .rotationSpeed(rotationSpeed)
                    .strokeWidth(strokeWidth)
                    .minSweepAngle(minSweepAngle)
                    .maxSweepAngle(maxSweepAngle)
                    .style(0);
            // Several colors take priority over one; an absent or empty array leaves the single
            // color in effect.
            if (colors != null && colors.length > 0) {
                drawable.colors(colors);
            } else {
                drawable.color(color);
            }

            setIndeterminateDrawable(drawable.build());
        }
    }

}
