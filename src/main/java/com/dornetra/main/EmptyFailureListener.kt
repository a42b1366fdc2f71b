/*
 * Failure listener for tasks that drops the exception without any action.
 */
package com.dornetra.main

import com.google.android.gms.tasks.OnFailureListener

object EmptyFailureListener : OnFailureListener
{
    override fun onFailure(it: Exception)
    {
    }
}
