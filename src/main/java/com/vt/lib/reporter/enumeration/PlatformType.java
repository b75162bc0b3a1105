package com.vt.lib.reporter.enumeration;

/**
 * The analytics platforms EventTracker can report to.
 */
public enum PlatformType {
    PLATFORM_FIREBASE,
    PLATFORM_DATARANGERS
}
