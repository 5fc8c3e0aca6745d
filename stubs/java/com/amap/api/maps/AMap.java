/*
 * Map objects live only in these lists; clear() marks each marker removed, so handles held
 * elsewhere then report isRemoved().
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's AMap: renders nothing, but keeps the markers, polylines, texts,
 * location style and camera it is given and answers from them. Camera moves are reported to the
 * camera listener; a screenshot is the map view drawn into a bitmap.
 */
public final class AMap {
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
    private MyLocationStyle myLocationStyle;
    private OnCameraChangeListener cameraListener;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers added since the last clear() and not removed. */
    public List<Marker> getMapScreenMarkers() {
        // Visibility on screen is not checked: markers outside the camera's view are included,
        // unlike the SDK, which returns only markers within the visible area.
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            if (!marker.isRemoved()) {
                shown.add(marker);
            }
        }
        return shown;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Text addText(TextOptions options) {
        Text text = new Text(options);
        texts.add(text);
        return text;
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        polylines.clear();
        texts.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target != null ? update.target : camera.target,
                update.zoom != null ? update.zoom : camera.zoom);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    /** Always calls back, on the calling thread: the view drawn into a bitmap (1x1 if unlaid). */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        int width = view.getWidth(), height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        if (width > 0 && height > 0) {
            view.draw(new Canvas(bitmap));
        }
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, 1);
    }
}
