/*
 * Two static checks read device state from a Context, and both give the neutral answer for a null
 * Context: false for airplane mode and 0 for the operator.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备状态: 飞行模式与 SIM 卡运营商
 */
public class DeviceUtils {
    public static boolean isAirModeOn(Context context) {
        if (context == null) {
            return false;
        }
        // A missing AIRPLANE_MODE_ON setting reads as the default 0 and so gives false; any
        // nonzero value counts as on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * 由 SIM 卡的 MCC+MNC 判断运营商: PayConstants.PAY_OPERATOR_CMCC / UNICOM / TELECOM, 其它为 0
     */
    public static int getPayOperator(Context context) {
        if (context == null) {
            return 0;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service and no SIM operator both end at 0; an empty string or an unlisted
        // code such as "46010" falls to default and also gives 0, while "46001" gives
        // PAY_OPERATOR_UNICOM.
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return 0;
        }
        switch (op) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return PayConstants.PAY_OPERATOR_CMCC;
            case "46001":
            case "46006":
            case "46009":
                return PayConstants.PAY_OPERATOR_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return PayConstants.PAY_OPERATOR_TELECOM;
            default:
                return 0;
        }
    }
}
