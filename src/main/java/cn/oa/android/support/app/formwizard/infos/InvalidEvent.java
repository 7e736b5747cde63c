/*
 * Pairs a form view with the error message to show for it; both are set once in the constructor.
 */
package cn.oa.android.support.app.formwizard.infos;

import android.view.View;

public class InvalidEvent {

    private String errorMessage;
    private View view;

    public InvalidEvent(View view, String errorMessage) {
        this.view = view;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public View getView() {
        return view;
    }

}
