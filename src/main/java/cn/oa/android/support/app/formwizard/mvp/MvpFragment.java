package cn.oa.android.support.app.formwizard.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.oa.android.support.app.base.FragmentBase;

/**
 * Fragment with a presenter and a view state, both made in onCreate. Being a FragmentBase it is
 * registered on the event bus for its lifetime.
 */
public abstract class MvpFragment<P extends MvpPresenter, VS> extends FragmentBase {

    protected P presenter;
    protected VS viewState;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView(this);
        viewState = createViewState();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    protected abstract P createPresenter();

    protected abstract VS createViewState();

    /**
     * Hides the soft keyboard from whatever view of the activity holds the focus.
     */
    public void hideSoftKeyboard() {
        if (getActivity() == null) {
            return;
        }
        View focus = getActivity().getCurrentFocus();
        if (focus == null) {
            focus = getView();
        }
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // The view is built in onCreateView by the subclass, so the FragmentBase build steps are empty.
    @Override
    public void onFindViews() {
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onPreLoad() {
    }

    @Override
    public void onSetContentView() {
    }

    @Override
    public void onSetListensers() {
    }
}
