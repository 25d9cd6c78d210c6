/*
 * Builds one JavaScript call on the CreatorCallback object and hands the text to the Cocos bridge
 * for evaluation.
 */
package com.brilavan.creatorbridge;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * 在游戏脚本中调用 CreatorCallback.<函数名>(参数...), 字符串参数加引号并转义
 */
final class CreatorScript {
    static final String OBJECT = "CreatorCallback";

    private CreatorScript() {
    }

    static void call(String function, Object... args) {
        StringBuilder js = new StringBuilder(OBJECT).append('.').append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i > 0 ? "," : "");
            // Strings are JSON-quoted and escaped, and everything else uses String.valueOf. For
            // example, f("a", 3) becomes CreatorCallback.f("a",3). A null argument is not a
            // String, so it is written as the bare literal null.
            js.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        Cocos2dxJavascriptJavaBridge.evalString(js.append(");").toString());
    }
}
