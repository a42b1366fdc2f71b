/*
 * Hashes text with MD5 and returns the digest as lowercase hex, or an empty string if the digest
 * cannot be computed.
 */
package com.dornetra.Utils

import java.security.MessageDigest

class PasswordHasher {

  companion object Companion{
    private fun toHex(array: Array<Byte>): String {
      val sb = StringBuilder(array.size * 2)
      // "%2X" space-pads each byte to two digits, so 0x0A gives " A", then "0A", then "0a".
      for (b in array) sb.append(String.format("%2X", b).replace(" ", "0"))
      return sb.toString().lowercase()
    }

    fun md5(text : String): String {
      var digest: String = ""
      try {
        val md5: MessageDigest = MessageDigest.getInstance("MD5")
        digest = toHex(md5.digest(text.toByteArray()).toTypedArray())
      } catch (e: Exception) {
      }
      return digest
    }

  }

}
