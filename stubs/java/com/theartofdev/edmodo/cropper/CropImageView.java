// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry serves
// here: a small replacement whose crop screen cuts the largest centred rectangle of the requested
// aspect ratio out of the picked image, with no on-screen editing.
package com.theartofdev.edmodo.cropper;

/**
 * Only holds the crop shape the app chooses; no crop view is shown.
 */
public final class CropImageView {
    private CropImageView() {
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }
}
