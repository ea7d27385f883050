/*
 * A single static Uri shared by every screen, which each new camera launch overwrites.
 */
package com.alvevan.util;

import android.net.Uri;

/**
 * Picture source choice. outputFileUriVV is the file the camera writes the last photo to
 * (ChoosePictureDialog sets it before opening the camera).
 */
public class ActionSheetPopup {
    public static Uri outputFileUriVV;
}
