/*
 * Adds no behaviour to SubsamplingScaleImageView; both constructors pass their arguments straight
 * to the superclass.
 */
package com.evtania.app.graphics.viewer;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * The image view of the image editor.
 */
public class DrawableSubsamplingImageView extends SubsamplingScaleImageView {

    public DrawableSubsamplingImageView(Context context) {
        super(context);
    }

    public DrawableSubsamplingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
