/*
 * Holds the parsed effects list. Each EffectData gives an effect's id, name, cover and template,
 * plus a settable none field and the VIP and selected flags the screens set on it.
 */
package com.evvedor.slideshow.edit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The effect list of the effects API: each entry names an SVGA animation (template) and its cover.
 */
public class SvgaBean implements Serializable {
    /**
     * No setter and no initialiser, so it stays null unless the object is filled by
     * deserialisation; check it before iterating.
     */
    private List<EffectData> effects;

    public List<EffectData> getEffects() {
        return effects;
    }

    /**
     * Serializable too, since serialising the outer bean writes each list element, and a
     * non-serializable element would throw NotSerializableException.
     */
    public static class EffectData implements Serializable {
        private String id;
        private String name;
        private String cover;
        private String template;
        private String none;
        private boolean isVIP;
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getTemplate() {
            return template;
        }

        public String getNone() {
            return none;
        }

        public void setNone(String none) {
            this.none = none;
        }

        public boolean isVIP() {
            return isVIP;
        }

        public void setVIP(boolean isVIP) {
            this.isVIP = isVIP;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
