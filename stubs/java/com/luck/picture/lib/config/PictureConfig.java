// Stand-in for PictureSelector 2.0's PictureConfig: the selection-mode constant the callers use.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int SINGLE = 1;
}
