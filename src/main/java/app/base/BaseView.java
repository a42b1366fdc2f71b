package app.base;

import io.reactivex.disposables.Disposable;

/**
 * View contract that collects Rx disposables, with hide, reset and loading callbacks that default
 * to doing nothing.
 */
public interface BaseView {
    void addDisposable(Disposable disposable);

    default void hide() {
    }

    default void reset() {
    }

    default void  hideLoading() {
    }

    default void  showLoading() {
    }
}
