/*
 * A row of three text views (left title, right value and centre), plus a user id string that is
 * kept alongside them. Both constructors store the context before calling init, because inflation
 * reads it from the field. The setters write straight into the text views.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;

public class SpeechTipsText extends LinearLayout {

    private TextView titleView;
    private TextView valueView;
    private TextView centerView;
    private Context context;
    /**
     * Only held and returned through setUserids and getUserids; nothing in this view displays it.
     */
    private String userids;

    public SpeechTipsText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SpeechTipsText(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_speech_tips, this, true);
        this.titleView = (TextView) view.findViewById(R.id.tvLeft);
        this.valueView = (TextView) view.findViewById(R.id.tvRight);
        this.centerView = (TextView) view.findViewById(R.id.tvCenter);
    }

    public String getUserids() {
        return this.userids;
    }

    public String getValue() {
        // Reads the right-hand text with surrounding whitespace removed, so a value of "  ab c "
        // comes back as "ab c".
        return this.valueView.getText().toString().trim();
    }

    public void setCenterText(String center) {
        this.centerView.setText(center);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setUserids(String userids) {
        this.userids = userids;
    }

    public void setValue(String value) {
        this.valueView.setText(value);
    }
}
