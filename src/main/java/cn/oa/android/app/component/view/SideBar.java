/*
 * Vertical alphabet index that draws each entry of letters in an evenly split column, highlights
 * the chosen one and maps a touch's y position to a letter index. When a touch moves onto a new
 * letter it notifies OnTouchingLetterChangedListener and shows the letter in the optional TextView
 * from setTextView; lifting the finger hides that view and clears the pressed background. When the
 * height is not exact, onMeasure sets contentHeight, and onDraw then uses that height to space the
 * letters.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;

public class SideBar extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#" };
    /**
     * Index into letters of the highlighted entry; -1 means nothing is chosen.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private int letterTextSize = ViewUtil.dip2px(getContext(), 14.0f);
    private int letterSpacing = ViewUtil.dip2px(getContext(), 3.0f);
    /**
     * Zero until onMeasure runs with a non-exact height mode; while zero, onDraw spaces letters
     * over the full view height.
     */
    private int contentHeight = 0;
    private TextView textDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps the touch to a letter by its share of the view height. For example, with a height
        // of 540 and y = 100, 100 / 540 * 27 = 5.0, giving index 5, "F". Touches above or below
        // the view give an index outside the range and are ignored below.
        int c = (int) (y / getHeight() * letters.length);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            setBackgroundResource(R.drawable.colleague_list_tag_overlay_bg);
            break;
        // Lifting the finger returns early, so the letter under the finger on ACTION_UP is never
        // reported; choose keeps the last highlighted letter.
        case MotionEvent.ACTION_UP:
            setBackgroundColor(Color.TRANSPARENT);
            invalidate();
            if (textDialog != null) {
                textDialog.setVisibility(INVISIBLE);
            }
            return true;
        }
        // The listener fires only when the index changes, so moving within one letter's band does
        // not repeat the callback.
        if (oldChoose != c) {
            if (c >= 0 && c < letters.length) {
                if (listener != null) {
                    listener.onTouchingLetterChanged(letters[c]);
                }
                if (textDialog != null) {
                    textDialog.setText(letters[c]);
                    textDialog.setVisibility(View.VISIBLE);
                }

                choose = c;
                invalidate();
            }
        }

        return true;
    }

    public String getChoose() {
        // No selection returns "A".
        if (choose >= 0) {
            return letters[choose];
        } else {
            return "A";
        }

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = contentHeight == 0 ? getHeight() : contentHeight;
        int width = getWidth();
        // Each letter gets an equal band. For example, with contentHeight 918 and 27 letters,
        // singleHeight is 34; letter 0 is drawn at baseline 34 and letter 1 at 68 plus half the
        // spacing.
        int singleHeight = height / letters.length;
        float halfWidth = width / 2;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(R.color.text_164));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(letterTextSize);

            float xPos = halfWidth - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * (i + 1)
                    + (i == 0 ? 0 : letterSpacing / 2);
            if (i == choose) {
                paint.setFakeBoldText(true);
                paint.setColor(getResources().getColor(R.color.main_1));
            }
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The paint is reset after each letter so the bold and highlight colour of the chosen
            // letter do not carry over to the next one.
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int pxLimit = 0;
        int modeLimit = MeasureSpec.getMode(heightMeasureSpec);
        if (modeLimit == MeasureSpec.EXACTLY) {
            pxLimit = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Wraps the height to one text size plus one spacing per letter. For example, with 28
            // px text and 6 px spacing, 27 letters give 918, and the measured height adds both
            // vertical margins and two more spacings.
            contentHeight = letters.length * (letterTextSize + letterSpacing);
            pxLimit = contentHeight + layoutParams.topMargin + layoutParams.bottomMargin + letterSpacing*2;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), pxLimit);
    }

    /**
     * If no entry matches, choose keeps its previous value; the view is still redrawn.
     */
    public void setChoose(String chooseT) {
        for (int i = 0; i < letters.length; i++) {
            if (letters[i].equals(chooseT)) {
                this.choose = i;
            }
        }
        invalidate();
    }

    public void setInit() {
        choose = -1;
        invalidate();
    }

    /**
     * requestLayout makes onMeasure recompute contentHeight for the new letter count; choose is
     * not reset, so an old index may fall outside a shorter list.
     */
    public void setLetterList(String[] ls) {
        letters = ls;
        requestLayout();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListenerT) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListenerT;
    }

    public void setTextView(TextView mTextDialog) {
        this.textDialog = mTextDialog;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
