/*
 * Parses the loginNotice list from a JSON config into NoticeInfo entries keyed by noticeId, sorts
 * their index values from high to low, and shows the notices one at a time in a non-cancelable
 * dialog. showNoticeDialog drives the flow. It parses only once, and later calls reuse the
 * remaining state. It takes the highest remaining index, finds the notice with that index, removes
 * it from noticeMap and sortedIndexes, and posts the dialog task to the UI thread. Repeated calls
 * therefore walk through the notices in descending index order until none remain. showDialog
 * builds the dialog and reports a notice_pop event; exitApp closes the app's tasks and ends the
 * process.
 */
package com.brilavan.game.utils.notice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.router.service.TjManagerService;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.integrate.game.manager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice {
    static String TAG = "Notice";
    /**
     * Keyed by noticeId; shrinks by one entry each time showNoticeDialog picks a notice.
     */
    private HashMap<String, NoticeInfo> noticeMap = new HashMap<>(); //通知单
    private Object[] noticeIndexes;
    /**
     * During parsing, holds one index per kept notice; showNoticeDialog later replaces it with the
     * remaining sorted order.
     */
    private List<Integer> indexList = new ArrayList<>();
    //是否已经解析过
    private boolean parseStatus;
    /**
     * Element 0 is the next notice to show, because the order is descending.
     */
    private Integer[] sortedIndexes; //已经排序好通知单 index 列表
    NoticeInfo currentNotice;//当前要显示的通知信息
    Dialog dialog;//弹窗
    private static Notice INSTANCE = null;
    private static final String EVENTTYPE_NOTICE_POP = "notice_pop";
    private TextView tipText;
    private TextView titleText;
    private Button confirmButton;

    //解析config json
    private void parseNotices(String configJson) {
        // Once parsing has happened, later configs passed here are ignored, even if the first one
        // was empty or invalid.
        if (!parseStatus) {
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(configJson);
                    //如果配置里面存在loginNotice的节点
                    if (jsonObject.toString().contains("loginNotice")) {
                        JSONArray loginNoticeArray = jsonObject.optJSONObject("data").optJSONArray("loginNotice");
                        LogUtil.i(TAG, " loginNoticeArray.length()  = " + loginNoticeArray.length());
                        for (int i = 0; i < loginNoticeArray.length(); i++) {
                            NoticeInfo noticeInfo = new NoticeInfo();

                            JSONObject noticeJson = loginNoticeArray.optJSONObject(i);
                            // A missing noticeId defaults to "0", so several notices without an id
                            // end up as one map entry; the other defaults are title "公告", index 0,
                            // popType 1001 and actionType 1.
                            noticeInfo.setNoticeId(noticeJson.optString("noticeId", "0"));
                            noticeInfo.setContent(noticeJson.optString("content", ""));
                            noticeInfo.setTitle(noticeJson.optString("title", "公告"));
                            int index = noticeJson.optInt("index", 0);
                            noticeInfo.setIndex(index);
                            int popType = noticeJson.optInt("popType", 1001);
                            noticeInfo.setPopType(popType);
                            // popTimes is read only for popType 1003; for other types it stays 0.
                            if (popType == 1003) {
                                noticeInfo.setPopTimes(noticeJson.optInt("popTimes", 0));
                            }
                            noticeInfo.setActionType(noticeJson.optInt("actionType", 1));
                            NoticeInfo replaced = noticeMap.put(noticeJson.optString("noticeId", "0"), noticeInfo);
                            // Integer.valueOf makes remove drop that value rather than the element
                            // at that position; for example, ids A(3), B(5), A(7) give indexList
                            // [5, 7].
                            if (replaced != null) {
                                //同一 noticeId 只保留最后一条, 去掉被替换那条的 index
                                indexList.remove(Integer.valueOf(replaced.getIndex()));
                            }
                            indexList.add(index);
                        }
                        noticeIndexes = indexList.toArray();
                        sortedIndexes = arrayChange(noticeIndexes);
                        LogUtil.i(TAG, "indexss.length +" + noticeIndexes.length + "--indexs.length-" + sortedIndexes.length);
                        //排序通知显示队列
                        for (int i = 0; i < sortedIndexes.length; i++) {
                            for (int j = i + 1; j < sortedIndexes.length; j++) {
                                if (sortedIndexes[i] < sortedIndexes[j]) {
                                    int temp = sortedIndexes[i];
                                    sortedIndexes[i] = sortedIndexes[j];
                                    sortedIndexes[j] = temp;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Set even when the config is empty or the JSON fails to parse, so a failed parse is
            // not retried.
            parseStatus = true;
        }
    }

    final void exitApp() {
        // Finishes every task of the app on API 21 and later, then the current activity, then ends
        // the process with status 0, so nothing after this call runs.
        Activity curActivity = CoreManager.getInstance().getCurrentActivity();
        ActivityManager mngr = (ActivityManager) curActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = mngr.getAppTasks();
            if (appTasks != null) {
                for (ActivityManager.AppTask appTask : appTasks) {
                    LogUtil.i(TAG, "appTasks item =" + appTask.getTaskInfo());
                    appTask.finishAndRemoveTask();
                }
            }
        }

        if (curActivity != null) {
            if (!curActivity.isFinishing())
                curActivity.finish();
        }

        System.exit(0);
    }

    public static Notice getInstance() {
        if (INSTANCE == null)
            INSTANCE = new Notice();
        return INSTANCE;
    }

    public static void reportData(Context ctx, HashMap<String, String> eventData) {
        // The event is skipped when no statistics service is registered.
        TjManagerService tjService = ManagerService.TjManagerServiceImp;
        if(null != tjService) {
            tjService.event(ctx, Notice.EVENTTYPE_NOTICE_POP, eventData);
        }
    }

    /**
     * Every element must be an Integer or a ClassCastException is thrown; here it turns the
     * Object[] from indexList.toArray() into Integer[].
     */
    public Integer[] arrayChange(Object[] array) {
        Integer[] temp = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            temp[i] = (Integer) array[i];
        }
        return temp;
    }

    //是否显示公告
    public boolean isShowNotice(String config) {
        // Returns true only when the config text mentions loginNotice and notices not yet shown
        // remain in noticeMap; it does not parse, so parseNotices must run first.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                if (jsonObject.toString().contains("loginNotice")) {
                    if (noticeMap.isEmpty()) {
                        return false;
                    }
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d(TAG, "公告没有配置");
        }
        return false;
    }

    //弹窗
    public void showDialog(NoticeInfo noticeInfo, String configJson) {
        Activity activity = CoreManager.getInstance().getCurrentActivity();
        // isDestroyed needs API 17; when the activity is missing, finishing or destroyed, nothing
        // is shown or reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity != null
                && !activity.isFinishing() && !activity.isDestroyed()) {
            HashMap<String, String> eventData = new HashMap<String, String>();
            eventData.put("notice_id", noticeInfo.getNoticeId());
            eventData.put("notice_type", "0");
            reportData(activity, eventData);
            ConfigVigame.getInstance().hideVirtualButton(activity);
            dialog = new Dialog(activity, R.style.NoticeeDialog);
            // The dialog cannot be dismissed by back or by outside taps, so the confirm button is
            // the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // 屏幕方向为0时使用横屏布局
            RelativeLayout root = (RelativeLayout) (ConfigVigame.getInstance().getScreenOrientation() == 0 ? activity.getLayoutInflater()
                    .inflate(R.layout.dialog_login_notice_landscape, null) : activity.getLayoutInflater()
                    .inflate(R.layout.dialog_login_notice_portrait, null));
            tipText = root.findViewById(R.id.login_notice_tip);
            titleText = root.findViewById(R.id.login_notice_title);
            confirmButton = root.findViewById(R.id.login_notice_confirm);
            tipText.setText(noticeInfo.getContent());
            titleText.setText(noticeInfo.getTitle());
            tipText.setMovementMethod(ScrollingMovementMethod.getInstance());
            // actionType 1 labels the button as quit and 2 as close; other values keep the
            // layout's own text; NoticeConfirmListener receives this notice and the config for the
            // click.
            if (noticeInfo.getActionType() == 1) {
                confirmButton.setText(R.string.login_notice_quit);
            } else if (noticeInfo.getActionType() == 2) {
                confirmButton.setText(R.string.login_notice_close);
            }
            confirmButton.setOnClickListener(new NoticeConfirmListener(this,noticeInfo, configJson));
            dialog.setContentView(root, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Centers the content box in the root with its natural height.
            LinearLayout ll_container = root.findViewById(R.id.ll_container);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_container.setLayoutParams(params);
            dialog.show();
        }
    }

    public void showNoticeDialog(String config) {
        // Dismisses a dialog left from an earlier call before the next notice is picked.
        if (dialog != null) {
            dialog.dismiss();
        }
        parseNotices(config);
        // sortedIndexes becomes empty once every notice has been taken, which ends the sequence.
        if (isShowNotice(config) && sortedIndexes.length > 0) {
            // Copies the sorted order so its head can be removed; from here indexList holds the
            // remaining order, not the parse-time list.
            indexList = new ArrayList<Integer>(Arrays.asList(sortedIndexes));
            //遍历取节点信息
            for (Map.Entry<String, NoticeInfo> entry : noticeMap.entrySet()) {
                // If several notices share this index, the last match in map iteration order wins,
                // and the others stay in the map.
                if (entry.getValue().getIndex() == indexList.get(0)) {
                    currentNotice = entry.getValue();
                }
            }
            LogUtil.i(TAG, " indexList11 =" + indexList);
            // Drops the shown index from the queue; for example, [5, 2, 1] leaves [2, 1] for the
            // next call.
            indexList.remove(0);
            //去除已经显示的通知
            noticeMap.remove(currentNotice.getNoticeId());
            //重新设置indexs
            sortedIndexes = (arrayChange(indexList.toArray()));
            LogUtil.i(TAG, " indexs =" + sortedIndexes);
            if (currentNotice != null) {
                LogUtil.i(TAG, "noticeSts id :" + currentNotice.getNoticeId() + "--noticeSts popType :" + currentNotice.getPopType());
                ThreadUtil.runOnUiThread(new NoticeDialogTask(this,config));
            }
        }
    }
}
