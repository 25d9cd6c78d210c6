/*
 * Holds an event type number and the varargs array itself, stored without copying, so receivers
 * read the arguments by position.
 */
package com.brilavan.game;

/**
 * 发给游戏宿主 Activity 的 EventBus 事件: 事件类型与按位置排列的参数
 */
public class GameEvent {
    private final int eventType;
    private final Object[] objs;

    public GameEvent(int eventType, Object... objs) {
        this.eventType = eventType;
        this.objs = objs;
    }

    public int getEventType() {
        return eventType;
    }

    public Object[] getObjs() {
        return objs;
    }
}
