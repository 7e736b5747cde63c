package com.evtania.app.view.color;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Shape of a color cell: 0 square, 1 circle.
 */
@IntDef({0, 1})
@Retention(RetentionPolicy.SOURCE)
public @interface ColorShape {
}
