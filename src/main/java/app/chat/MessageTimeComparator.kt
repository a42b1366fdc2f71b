/*
 * Orders messages by date, earliest first, for sorting chat lists.
 */
package app.chat

import app.event.Message

class MessageTimeComparator : Comparator<Message> {
    override fun compare(m1: Message, m2: Message): Int =
        compareValues(m1.date, m2.date)
}
