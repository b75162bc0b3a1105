/*
 * Stores a Filter passed to setFilter and does nothing else with it.
 */
package com.evvedor.slideshow.edit.view;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.filter.Filter;

public class FilterItemView extends EventSubscriber {

    /**
     * Set only through setFilter; no shown code reads it.
     */
    private Filter filter;

    public FilterItemView() {


    }
    public void setFilter(Filter filter){
        this.filter = filter;
    }

}
