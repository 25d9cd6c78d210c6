package com.privilia.ads.sdk;

public final class AdSize {
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize NATIVE = new AdSize(MATCH_PARENT, WRAP_CONTENT);
    public static final AdSize NATIVE_2TO1 = new AdSize(600, 300);
    public static final AdSize NATIVE_3TO2 = new AdSize(300, 200);
    public static final AdSize NATIVE_16TO9 = new AdSize(640, 360);
    public static final AdSize NATIVE_4TO3 = new AdSize(640, 480);
    public static final AdSize NATIVE_1TO1 = new AdSize(300, 300);
    public static final AdSize NATIVE_11TO4 = new AdSize(660, 240);

    private final int width;
    private final int height;
    private final float aspectRatio;

    public AdSize(final int width, final int height) {
        this.width = width;
        this.height = height;

        if (width == MATCH_PARENT && height == WRAP_CONTENT) {
            aspectRatio = Float.NaN;
        } else {
            aspectRatio = width / (float)height;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels() {
        return Float.isNaN(aspectRatio)
                ? ScreenInfo.getWidth()
                : (int)(width * SDK.getContext().getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels() {
        return Float.isNaN(aspectRatio)
                ? 1
                : (int)(height * SDK.getContext().getResources().getDisplayMetrics().density);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
