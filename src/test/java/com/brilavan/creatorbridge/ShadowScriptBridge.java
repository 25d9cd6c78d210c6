package com.brilavan.creatorbridge;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the Creator game's script engine: keeps the scripts the game is handed. */
@Implements(Cocos2dxJavascriptJavaBridge.class)
public class ShadowScriptBridge {
    public static final List<String> scripts = new ArrayList<>();

    @Implementation
    protected static int evalString(String value) {
        scripts.add(value);
        return 0;
    }
}
