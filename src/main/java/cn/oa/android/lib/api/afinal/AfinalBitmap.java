/*
 * Provides an IBitmap implementation in which every method body is empty, so each display
 * overload, displayInLimit, pause, resume and clearCache returns at once without loading the uri,
 * changing the ImageView or invoking the HttpCallBack. The only state is the Context given to the
 * constructor and two 80-pixel size constants.
 */
package cn.oa.android.lib.api.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.IBitmap;

public class AfinalBitmap implements IBitmap {
    /**
     * Default height of 80 pixels; public, unlike the matching width constant below.
     */
    public final int DEF_HEIGHT = 80;
    private final int DEF_WIDTH = 80;

    /**
     * Context given at construction; apart from the constants, the instance keeps no other state.
     */
    private Context mContext;

    public AfinalBitmap(Context context) {
        mContext = context;
    }

    @Override
    public void display(ImageView imageView, String uri) {
    }

    @Override
    public void display(ImageView imageView, String uri, int width, int height) {
    }

    @Override
    public void display(ImageView imageView, String uri, int width, int height, Bitmap defaultBitmap, Bitmap defaultErrorBitmap) {
    }

    @Override
    public void display(ImageView imageView, String uri, int width, int height, Bitmap defaultBitmap, Bitmap defaultErrorBitmap, boolean render) {
    }

    @Override
    public void display(ImageView imageView, String uri, int width, int height, HttpCallBack callBack) {
    }

    @Override
    public void display(ImageView imageView, String uri, int width, int height, boolean isLoading, HttpCallBack callBack) {
    }

    @Override
    public void display(ImageView imageView, String uri, Bitmap defaultBitmap) {
    }

    @Override
    public void display(ImageView imageView, String uri, Bitmap defaultBitmap, Bitmap defaultErrorBitmap) {
    }

    @Override
    public void display(ImageView imageView, String uri, HttpCallBack callBack) {
    }

    @Override
    public void display(String uri, HttpCallBack callBack) {
    }

    /**
     * Receives a fixed width and height, a dynamic limit pair, default and error bitmaps and a
     * callback; like the other overloads it does nothing with them.
     */
    @Override
    public void displayInLimit(ImageView imageView, String uri, int width, int height, int dynamicLimitWidth, int dynamicLimitHeight, Bitmap defaultBitmap, Bitmap defaultErrorBitmap, HttpCallBack callBack) {
    }

    @Override
    public void resume(ImageView imageView) {
    }

    @Override
    public void pause(ImageView imageView) {
    }

    @Override
    public void clearCache() {
    }
}
