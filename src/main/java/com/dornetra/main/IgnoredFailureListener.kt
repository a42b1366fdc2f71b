/*
 * Task failure listener that takes no action on the exception.
 */
package com.dornetra.main

import com.google.android.gms.tasks.OnFailureListener

object IgnoredFailureListener : OnFailureListener
{
    override fun onFailure(e: Exception)
    {
    }
}
