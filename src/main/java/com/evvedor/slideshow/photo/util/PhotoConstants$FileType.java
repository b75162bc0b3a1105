package com.evvedor.slideshow.photo.util;

/**
 * Values are uppercase hex with no separators, so any header being compared must use the same
 * format.
 */
public enum PhotoConstants$FileType {
    //JPG Picture:
    JPG("FFD8FF"),
    //PNG Picture:
    PNG("89504E47");

    private String value;

    /**
     * Constructor
     *
     * @param type String
     */
    PhotoConstants$FileType(String type) {
        this.value = type;
    }

    /**
     * Cabecera del fichero en hexadecimal
     *
     * @return String
     */
    public String getValue() {
        return value;
    }
}
