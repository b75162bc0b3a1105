/*
 * Empty final holder class; its private constructor blocks any instantiation.
 */
package com.jeffmony.downloader;

public final class R$color {

    private R$color() {
    }
}
