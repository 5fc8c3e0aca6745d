// Stand-in for PictureSelector 2.0's PictureMimeType: only images are offered by the stand-in picker.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
