package com.evvedor.slideshow.play.bean;

/**
 * An artist as stored in JSON in a favourites row.
 */
public class Artist {
    private String id;
    private String name;
}
