/*
 * A lazily created singleton. setFlash reads the camera's parameters, changes only the flash mode
 * and writes them back.
 */
package tw.com.telvitro.barcodereader.flashlight;

import android.hardware.Camera;

/**
 * Switches the torch through the camera's flash mode (API level 8 and above).
 */
public final class FlashMode {

    private static FlashMode instance;

    public static FlashMode getInstance() {
        if (instance == null) {
            instance = new FlashMode();
        }
        return instance;
    }

    public void setFlash(boolean on, Camera camera) {
        // The parameters are read fresh on each call, so the other settings already on the camera
        // are kept. The camera must be open and non-null.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }
}
