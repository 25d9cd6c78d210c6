/*
 * Exposes the notarize_buy and cancel_buy view ids of the app module's R class.
 */
package app.res.pay;

import com.brilavan.app.R;

/** 支付模块的控件 id */
public class ViewIds {
    public static int notarize_buy = R.id.notarize_buy;
    public static int cancel_buy = R.id.cancel_buy;
}
