/*
 * Empty class that only marks itself as Serializable, with no fields.
 */
package com.evvedor.slideshow.music.util;

import java.io.Serializable;

public class Data implements Serializable {
}
