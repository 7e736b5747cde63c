/*
 * Abstract lookup of resource ids by name, with one method per Android resource type, working over
 * the Resources object and package name held in its two fields.
 */
package com.evtania.app.res;

import android.content.Context;
import android.content.res.Resources;

public abstract class AppCompatResource {

    /**
     * Both fields are set by the Context constructor, or by a subclass when the no-argument
     * constructor is used; every lookup in the implementation relies on them being non-null.
     */
    Resources resources;
    String packageName;

    public AppCompatResource() {
    }

    /**
     * Rejects a null context with IllegalArgumentException before reading its resources and
     * package name.
     */
    public AppCompatResource(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("invalid resource context");
        }
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    public abstract int getAnimResId(final String resId);

    public abstract int getAnimatorResId(final String resId);

    public abstract int getArrayResId(final String name);

    public abstract int getAttrResId(String s);

    public abstract int getBoolResId(String s);

    public abstract int getColorResId(final String resId);

    public abstract int getDimenResId(final String s);

    public abstract int getDrawableResId(final String resId);

    public abstract int getIdResId(final String resId);

    public abstract int getIntegerResId(String s);

    public abstract int getLayoutResId(final String resId);

    public abstract int getMenuResId(String s);

    public abstract int getStringResId(final String resId);

    public abstract int getStyleResId(final String resId);

    public abstract int getStyleableResId(final String resId);

    public abstract int[] getStyleableArray(String s);

    public abstract int getXmlResId(String s);

}
