package cn.oa.android.support.app.formwizard.viewstates;

/**
 * View state of a form step. The step's data lives in the host activity's form, so the state
 * holds nothing of its own.
 */
public class JsonFormFragmentViewState {
}
