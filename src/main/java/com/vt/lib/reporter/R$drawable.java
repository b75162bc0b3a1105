/*
 * Empty drawable resource holder; its private constructor prevents instances.
 */
package com.vt.lib.reporter;

public final class R$drawable {

    private R$drawable() {
    }
}
