package com.garratro.saxplayer.customizeUI;

/**
 * A theme colour: its index in the saved setting and its colour resource.
 */
public class ColorOption {
    private final int index, color;

    public ColorOption(int index, int color) {
        this.index = index;
        this.color = color;
    }

    public int getIndex() { return index; }
    /**
     * A colour resource id, resolved with ContextCompat.getColor as BaseActivity does.
     */
    public int getColor() { return color; }
}
