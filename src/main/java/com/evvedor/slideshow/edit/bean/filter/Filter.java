package com.evvedor.slideshow.edit.bean.filter;

/**
 * One entry of the photo filter list: the filter class that renders it, the string resource of
 * its name, and whether it is a VIP filter and the selected one.
 */
public class Filter {
    private final Class<?> instaFilter;
    private final int name;
    private boolean vip;
    private boolean selected;

    public Filter(Class<?> instaFilter, int name) {
        this.instaFilter = instaFilter;
        this.name = name;
    }

    public Class<?> getInstaFilter() {
        return instaFilter;
    }

    public int getName() {
        return name;
    }

    public boolean isVIP() {
        return vip;
    }

    public void setVIP(boolean vip) {
        this.vip = vip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
