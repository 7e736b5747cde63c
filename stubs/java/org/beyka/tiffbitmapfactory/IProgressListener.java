// Stand-in for Android-TiffBitmapFactory (org.beyka.tiffbitmapfactory, a native decoder): told how far a decode is.
package org.beyka.tiffbitmapfactory;

public interface IProgressListener {
    void reportProgress(long processedPixels, long totalPixels);
}
