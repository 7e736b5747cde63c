// Stand-in for the Baidu voice recognition SDK (com.baidu.voicerecognition.android.ui), whose recognition runs on
// Baidu's servers: the recognition dialog. With no speech engine here the dialog takes the words as typed text and,
// on "说完了", hands them to the listener as the one candidate of "results_recognition", as the SDK hands its best
// recognition; an empty entry or "取消" hands nothing.
package com.baidu.voicerecognition.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BaiduASRDigitalDialog extends Dialog {
    private final Bundle params;
    private DialogRecognitionListener listener;
    private final EditText speechText;

    public BaiduASRDigitalDialog(Context context, Bundle params) {
        super(context);
        this.params = params == null ? new Bundle() : params;
        setTitle("语音输入");

        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView prompt = new TextView(context);
        prompt.setText("请说话");
        root.addView(prompt);

        speechText = new EditText(context);
        root.addView(speechText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button finish = new Button(context);
        finish.setText("说完了");
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(finish, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /** The recognition parameters (prop, language, tone switches...), which the caller fills after construction. */
    public Bundle getParams() {
        return params;
    }

    public void setDialogRecognitionListener(DialogRecognitionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        speechText.setText("");
        super.show();
    }

    private void deliver() {
        String words = speechText.getText().toString().trim();
        dismiss();
        if (listener != null && !TextUtils.isEmpty(words)) {
            ArrayList<String> candidates = new ArrayList<String>();
            candidates.add(words);
            Bundle results = new Bundle();
            results.putStringArrayList("results_recognition", candidates);
            listener.onResults(results);
        }
    }
}
