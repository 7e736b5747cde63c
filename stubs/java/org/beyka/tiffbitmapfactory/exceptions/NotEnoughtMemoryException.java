// Stand-in for Android-TiffBitmapFactory (org.beyka.tiffbitmapfactory): the decoded image needs more memory than allowed.
package org.beyka.tiffbitmapfactory.exceptions;

public class NotEnoughtMemoryException extends RuntimeException {
    public NotEnoughtMemoryException(long availableMemory, long needMemory) {
        super("Available memory is not enough to decode image. Available " + availableMemory + " bytes. Need " + needMemory + " bytes.");
    }
}
