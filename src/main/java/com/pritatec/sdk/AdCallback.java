/*
 * Single-method callback through which an ad placement reports its AdResult.
 */
package com.pritatec.sdk;

public interface AdCallback {
    void result(AdResult result);
}
