/*
 * Success listener for Void tasks that does nothing on completion.
 */
package com.dornetra.main

import com.google.android.gms.tasks.OnSuccessListener

object EmptySuccessListener : OnSuccessListener<Void>
{
    override fun onSuccess(v: Void?)
    {
    }
}
