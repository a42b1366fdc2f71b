/*
 * Callback that receives a single String result when one is ready.
 */
package com.dornetra.main;

public interface StringResultCallback {
    void onResult(String result);
}
