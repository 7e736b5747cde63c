package cn.oa.android.support.app.formwizard.mvp;

/**
 * A presenter bound to one view while that view exists.
 */
public interface MvpPresenter<V> {

    void attachView(V view);

    void detachView();
}
