/*
 * Empty layout resource holder; its private constructor prevents instances.
 */
package com.vt.lib.reporter;

public final class R$layout {

    private R$layout() {
    }
}
