/*
 * Immutable rectangle of four public final ints, set once in the constructor.
 */
package com.brilavan.ad.nat.view;

/**
 * 点击区域 (x, y, 宽, 高), 交给 NativeAdData.performClick
 */
public class ClickRect {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public ClickRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
