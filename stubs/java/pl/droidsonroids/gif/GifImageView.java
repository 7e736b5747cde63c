// Stand-in for android-gif-drawable (pl.droidsonroids.gif; served, but its native decoder cannot load on a JVM): an
// ImageView for GIFs; a GIF resource or drawable is decoded by BitmapFactory through ImageView, which shows its
// first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
