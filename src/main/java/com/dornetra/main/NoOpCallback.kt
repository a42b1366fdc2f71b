/*
 * Callback object whose invoke delegates to an empty private method.
 */
package com.dornetra.main

object NoOpCallback : () -> Unit
{
    override fun invoke()
    {
        noop()
    }

    private fun noop()
    {
    }
}
