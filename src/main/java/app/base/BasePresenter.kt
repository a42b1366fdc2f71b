package app.base

import io.reactivex.disposables.Disposable

open class BasePresenter (open val view: BaseView) {

    /**
     * Subscriptions are tied to the view's lifetime. The presenter holds none of its own.
     */
    fun addDisposable(disposable: Disposable?) {
        view.addDisposable(disposable)
    }
}
