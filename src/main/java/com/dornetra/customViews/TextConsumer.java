/*
 * Package-private callback whose single method takes one String.
 */
package com.dornetra.customViews;

interface TextConsumer {
  void onEmojiPicked(String text);
}
