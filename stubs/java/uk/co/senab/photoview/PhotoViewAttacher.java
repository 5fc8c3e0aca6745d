// Stand-in for PhotoView 1.x's PhotoViewAttacher: only its tap-listener interface is used.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        /** x and y are the tap's place on the drawable, each from 0 to 1. */
        void onPhotoTap(View view, float x, float y);
    }
}
