/*
 * Decodes a TIFF in the background. A bounds-only read gives the page count. For a page image, a
 * second read then uses a power-of-two sample size. Every outcome, including any Throwable, is
 * handed back through publishProgress rather than as the task result.
 */
package com.evtania.app.graphics.viewer;

import android.os.AsyncTask;

import org.beyka.tiffbitmapfactory.TiffBitmapFactory;

/**
 * Reads a TIFF file in the background: its page count, or one page scaled down to fit the
 * requested size. The result, or the failure, is published as progress.
 */
public class TiffDecoderTask extends AsyncTask<TiffDecodeParams, TiffDecodeProgress, Void> {

    @Override
    protected Void doInBackground(TiffDecodeParams... params) {
        TiffDecodeParams request = params[0];
        try {
            TiffBitmapFactory.Options options = new TiffBitmapFactory.Options();
            // A page image request reads its own page; a page count request reads directory 0 and
            // uses only outDirectoryCount.
            options.inJustDecodeBounds = true;
            options.inDirectoryNumber = request.getType() == TifDecodeType.PAGE_IMAGE ? request.getPageIndex() : 0;
            TiffBitmapFactory.decodeFile(request.getFile(), options);
            if (request.getType() == TifDecodeType.PAGE_SIZE) {
                publishProgress(new TiffDecodeProgress(options.outDirectoryCount));
                return null;
            }
            int sample = 1;
            // Doubles while halving once more would still meet the requested width or height; e.g.
            // a 4000x3000 page with a 1000x1000 request goes 1, 2, 4 and stops because 4000/8 is
            // 500 and 3000/8 is 375, giving 1000x750.
            while (options.outWidth / (sample * 2) >= request.getWidth()
                    || options.outHeight / (sample * 2) >= request.getHeight()) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            publishProgress(new TiffDecodeProgress(new DecodedTiffImage(request.getPageIndex(),
                    TiffBitmapFactory.decodeFile(request.getFile(), options))));
        } catch (Throwable e) {
            publishProgress(TiffDecodeProgress.failed(e));
        }
        return null;
    }
}
