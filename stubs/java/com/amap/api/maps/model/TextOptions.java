package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's TextOptions: the position, text and colours it is given. */
public final class TextOptions {
    private LatLng position;
    String text;
    private int fontColor;
    private int backgroundColor;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions fontColor(int color) {
        fontColor = color;
        return this;
    }

    public TextOptions backgroundColor(int color) {
        backgroundColor = color;
        return this;
    }
}
