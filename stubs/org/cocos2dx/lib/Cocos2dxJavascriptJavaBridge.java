// Stand-in for the Cocos Creator script engine's Java bridge: there is no script engine, so a script handed to the game is only logged.
package org.cocos2dx.lib;

import com.brilavan.core.common.utils.LogUtil;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        LogUtil.i("Cocos2dxJavascriptJavaBridge", value);
        return 0;
    }
}
