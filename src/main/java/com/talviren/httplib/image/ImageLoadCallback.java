/*
 * Receives start, failure and success notifications for one image load.
 */
package com.talviren.httplib.image;

public interface ImageLoadCallback {

    void onStart();

    void onError(Exception e, boolean isFirstResource);

    void onSuccess();
}
