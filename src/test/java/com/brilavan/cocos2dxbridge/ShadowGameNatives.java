/*
 * Replaces Cocos2dxWbActivity's game callbacks under Robolectric, so tests can read, in call
 * order, the string each callback was given.
 */
package com.brilavan.cocos2dxbridge;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Stands in for the Cocos2d-x game's .so: keeps what each native callback is handed, as "Name:value". */
@Implements(Cocos2dxWbActivity.class)
public class ShadowGameNatives extends ShadowActivity {
    /**
     * The list is static and shared by every test and activity in the run, so tests clear it
     * during setup.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Each implementation only records its value prefixed with its callback's name; nothing else
     * happens on the call.
     */
    @Implementation
    protected static void PayCheckCallBack(String value) {
        calls.add("PayCheckCallBack:" + value);
    }

    @Implementation
    protected static void VideoCallBack(String value) {
        calls.add("VideoCallBack:" + value);
    }

    @Implementation
    protected static void LoginCallBack(String value) {
        calls.add("LoginCallBack:" + value);
    }

    @Implementation
    protected static void GetUserInfoCallBack(String value) {
        calls.add("GetUserInfoCallBack:" + value);
    }

    @Implementation
    protected static void CDKeyCallBack(String value) {
        calls.add("CDKeyCallBack:" + value);
    }
}
