/*
 * Stand-in for the camera helper library's preview image (com.barcode.scan), which no registry
 * serves: the luminance bytes of one preview frame.
 */
package com.barcode.scan;

public class FrameData {

    private final byte[] bytes;

    public FrameData(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * One byte per pixel, row by row.
     */
    public byte[] getBytes() {
        return bytes;
    }
}
