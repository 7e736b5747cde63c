/*
 * Shows a screen with a fixed title and a single centered text view holding the editor's name and
 * the build's version name; getActivityType reports ABOUT to the themed base activity.
 */
package com.evtania.app.pdfkit.viewer;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evtania.app.BuildConfig;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;

/**
 * About the PDF editor: its name and version.
 */
public class PDFEditorAboutActivity extends PDFThemedActivity {

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.ABOUT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于");
        TextView text = new TextView(this);
        // Converts 24 dp to pixels for this screen's density and rounds to the nearest pixel, e.g.
        // 48 px at density 2.0.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics()));
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setText("PDF 文档编辑\n版本 " + BuildConfig.VERSION_NAME);
        setContentView(text);
    }
}
