package app.base;

import io.reactivex.disposables.Disposable;

/**
 * Common view contract for binding a disposable and showing or hiding loading.
 */
public interface BaseView {
    void bindDisposable(Disposable disposable);

    void  hideLoading();

    void  showLoading();
}
