/*
 * Exposes the dialogStyle style id of the app module's R class.
 */
package app.res.pay;

import com.brilavan.app.R;

/** 支付模块的样式 id */
public class Styles {
    public static int dialogStyle = R.style.dialogStyle;
}
