/*
 * Empty attr resource holder; its private constructor prevents instances.
 */
package com.vt.lib.reporter;

public final class R$attr {

    private R$attr() {
    }
}
