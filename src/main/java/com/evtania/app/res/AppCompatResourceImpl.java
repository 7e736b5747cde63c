/*
 * Resolves resource names to ids through Resources.getIdentifier within the stored package, each
 * typed getter passing its Android type name, such as style or drawable, to findResourceId.
 * Styleable arrays cannot be found that way and are read reflectively from the package's generated
 * R$styleable class. The static of factories build an instance from the resources and package name
 * of a context, activity or view.
 */
package com.evtania.app.res;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class AppCompatResourceImpl extends AppCompatResource {
    public AppCompatResourceImpl(Context context) {
        super(context);
    }

    /**
     * Sets the inherited fields directly, skipping the null check that the Context constructor
     * performs.
     */
    public AppCompatResourceImpl(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    /**
     * A null Context argument fails here with NullPointerException, not with the
     * IllegalArgumentException of the Context constructor.
     */
    public static AppCompatResource of(Context context){
        return new AppCompatResourceImpl(context.getResources(),context.getPackageName());
    }

    public static AppCompatResource of(Activity context){
        return new AppCompatResourceImpl(context.getResources(),context.getPackageName());
    }

    /**
     * A View has no package name of its own, so it is taken from the view's context.
     */
    public static AppCompatResource of(View context){
        return new AppCompatResourceImpl(context.getResources(),context.getContext().getPackageName());
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the package, so
     * every getter that uses this returns 0 for not found and callers must check for it.
     */
    private int findResourceId(final String resName, final String resType) {
        return resources.getIdentifier(resName, resType, packageName);
    }

    @Override
    public int getAnimResId(String resId) {
        return findResourceId(resId, "anim");
    }

    @Override
    public int getAnimatorResId(String resId) {
        return findResourceId(resId, "animator");
    }

    @Override
    public int getArrayResId(String name) {
        return findResourceId(name, "array");
    }


    @Override
    public int getAttrResId(String s) {
        return findResourceId(s, "attr");
    }

    @Override
    public int getBoolResId(String s) {
        return findResourceId(s, "bool");
    }


    @Override
    public int getColorResId(String resId) {
        return findResourceId(resId, "color");
    }

    @Override
    public int getDimenResId(String s) {
        return findResourceId(s, "dimen");
    }

    @Override
    public int getDrawableResId(String resId) {
        return findResourceId(resId, "drawable");
    }

    @Override
    public int getIdResId(String resId) {
        return findResourceId(resId, "id");
    }

    @Override
    public int getIntegerResId(String s) {
        return findResourceId(s, "integer");
    }

    @Override
    public int getLayoutResId(String resId) {
        return findResourceId(resId, "layout");
    }

    @Override
    public int getMenuResId(String s) {
        return findResourceId(s, "menu");
    }

    @Override
    public int getStringResId(String resId) {
        return findResourceId(resId, "string");
    }

    @Override
    public int getStyleResId(String resId) {
        // Used by PDFThemedActivity to resolve its dotted OEM style names; a 0 result there leads
        // to NotFoundException from getResourceName.
        return findResourceId(resId, "style");
    }

    @Override
    public int getStyleableResId(String resId) {
        return findResourceId(resId, "styleable");
    }

    @Override
    public int[] getStyleableArray(String s) {
        // Styleables exist only as fields of the generated R class, so they are read from it;
        // when the name is absent Resources.NotFoundException is thrown.
        try {
            return (int[]) Class.forName(packageName + ".R$styleable").getField(s).get(null);
        } catch (Exception e) {
            throw new Resources.NotFoundException(s);
        }
    }

    @Override
    public int getXmlResId(String s) {
        return findResourceId(s, "xml");
    }
}
