package cn.oa.android.support.app.formwizard.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;


/**
 * The title bar's right side of a form wizard: a next button and a save button; the step decides
 * which one shows.
 */
public class RightView extends LinearLayout {

    private final Button nextButton;
    private final Button saveButton;

    public RightView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nextButton = makeButton(context, "下一步");
        saveButton = makeButton(context, "保存");
        addView(nextButton);
        addView(saveButton);
    }

    private static Button makeButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    public Button getNextButton() {
        return nextButton;
    }

    public Button getSaveButton() {
        return saveButton;
    }
}
