package com.lorvatec.ceekr.util;

/**
 * How a tooltip appears: an animation type and its length in milliseconds.
 */
public class TooltipAnimation {
    public final int type;
    public final int duration;

    public TooltipAnimation(int type, int duration) {
        this.type = type;
        this.duration = duration;
    }
}
