// Working replacement of Fetch 2 (not served here): the networks downloads may use (ALL = any).
package com.tonyodev.fetch2;

/**
 * Fetch also has GLOBAL_OFF, WIFI_ONLY and UNMETERED.
 */
public enum NetworkType {
    ALL
}
