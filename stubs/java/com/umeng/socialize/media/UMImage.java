// Stand-in for Umeng's share SDK (com.umeng.socialize): an image to share, given by URL or local path. The stand-in's
// shares carry text only (see ShareAction), so the image is not sent.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String source) {
    }
}
