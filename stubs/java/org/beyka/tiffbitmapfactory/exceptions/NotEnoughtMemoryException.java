// Stand-in for Android-TiffBitmapFactory (org.beyka.tiffbitmapfactory): the decoded image needs more memory than allowed.
package org.beyka.tiffbitmapfactory.exceptions;

public class NotEnoughtMemoryException extends RuntimeException {
    private final long availableMemory;
    private final long needMemory;

    public NotEnoughtMemoryException(long availableMemory, long needMemory) {
        super("Available memory is not enough to decode image. Available " + availableMemory + " bytes. Need " + needMemory + " bytes.");
        this.availableMemory = availableMemory;
        this.needMemory = needMemory;
    }

    public long getAvailableMemory() {
        return availableMemory;
    }

    public long getNeedMemory() {
        return needMemory;
    }
}
