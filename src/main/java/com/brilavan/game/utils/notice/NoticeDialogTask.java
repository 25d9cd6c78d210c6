/*
 * Runnable that shows Notice's current notice with the given config, reading currentNotice when it
 * runs, not when it is built.
 */
package com.brilavan.game.utils.notice;

/**
 * 在主线程弹出当前公告
 */
class NoticeDialogTask implements Runnable {
    private final Notice notice;
    private final String config;

    NoticeDialogTask(Notice notice, String config) {
        this.notice = notice;
        this.config = config;
    }

    @Override
    public void run() {
        notice.showDialog(notice.currentNotice, config);
    }
}
