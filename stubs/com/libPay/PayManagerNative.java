// Stand-in for the game's native side of the pay bridge (the game's .so): keeps what it is given.
package com.libPay;

import java.util.HashMap;
import java.util.Map;

public class PayManagerNative {
    /** 支付类型 -> 计费点信息 */
    public static final Map<Integer, String> feeInfos = new HashMap<>();
    /** 最近一次收到的库存查询结果 */
    public static HashMap<String, String> lastInventory;

    public static void nativeInsertFeeInfo(int payType, String feeInfo) {
        feeInfos.put(payType, feeInfo);
    }

    public static void nativeOnGotInventoryFinish(HashMap<String, String> params) {
        lastInventory = params;
    }
}
