// Stand-in for the E-ink pen pad SDK (com.ebensz.eink, a device SDK): renders the ink of a PennableLayout.
package com.ebensz.eink.renderer;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface InkRenderer {
    /** The ink inside bounds as a bitmap of that size; null for empty bounds. */
    Bitmap exportBitmap(Rect bounds);
}
