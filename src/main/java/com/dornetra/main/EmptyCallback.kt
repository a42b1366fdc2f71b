/*
 * Shared no-argument callback whose invocation does nothing at all.
 */
package com.dornetra.main

object EmptyCallback : () -> Unit
{
    private fun noop()
    {
    }

    override fun invoke()
    {
        noop()
    }
}
