/*
 * Handles a notice button click: closes the open dialog, then acts on the notice's action type.
 */
package com.brilavan.game.utils.notice;

import android.view.View;

/**
 * 公告按钮: actionType 1 退出游戏, 2 关闭并显示下一条公告
 */
class NoticeConfirmListener implements View.OnClickListener {
    private final Notice notice;
    private final NoticeInfo noticeInfo;
    private final String configJson;

    NoticeConfirmListener(Notice notice, NoticeInfo noticeInfo, String configJson) {
        this.notice = notice;
        this.noticeInfo = noticeInfo;
        this.configJson = configJson;
    }

    @Override
    public void onClick(View v) {
        // dialog may be null when none is open; the action below still runs.
        if (notice.dialog != null) {
            notice.dialog.dismiss();
        }
        // Any action type other than 1 or 2 only closes the dialog.
        if (noticeInfo.getActionType() == 1) {
            notice.exitApp();
        } else if (noticeInfo.getActionType() == 2) {
            notice.showNoticeDialog(configJson);
        }
    }
}
