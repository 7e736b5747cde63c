// Stand-in for Android-TiffBitmapFactory (org.beyka.tiffbitmapfactory): the file is missing or is no TIFF file.
package org.beyka.tiffbitmapfactory.exceptions;

public class CantOpenFileException extends RuntimeException {
    public CantOpenFileException(String fileName) {
        super("Can't open file " + fileName);
    }
}
