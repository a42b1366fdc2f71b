/*
 * Failure listener that silently drops every task exception it receives.
 */
package com.dornetra.main

import com.google.android.gms.tasks.OnFailureListener

object SilentFailureListener : OnFailureListener
{
    override fun onFailure(it: Exception)
    {
    }
}
