/*
 * A template entry that also carries a LinearLayout, stored by setLinearLayout next to every
 * inherited template field.
 */
package com.evvedor.slideshow.ptv.m.bean;

import android.widget.LinearLayout;

public class TemplateAdEntity extends TemplateApiEntity {

    private LinearLayout linearLayout;

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }
}
