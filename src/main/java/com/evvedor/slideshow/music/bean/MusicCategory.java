package com.evvedor.slideshow.music.bean;

import java.io.Serializable;

/**
 * A music category of the music API (id and display name).
 */
public class MusicCategory implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
