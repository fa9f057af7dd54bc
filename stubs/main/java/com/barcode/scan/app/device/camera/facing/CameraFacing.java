/*
 * Stand-in for the camera helper library's camera facing (com.barcode.scan), which no registry
 * serves. The order follows the platform's Camera.CameraInfo codes: BACK is 0, FRONT is 1.
 */
package com.barcode.scan.app.device.camera.facing;

public enum CameraFacing {
    BACK,
    FRONT
}
