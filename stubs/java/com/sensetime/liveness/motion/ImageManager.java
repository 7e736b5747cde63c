// Stand-in for the SenseTime motion liveness SDK (com.sensetime.liveness.motion, a native face-liveness engine): holds
// the images (JPEG bytes) that the last liveness check took, for the app to send on.
package com.sensetime.liveness.motion;

import java.util.ArrayList;
import java.util.List;

public final class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    private List<byte[]> imageResult;

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public List<byte[]> getImageResult() {
        return imageResult;
    }

    void setImageResult(List<byte[]> images) {
        this.imageResult = images == null ? null : new ArrayList<byte[]>(images);
    }
}
