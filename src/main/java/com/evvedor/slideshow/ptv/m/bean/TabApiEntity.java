/*
 * Serializable bean for one category tab in the category reply: its id, its display name and the
 * templates listed under it, all read through getters only.
 */
package com.evvedor.slideshow.ptv.m.bean;

import java.io.Serializable;
import java.util.List;

public class TabApiEntity implements Serializable {
    private static final long serialVersionUID = 5955435187924765546L;
    private String id;
    private String name;
    private List<TemplateApiEntity> templates;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TemplateApiEntity> getTemplates() {
        return templates;
    }
}
