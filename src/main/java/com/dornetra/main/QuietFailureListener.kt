/*
 * Task failure listener with an empty handler, so failures pass silently.
 */
package com.dornetra.main

import com.google.android.gms.tasks.OnFailureListener

object QuietFailureListener : OnFailureListener
{
    override fun onFailure(it: Exception)
    {
    }
}
