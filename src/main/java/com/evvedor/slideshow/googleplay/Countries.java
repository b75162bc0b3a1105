/*
 * Gson target for the remote-config JSON; countries holds country codes.
 */
package com.evvedor.slideshow.googleplay;

import java.lang.reflect.Type;
import java.util.List;

public class Countries implements Type {
    List countries;
}
