/*
 * A debug screen that fills a form from the Utils settings and from native channel values. When
 * DBUtil.isInputPass is false, it hides the debug view and shows a password dialog that cannot be
 * cancelled; its confirm listener receives the typed input and today's date. The form is filled
 * behind the dialog either way. Settings stored as the string "true" map to spinner position 0 and
 * anything else to 1; db mode reverses this, and when it is on it also turns logging on. The save,
 * back and get-value buttons pass this activity to listener objects, and the TextViews at the end
 * show values read once at creation.
 */
package com.vi.db;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilavan.core.common.log.LogManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.api.DNConfig;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.MmChnlManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DBDebugActivity extends Activity {

    /**
     * The listener objects receive this activity, and these fields are assigned in onCreate before
     * any click can reach them.
     */
    EditText everythingEdit;
    EditText buyIdEdit, buyActEdit;
    Spinner buyIdSpinner, buyActSpinner;
    TextView valueText;
    EditText cityEdit, provinceEdit;
    Spinner atSpinner, dbSpinner;
    Spinner usbDbSpinner, ucSpinner, vpSpinner, devSpinner;
    EditText mkEdit;
    View debugView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbdebug);
        // The password view is inflated even when the password has already been entered; in that
        // case it goes unused.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_dbpassword_view, null);
        final EditText dialogInput = (EditText)dialogView.findViewById(R.id.dialog_edit);
        // This flag is static, so once it is true, later openings of this screen skip the dialog.
        if (!DBUtil.isInputPass) {
            debugView = findViewById(R.id.debug_view);
            // INVISIBLE keeps the layout's space, and the fields below are filled whether or not
            // the dialog shows.
            debugView.setVisibility(View.INVISIBLE);
            // Today's date as eight digits (year, month, day), formatted with the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            final String myDate = simpleDateFormat.format(new Date());
            LogUtil.i("SHlog", "myDate = " + myDate);
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("调试密码").setView(dialogView).setNegativeButton("取消", new PasswordCancelListener(this)).setPositiveButton("确定", new PasswordConfirmListener(this, dialogInput, myDate)).create();
            // With cancel turned off, back and outside taps cannot close the dialog; only its two
            // buttons can.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        cityEdit = findViewById(R.id.debug_city);
        cityEdit.setText(Utils.get_test_city());
        provinceEdit = findViewById(R.id.debug_province);
        provinceEdit.setText(Utils.get_test_province());
        ucSpinner = findViewById(R.id.debug_uc);
        // Only the exact string "true" selects position 0, so "TRUE" selects 1. A null from
        // getUC() throws NullPointerException.
        if (Utils.getUC().equals("true")) {
            ucSpinner.setSelection(0);
        } else {
            ucSpinner.setSelection(1);
        }
        usbDbSpinner = findViewById(R.id.debug_usbdb);
        if (Utils.getUSBDB().equals("true")) {
            usbDbSpinner.setSelection(0);
        } else {
            usbDbSpinner.setSelection(1);
        }
        mkEdit = findViewById(R.id.debug_mk);
        mkEdit.setText(Utils.getMK());
        vpSpinner = findViewById(R.id.debug_vp);
        if (Utils.getvp().equals("true")) {
            vpSpinner.setSelection(0);
        } else {
            vpSpinner.setSelection(1);
        }
        devSpinner = findViewById(R.id.debug_dev);
        if (Utils.getDEV().equals("true")) {
            devSpinner.setSelection(0);
        } else {
            devSpinner.setSelection(1);
        }
        atSpinner = findViewById(R.id.debug_at);
        if (Utils.getAT().equals("true")) {
            atSpinner.setSelection(0);
        } else {
            atSpinner.setSelection(1);
        }
        buyIdEdit = findViewById(R.id.debug_buyid);
        buyIdEdit.setText(Utils.getBuyID());
        buyIdSpinner = findViewById(R.id.debug_sp_buyid);
        buyIdSpinner.setOnItemSelectedListener(new BuyIdSelectListener(this));
        buyActEdit = findViewById(R.id.debug_buyact);
        buyActEdit.setText(Utils.getBuyAct());
        buyActSpinner = findViewById(R.id.debug_sp_buyact);
        buyActSpinner.setOnItemSelectedListener(new BuyActSelectListener(this));
        dbSpinner = findViewById(R.id.debug_db);
        // Unlike the other spinners, position 1 means on here.
        if (Utils.getDB() == 1) {
            dbSpinner.setSelection(1);
            // Builds a config with auto update off, logging on and auto lifecycle off; only its
            // log flag is used below.
            DNConfig.Builder builder = new DNConfig.Builder();
            builder.disallowAutoUpdate();
            builder.withLog(true);
            builder.disAutoLiftcycle();
            DNConfig config = builder.build();
            if(config != null) {
                LogManager.getInstance().init(config.ismWithLog());
            }
            CoreManager.getInstance().setLogFlag(config.ismWithLog());
        } else {
            dbSpinner.setSelection(0);
        }

        findViewById(R.id.debug_save).setOnClickListener(new SaveClickListener(this));
        findViewById(R.id.debug_back).setOnClickListener(new BackClickListener(this));

        everythingEdit = findViewById(R.id.debug_everything);
        valueText = findViewById(R.id.debug_value);
        findViewById(R.id.debug_getvalue).setOnClickListener(new GetValueClickListener(this));

        ((TextView) findViewById(R.id.debug_androidid)).setText(Utils.get_androidid());
        ((TextView) findViewById(R.id.debug_lsn)).setText(Utils.get_lsn());
        ((TextView) findViewById(R.id.debug_imei)).setText(Utils.get_imei());
        ((TextView) findViewById(R.id.debug_oaid)).setText(Utils.get_oaid());
        ((TextView) findViewById(R.id.debug_mac)).setText(Utils.get_mac());
        ((TextView) findViewById(R.id.debug_pid)).setText(Utils.get_pid());
        ((TextView) findViewById(R.id.debug_appid)).setText(Utils.get_appid());
        ((TextView) findViewById(R.id.debug_channel)).setText(Utils.getChannel());
        ((TextView) findViewById(R.id.debug_version)).setText(Utils.get_app_ver() + "、" +Utils.get_app_code());
        ((TextView) findViewById(R.id.debug_host)).setText(Utils.getHostUrl("c", "test"));
        ((TextView) findViewById(R.id.debug_adCfg)).setText(CoreManager.getInstance().getAdConfig() + "");
        ((TextView) findViewById(R.id.debug_mmCfg)).setText(CoreManager.getInstance().getMMConfig() + "");
        ((TextView) findViewById(R.id.debug_clogin)).setText(MmChnlManager.nativeGetValue("clogin") + "");
        ((TextView) findViewById(R.id.debug_auth)).setText(MmChnlManager.nativeGetValue("auth") + "");
        ((TextView) findViewById(R.id.debug_more)).setText(MmChnlManager.nativeGetValue("more") + "");
        ((TextView) findViewById(R.id.debug_indulge)).setText(MmChnlManager.nativeGetValue("indulge") + "");
        ((TextView) findViewById(R.id.debug_healthFlag)).setText(MmChnlManager.nativeGetValue("healthFlag") + "");
        ((TextView) findViewById(R.id.debug_atrs)).setText(MmChnlManager.nativeGetValue("atRs") + "");
        ((TextView) findViewById(R.id.debug_atclick)).setText(MmChnlManager.nativeGetValue("atClick") + "");
        ((TextView) findViewById(R.id.debug_atshow)).setText(MmChnlManager.nativeGetValue("atShow") + "");
        ((TextView) findViewById(R.id.debug_atback)).setText(MmChnlManager.nativeGetValue("atBack") + "");
        ((TextView) findViewById(R.id.debug_sid)).setText(MmChnlManager.nativeGetValue("sid") + "");
        ((TextView) findViewById(R.id.debug_audit)).setText(MmChnlManager.nativeGetValue("audit") + "");
        ((TextView) findViewById(R.id.debug_noncompliance)).setText(MmChnlManager.nativeGetValue("customer") + "");
    }

}
