/*
 * Passes id then state, both quoted, to requestSurveyCallCreator, which reverses the constructor
 * order.
 */
package com.brilavan.creatorbridge;

class SurveyRunnable implements Runnable {
    private final String state;
    private final String id;

    SurveyRunnable(CreatorWbActivity activity, String state, String id) {
        this.state = state;
        this.id = id;
    }

    @Override
    public void run() {
        CreatorScript.call("requestSurveyCallCreator", id, state);
    }
}
