/*
 * Self-handled pay agent of the free pay type. It reports its type, attribute and fee file name,
 * and finishes initialization once fee info loads. On pay it shows a confirm dialog that the user
 * cannot cancel, and gives its two buttons confirm and cancel listeners that carry the pay
 * parameters and the dialog. It also posts a delayed task built from the agent and the dialog to
 * run one second after the dialog shows.
 */
package com.brilavan.pay.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.core.common.ui.DipUtils;
import com.libPay.BasePayAgent;

import unnamed.PayConstants;
import unnamed.PayParams;

import app.res.pay.Layouts;
import app.res.pay.Styles;
import app.res.pay.ViewIds;

public class FreeAgent extends BasePayAgent {
    public final static int PAYATTR=PayConstants.PAY_Attribute_Self;
    public final static int PAYTYPE=PayConstants.PAY_TYPE_Free;
    public final static String PAYFILE="feedata_free.xml";

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    /**
     * 支付代理初始化。计费点信息加载成功后通知初始化完成。
     *
     * @param appContext 上下文
     */
    @Override
    public boolean init(Context appContext) {
        // If the fee info fails to load, onInitFinish is never called, and the false result tells
        // the caller that initialization failed.
        if (!initFeeInfo(appContext)) return false;   // 初始化计费点信息
        onInitFinish();
        return true;
    }

    /**
     * 支付代理支付，弹出购买确认对话框。
     *
     * @param payActivity 当前Activity
     * @param payParams   来自计费点的参数
     */
    @Override
    public void pay(final Activity payActivity, final PayParams payParams) {
        Log.v("paya","弹窗");
        LinearLayout linearLayout;
        final Dialog dialog;
        TextView notarizeBuy, cancelBuy;

        linearLayout = (LinearLayout) LayoutInflater.from(payActivity).inflate(Layouts.dialog_buy, null);
        notarizeBuy = linearLayout.findViewById(ViewIds.notarize_buy);
        cancelBuy = linearLayout.findViewById(ViewIds.cancel_buy);
        dialog = new Dialog(payActivity, Styles.dialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither the back key nor a tap outside the dialog closes it.
        dialog.setCancelable(false);

        // The target width is 300 dip. If that is wider than the screen, the width drops to 90% of
        // the screen: a 900 px target on a 720 px wide screen becomes 720 * 9 / 10 = 648 px.
        int dialogWidth = DipUtils.dip2px(payActivity, 300F);//dialog宽

        if (null != dialog.getWindow()) {
            DisplayMetrics dm = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dialogWidth > dm.widthPixels) {
                dialogWidth = dm.widthPixels * 9 / 10;
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        dialog.setContentView(linearLayout,lp);
        dialog.show();
        // new Handler() binds to the calling thread's Looper, so pay must be called on a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new DismissDialogTask(this, dialog), 1000);

        notarizeBuy.setOnClickListener(new ConfirmClickListener(this,payParams, dialog));
        cancelBuy.setOnClickListener(new CancelClickListener(this,payParams, dialog));
    }
}
