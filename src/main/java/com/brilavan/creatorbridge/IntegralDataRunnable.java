/*
 * When run, passes state then points, both as quoted strings, to the game's
 * requestIntegralDataCallCreator callback.
 */
package com.brilavan.creatorbridge;

class IntegralDataRunnable implements Runnable {
    private final String state;
    private final String points;

    IntegralDataRunnable(CreatorWbActivity activity, String state, String points) {
        this.state = state;
        this.points = points;
    }

    @Override
    public void run() {
        CreatorScript.call("requestIntegralDataCallCreator", state, points);
    }
}
