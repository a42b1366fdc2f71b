/*
 * Keeps a ViewModel's Rx subscriptions in one composite and disposes them in onCleared, once the
 * ViewModel's owner is finished with it.
 */
package app.places.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    private fun clearDisposables() = disposables.clear()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        clearDisposables()
    }

}
