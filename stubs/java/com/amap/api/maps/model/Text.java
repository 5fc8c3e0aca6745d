package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's Text: the text its options had when added. */
public final class Text {
    private final String text;

    public Text(TextOptions options) {
        text = options.text;
    }

    public String getText() {
        return text;
    }
}
