/*
 * Carries the ad place argument and, when run, passes it as one quoted string to the game's
 * AdClickedCall callback.
 */
package com.brilavan.creatorbridge;

class AdClickedRunnable implements Runnable {
    private final String placeArg;

    AdClickedRunnable(CreatorWbActivity activity, String placeArg) {
        this.placeArg = placeArg;
    }

    @Override
    public void run() {
        CreatorScript.call("AdClickedCall", placeArg);
    }
}
