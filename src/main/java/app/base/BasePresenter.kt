/*
 * Forwards subscriptions to its view, whose lifecycle decides when they are disposed.
 */
package app.base

import io.reactivex.disposables.Disposable

open class BasePresenter (private val view: BaseView) {

    open fun getView(): BaseView = view

    fun addDisposable(disposable: Disposable?) {
        view.addDisposable(disposable)
    }
}
