/*
 * Empty string resource holder; its private constructor prevents instances.
 */
package com.vt.lib.reporter;

public final class R$string {

    private R$string() {
    }
}
