/*
 * Callback that receives a single String value to act on.
 */
package com.dornetra.main;

public interface StringHandler {
    void handle(String data);
}
