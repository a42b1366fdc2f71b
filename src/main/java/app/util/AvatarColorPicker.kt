package app.util

import es.melnevio.dornetra.commons.ColorRes

object AvatarColorPicker {

    fun colorFor(
        userName: String
    ): Int {
        /*
        * sum the UTF-8 bytes of the name and take the remainder by the number of avatar colors available,
        * the remainder selects the color; any other value falls back to the default avatar color
        * */
        return when (userName.toByteArray().map { it.toInt() }.sum() % 5) {
            0 -> ColorRes.avatarColor0
            1 -> ColorRes.avatarColor1
            2 -> ColorRes.avatarColor2
            3 -> ColorRes.avatarColor3
            4 -> ColorRes.avatarColor4
            else -> ColorRes.avatarColorFallback
        }
    }
}
