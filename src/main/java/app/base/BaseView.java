package app.base;

import f.b.a0.b_2;

/**
 * Common view contract for binding a disposable and showing or hiding loading.
 */
public interface BaseView {
    void bindDisposable(b_2 disposable);

    void  hideLoading();

    void  showLoading();
}
