/*
 * Sends state, result, message to reportUserDataCallCreator, which moves message from the first
 * constructor argument to the last. All three are sent as quoted strings.
 */
package com.brilavan.creatorbridge;

class ReportUserDataRunnable implements Runnable {
    private final String message;
    private final String state;
    private final String result;

    ReportUserDataRunnable(CreatorWbActivity activity, String message, String state, String result) {
        this.message = message;
        this.state = state;
        this.result = result;
    }

    @Override
    public void run() {
        CreatorScript.call("reportUserDataCallCreator", state, result, message);
    }
}
