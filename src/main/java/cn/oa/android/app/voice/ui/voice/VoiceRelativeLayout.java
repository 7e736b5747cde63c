/*
 * Adds no behavior to RelativeLayout; each of its four constructors only passes its arguments to
 * the matching superclass constructor, giving layouts a separate view type they can name.
 */
package cn.oa.android.app.voice.ui.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VoiceRelativeLayout extends RelativeLayout {
    public VoiceRelativeLayout(Context context) {
        super(context);
    }

    public VoiceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VoiceRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
