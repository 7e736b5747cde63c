// Stand-in for Android-TiffBitmapFactory (org.beyka.tiffbitmapfactory): the TIFF data cannot be decoded.
package org.beyka.tiffbitmapfactory.exceptions;

public class DecodeTiffException extends RuntimeException {
    public DecodeTiffException(String fileName, String message) {
        super("Could not decode tiff file " + fileName + ": " + message);
    }
}
