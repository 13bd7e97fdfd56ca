/*
 * Outcomes an ad placement can report through AdCallback.
 */
package com.pritatec.sdk;

public enum AdResult {
    CREATE, OPEN, CLOSE, ERROR, UNDEFINED
}
