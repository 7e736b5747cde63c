/*
 * Custom view that draws a rolling bar graph of recent volume samples with a caption line beneath
 * it. voices is a 20-slot ring buffer indexed by the ever-increasing counter next. addVoiceSize
 * writes into it, onDraw reads up to the latest 20 from oldest to newest, and quit clears it and
 * stops new samples. The voices array also serves as the lock for the buffer, the counter, content
 * and quit, so writers on other threads and the UI thread see consistent state; redraws are
 * requested with postInvalidate.
 */
package cn.oa.android.app.voice.ui.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的音量条:每次 addVoiceSize 加入一个音量(0-200),按时间顺序画成竖条;
 * setContent 的文字显示在音量条下方。两者都可在非主线程调用。
 */
public class WXVoiceButton extends View {

    private static final int BAR_COUNT = 20;
    private static final int MAX_VOICE = 200;

    private final int[] voices = new int[BAR_COUNT];
    /**
     * Number of samples accepted since creation or the last quit; each sample goes into slot next
     * % 20.
     */
    private int next;
    private String content = "";
    /**
     * Once true, samples are ignored; no method here sets it back to false.
     */
    private boolean quit;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WXVoiceButton(Context context) {
        this(context, null);
    }

    public WXVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled by screen density rather than font scale: a density of 2.0 gives 28px.
        textPaint.setTextSize(14 * density);
    }

    public void setContent(String content) {
        synchronized (voices) {
            this.content = content == null ? "" : content;
        }
        postInvalidate();
    }

    public void addVoiceSize(int voiceSize) {
        synchronized (voices) {
            if (quit) {
                return;
            }
            // Clamped to 0..200, so -5 is stored as 0 and 350 as 200; with next = 23 the sample
            // lands in slot 3, overwriting the oldest sample.
            voices[next % BAR_COUNT] = Math.max(0, Math.min(MAX_VOICE, voiceSize));
            next++;
        }
        postInvalidate();
    }

    /**
     * 录音结束:清空音量条,不再接收音量
     */
    public void quit() {
        synchronized (voices) {
            quit = true;
            next = 0;
            java.util.Arrays.fill(voices, 0);
            content = "";
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 200dp x 80dp by default; resolveSize still follows exact or at-most limits from
        // the parent.
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (80 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Reserves 1.5 text heights at the bottom for the caption; the bars use the rest of the
        // height.
        float textHeight = textPaint.getTextSize() * 1.5f;
        float barArea = height - textHeight;
        float slot = width / (float) BAR_COUNT;
        synchronized (voices) {
            // Before 20 samples, only next bars are drawn, from the left; after that the start
            // index (next - 20) % 20 equals next % 20, the oldest slot, so next = 25 draws slots
            // 5..19 and then 0..4.
            int count = Math.min(next, BAR_COUNT);
            for (int i = 0; i < count; i++) {
                int voice = voices[(next - count + i) % BAR_COUNT];
                // Height is voice / 200 of the bar area, with a 2px minimum so silence still shows
                // a line: a 100px area and voice 50 give 25px.
                float barHeight = Math.max(2, barArea * voice / MAX_VOICE);
                // Each bar is half a slot wide, centered in its slot with a quarter-slot gap on
                // each side, and centered vertically in the bar area.
                float left = i * slot + slot / 4;
                float top = (barArea - barHeight) / 2;
                canvas.drawRect(left, top, left + slot / 2, top + barHeight, barPaint);
            }
            // The caption baseline sits half a text size above the bottom edge, centered
            // horizontally.
            canvas.drawText(content, width / 2f, height - textPaint.getTextSize() / 2, textPaint);
        }
    }
}
