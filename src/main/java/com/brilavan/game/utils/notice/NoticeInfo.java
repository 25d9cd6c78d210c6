/*
 * Plain holder for one login notice as read from the loginNotice config array; Notice fills it
 * during parsing and reads it to order the notices and build the dialog.
 */
package com.brilavan.game.utils.notice;

public class NoticeInfo {

    private String noticeId; //通知id
    private String content; //通知内容
    private String title; //标题
    /**
     * Defaults to 1001 when absent from the config; 1003 is the only type whose popTimes is read.
     */
    private int popType; //弹窗类型
    /**
     * Notice.showDialog labels the button as quit for 1 (the default) and as close for 2.
     */
    private int actionType; //处理类型
    private int popTimes; //弹窗次数
    /**
     * Notices with higher values are shown earlier.
     */
    private int index; //通知显示索引

    public int getActionType() {
        return actionType;
    }
    public String getContent() {
        return content;
    }
    public int getIndex() {
        return index;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public int getPopTimes() {
        return popTimes;
    }

    public int getPopType() {
        return popType;
    }

    public String getTitle() {
        return title;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setPopTimes(int popTimes) {
        this.popTimes = popTimes;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
