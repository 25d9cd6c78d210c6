/*
 * Holds an ad result string and, when run, passes it as one quoted argument to the game's
 * AdResultCall callback.
 */
package com.brilavan.creatorbridge;

class AdResultRunnable implements Runnable {
    private final String adResultParam;

    AdResultRunnable(CreatorWbActivity activity, String adResultParam) {
        this.adResultParam = adResultParam;
    }

    @Override
    public void run() {
        CreatorScript.call("AdResultCall", adResultParam);
    }
}
