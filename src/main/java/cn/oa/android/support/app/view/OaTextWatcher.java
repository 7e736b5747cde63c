/*
 * Caps an EditText at a weighted length and, when a counter view is given, shows how much of the
 * limit remains after each edit.
 */
package cn.oa.android.support.app.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class OaTextWatcher implements TextWatcher {

    private TextView counterView;
    private EditText editText;
    /**
     * Always replaced by the constructor's value, and measured in the weighted units of
     * calculateLength.
     */
    private int maxLength = 250;
    private int selectionStart;
    private int selectionEnd;

    public OaTextWatcher(EditText editText, TextView counterView, int maxLength) {
        this.editText = editText;
        this.counterView = counterView;
        this.maxLength = maxLength;
    }

    /**
     * 统计字数，英文字符和数字当半个字
     */
    private long calculateLength(CharSequence c) {
        // Characters with codes 1 to 126 count as half and all others as one, and Math.round then
        // rounds the sum half up: "abc" gives 1.5 and counts as 2.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    private long getInputCount() {
        return calculateLength(editText.getText().toString());
    }

    private void setLeftCount() {
        counterView.setText(String.valueOf((maxLength - getInputCount())));
    }

    @Override
    public void afterTextChanged(Editable s) {
        /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();
        // The watcher removes itself while it deletes, so its own edits do not call
        // afterTextChanged again; it is added back at the end.
        editText.removeTextChangedListener(this);
        // Removes characters just before the cursor (or from the end when the cursor is at the
        // start) until the weighted length fits. This assumes the overflow was typed at the cursor.
        while (calculateLength(s.toString()) > maxLength) {
            if (selectionStart > 0) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            } else {
                s.delete(s.length() - 1, s.length());
            }
        }
        // Puts the cursor back where deletion stopped, or where it was if nothing was removed.
        editText.setSelection(selectionStart);
        editText.addTextChangedListener(this);
        if (counterView != null) {
            // Shows maxLength minus the weighted length, e.g. 250 - 2 = 248 after typing "abc".
            setLeftCount();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
