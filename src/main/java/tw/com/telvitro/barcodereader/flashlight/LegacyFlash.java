/*
 * Static torch switch that mirrors FlashMode.setFlash but takes a Context where FlashMode takes a
 * Camera.
 */
package tw.com.telvitro.barcodereader.flashlight;

import android.content.Context;

// Stand-in for the device-specific torch switch used below API level 8: no such device here, so it
// does nothing.
public final class LegacyFlash {

    public static void setFlash(Context context, boolean on) {
    }
}
