/*
 * Public callback whose single method hands a String to the implementer.
 */
package com.dornetra.customViews;

public interface TextReceiver {
  void onEmojiSelected(String text);
}
