/*
 * Exposes the dialog_buy layout id of the app module's R class.
 */
package app.res.pay;

import com.brilavan.app.R;

/** 支付模块的布局 id */
public class Layouts {
    public static int dialog_buy = R.layout.dialog_buy;
}
