/*
 * Task failure listener that ignores the exception it receives.
 */
package com.dornetra.main

import com.google.android.gms.tasks.OnFailureListener

object DiscardingFailureListener : OnFailureListener
{

    override fun onFailure(it: Exception)
    {
    }
}
