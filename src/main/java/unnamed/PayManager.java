/*
 * Coordinates the payment agents of an Android app through one lazily created shared instance. XML
 * assets under wbPayFiles name the agent classes to load by reflection and map pay-type names to
 * numbers, and ConfigPay.xml then picks a market type and a default pay type per operator by those
 * names. applicationAttachBaseContext must run before activityOnCreate: init reads the agent names
 * that only initConfig loads, and once init has run it never runs again. After that, pay requests,
 * lifecycle events, fee info and results are routed through the agent list. Results, inventory,
 * exit, more-game and logo-wait events reach the app through settable callbacks, mostly posted to
 * the stored activity's UI thread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.extra.Debug;
import com.google.psoffers.Utils;
import com.libPay.BasePayAgent;
import com.libPay.BasePayApplicationAgent;
import com.libPay.PayManagerNative;
import com.brilavan.core.kinetic.jni.MmChnlManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PayManager {

    /**
     * Static, so the class names loaded by loadAgentConfigs are shared by every instance;
     * initApplicationAgents and init read them.
     */
    private static List<String> applicationAgentNames = new ArrayList<String>();

    private static List<String> agentNames = new ArrayList<String>();

    private static PayManager instance = null;

    /**
     * Creates the instance on first call with no locking; every later call returns the same
     * object.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }


    /**
     * Set by orderPay to the requested type before any check, so it holds the type even when that
     * pay attempt fails.
     */
    private int currentPayType;
    /**
     * Pay-type name to number map built by loadAgentConfigs; getPayTypeByName turns the names used
     * in ConfigPay.xml into these numbers.
     */
    private HashMap<String, Integer> payTypeNames = new HashMap<String, Integer>();

    /**
     * Default pay types per operator, filled by initConfig; they stay 0 when the config or the
     * named type is missing.
     */
    public int PAY_DEFAULT_OPERATOR_CMCC = 0;
    public int PAY_DEFAULT_OPERATOR_UNICOM = 0;
    public int PAY_DEFAULT_OPERATOR_TELECOM = 0;
    public int PAY_DEFAULT_OPERATOR_OTHER = 0;

    /**
     * Nonzero market type changes both choosePayTypeByOperator (default tried first) and
     * getDefaultPayType (used while air mode is on).
     */
    public int PAY_MarketType = 0;

    /**
     * Filled by init in agentNames order; getPayAgent and initPayType use the first agent whose
     * pay type matches.
     */
    private List<BasePayAgent> payAgents = new ArrayList<BasePayAgent>();

    /**
     * Created by initApplicationAgents; initAgent removes entries that report isInited while it
     * searches for one of the same pay type.
     */
    private List<BasePayApplicationAgent> applicationAgents = new ArrayList<BasePayApplicationAgent>();

    /**
     * Exit callbacks: openExitGame prefers exitGameCallback, then cmExitGameCallback;
     * gameExitCallback runs when exit is confirmed.
     */
    private Runnable cmExitGameCallback = null;
    private Runnable exitGameCallback = null;

    private Runnable moreGameCallback = null;

    private Runnable gameExitCallback = null;

    private LogoWaitCallback logoWaitCallback = null;

    /**
     * Only stored and returned in this class.
     */
    private String openActivityName = "";

    /**
     * Reads every .xml file under the wbPayFiles assets. Only the first element of each tag
     * counts. Each file adds at most one agentname and one applicationagentname (both
     * deduplicated) and one typename/typevalue pair. A missing or empty typevalue means 1; a file
     * without typename adds no pay type; a repeated typename is overwritten by the later file. An
     * IO, parser or number error stops the scan and keeps what was read so far.
     */
    private void loadAgentConfigs(Context c) {
        // Clears the static lists first so a repeated load does not keep names from an earlier
        // scan.
        applicationAgentNames.clear();
        agentNames.clear();
        payTypeNames.clear();

        try {
            // Only files directly in the wbPayFiles asset folder are listed; a null or empty list
            // leaves all three collections empty.
            String[] list = c.getAssets().list("wbPayFiles");
            if (list != null && list.length > 0) {
                for (String string : list) {
                    if (string.endsWith(".xml")) {
                        InputStream inputStream = c.getAssets().open(
                                "wbPayFiles/" + string);
                        Element root = DocumentBuilderFactory.newInstance()
                                .newDocumentBuilder().parse(inputStream)
                                .getDocumentElement();
                        inputStream.close();
                        if (root != null) {
                            /*********** agent name ***********/
                            Element child = (Element) root
                                    .getElementsByTagName("agentname").item(0);
                            // getTextContent is taken as is, with no trim, so names differing only
                            // in spacing count as different classes.
                            if (child != null
                                    && !agentNames.contains(child.getTextContent())) {
                                agentNames.add(child.getTextContent());
                            }
                            /*********** application agent name ***********/
                            child = (Element) root.getElementsByTagName(
                                    "applicationagentname").item(0);
                            if(child != null && !applicationAgentNames.contains(child.getTextContent()))
                            {
                                applicationAgentNames.add(child.getTextContent());
                            }
                            /*********** pay type name ***********/
                            String key = "";
                            // A type whose file gives no usable typevalue gets the number 1.
                            Integer value = 1;
                            child = (Element) root
                                    .getElementsByTagName("typename").item(0);
                            if (child != null) {
                                key = child.getTextContent();
                            }

                            child = (Element) root
                                    .getElementsByTagName("typevalue").item(0);
                            if (child != null
                                    && child.getTextContent() != null
                                    && child.getTextContent().length() > 0) {
                                // The text is trimmed first, so " 3 " gives 3; text such as "abc"
                                // throws NumberFormatException, caught below, which also skips all
                                // later files.
                                value = Integer.parseInt(child.getTextContent().trim());
                            }
                            // An empty typename is never stored, so getPayTypeByName("") always
                            // returns 0.
                            if (key.length() > 0) {
                                payTypeNames.put(key, value);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 for an unknown or null name. For example, if a wbPayFiles file maps "mm" to 3,
     * getPayTypeByName("mm") returns 3; otherwise it returns 0.
     */
    public int getPayTypeByName(String name) {
        if (payTypeNames != null && payTypeNames.size() > 0
                && payTypeNames.get(name) != null)
            return payTypeNames.get(name);
        return 0;
    }

    /**
     * Runs once per instance under the instance lock. configInited is set before loading, so a
     * failed load is never retried. Agent names must be loaded before init or
     * initApplicationAgents run.
     */
    public void initConfig(Context c) {
        synchronized (this) {
            if (configInited == false) {
                configInited = true;
                loadAgentConfigs(c);
                try {
                    // Any exception while reading ConfigPay.xml is caught below, leaving the
                    // market and operator defaults at whatever was already set.
                    InputStream inputStream = c.getAssets().open("ConfigPay.xml");
                    Element root = DocumentBuilderFactory.newInstance()
                            .newDocumentBuilder().parse(inputStream)
                            .getDocumentElement();
                    inputStream.close();
                    if (root != null) {
                        Element child = (Element) root.getElementsByTagName(
                                "Market").item(0);
                        if (child != null) {
                            PAY_MarketType = getPayTypeByName(child.getTextContent());
                        }

                        // Tag names are matched exactly as spelled here; a file using a different
                        // spelling leaves the operator defaults at 0.
                        child = (Element) root
                                .getElementsByTagName("DefalultPay").item(0);

                        if (child != null) {
                            Element element = (Element) child
                                    .getElementsByTagName("DefalultOperator").item(
                                            0);
                            if (element != null) {
                                // DOM getAttribute returns an empty string for a missing
                                // attribute, which getPayTypeByName maps to 0.
                                PAY_DEFAULT_OPERATOR_CMCC = getPayTypeByName(element
                                        .getAttribute("CMCC"));
                                PAY_DEFAULT_OPERATOR_UNICOM = getPayTypeByName(element
                                        .getAttribute("UNICOM"));
                                PAY_DEFAULT_OPERATOR_TELECOM = getPayTypeByName(element
                                        .getAttribute("TELECOM"));
                                PAY_DEFAULT_OPERATOR_OTHER = getPayTypeByName(element
                                        .getAttribute("Other"));
                            }
                        }

                        // When the resource /META-INF/mm.dt is on the class path, the CMCC default
                        // is replaced by the type named "mm", or 0 if that name is not mapped.
                        if (getClass().getResource("/META-INF/mm.dt") != null) {
                            PAY_DEFAULT_OPERATOR_CMCC = getPayTypeByName("mm");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean applicationAgentsInited = false;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void initApplicationAgents() {
        synchronized (this) {
            if (applicationAgentsInited == false) {
                applicationAgentsInited = true;
                for (String className : applicationAgentNames) {
                    ClassLoader classLoader = getClass().getClassLoader();
                    Class c = null;
                    try {
                        c = classLoader.loadClass(className);
                        if (BasePayApplicationAgent.class.isAssignableFrom(c)) {
                            applicationAgents.add((BasePayApplicationAgent) c.newInstance());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public String getOpenActivityName() {
        return openActivityName;
    }

    public void setOpenActivityName(String openActivityName) {
        this.openActivityName = openActivityName;
    }

    private Application application = null;
    private Activity activity = null;

    /**
     * Prefers the activity once activityOnCreate has stored it; before that it returns the
     * application, or null.
     */
    public Context getContext() {
        if (activity != null)
            return activity;
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Order matters: the config must load the class names before the application agents are built,
     * and only then can they receive attachBaseContext.
     */
    public void applicationAttachBaseContext(
            Application application, Context ctx) {
        this.application = application;
        initConfig(application);
        initApplicationAgents();

        for (BasePayApplicationAgent a : applicationAgents) {
            a.attachBaseContext(application, ctx);
        }
    }

    /**
     * Reaches only the application agents that applicationAttachBaseContext created; called
     * earlier, it does nothing.
     */
    public void applicationOnCreate(Application application) {
        for (BasePayApplicationAgent a : applicationAgents) {
            a.onCreate(application);
        }
    }

    /**
     * The activity is stored first because init's permission request and every agent init call use
     * this field.
     */
    public void activityOnCreate(Activity activity) {
        this.activity = activity;
        init(activity);
    }

    private boolean agentsInited = false;
    private boolean configInited = false;

    @SuppressWarnings("rawtypes")
    public void init(Context context) {
        synchronized (this) {
            if (agentsInited == false) {
                agentsInited = true;
                for (String className : agentNames) {
                    ClassLoader classLoader = getClass().getClassLoader();
                    Class c = null;
                    try {
                        c = classLoader.loadClass(className);
                        if (BasePayAgent.class.isAssignableFrom(c)) {
                            payAgents.add((BasePayAgent) c.newInstance());
                        }
                    } catch (Exception e) {
                    }
                }

                // Set when at least one operator agent exists; only then is the SEND_SMS
                // permission checked.
                boolean hasSmsPay = false;
                for (BasePayAgent agent : payAgents) {
                    if (agent.getPayAttribute() != PayConstants.PAY_Attribute_Operator) {
                        initAgent(agent);
                    } else {
                        if (!hasSmsPay) {
                            hasSmsPay = true;
                        }
                    }
                }

                if (hasSmsPay) {
                    if (!Utils.checkPermission(context, "android.permission.SEND_SMS")) {
                        // new Handler() binds to the calling thread's Looper, so init must be
                        // called on a thread that has one, such as the main thread. The request is
                        // posted 1500 ms later with request code 110, and only on API 23 or
                        // higher, where Activity.requestPermissions exists.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    activity.requestPermissions(new String[]{"android.permission.SEND_SMS"}, 110);
                                }
                            }
                        }, 1500);
                    }
                }
            }
        }
    }

    public int getMarketType() {
        return PAY_MarketType;
    }

    private int defaultPayType = 0;

    public int getDefaultPayType() {
        // While air mode is on, the market type overrides a stored default below 10. For example,
        // default 3 with market type 8 returns 8, and default 11 returns 11. With market type 0,
        // the stored default is always returned.
        if (DeviceUtils.isAirModeOn(activity) && getMarketType() != 0 && defaultPayType < 10) {
            return getMarketType();
        }
        return defaultPayType;
    }

    public void setDefaultPayType(int v) {
        defaultPayType = v;
    }

    public int getCurrentPayType() {
        return currentPayType;
    }

    protected void setCurrentPayType(int type) {
        currentPayType = type;
    }

    // Maps a switch value to the pay type to use, 0 when none is available
    public int resolvePayType(int onOff) {
        // Switch values map to pay types: 2 to 1, 3 to 3, 4 to 5, 5 to 6, 6 to 7, 8 to 2, 10 to
        // 10, 11 to 11. Each is returned only if initPayType succeeds; otherwise the result is 0.
        // Values 0 and 1 defer to the operator choice, while 12 and 13 fall back to it when their
        // own type fails. Value 14 returns 10 without initialising anything. Values 7, 9 and any
        // other value give 0.
        if (onOff == 0 || 1 == onOff) {
            return choosePayTypeByOperator();
        } else if (2 == onOff) {
            if (initPayType(1))
                return 1;
        } else if (3 == onOff) {
            if (initPayType(3))
                return 3;
        } else if (4 == onOff) {
            if (initPayType(5))
                return 5;
        } else if (5 == onOff) {
            if (initPayType(6)) {
                return 6;
            }
        } else if (6 == onOff) {
            if (initPayType(7)) {
                return 7;
            }
        } else if (8 == onOff) {
            if (initPayType(2)) {
                return 2;
            }
        } else if (10 == onOff) {
            if (initPayType(10)) {
                return 10;
            }
        } else if (11 == onOff) {
            if (initPayType(11)) {
                return 11;
            }
        } else if (12 == onOff) {
            if (initPayType(PAY_MarketType)) {
                return PAY_MarketType;
            }

            return choosePayTypeByOperator();
        } else if (13 == onOff) {
            if (initPayType(13)) {
                return 13;
            }

            return choosePayTypeByOperator();
        } else if (14 == onOff) {
            return 10;
        }
        return 0;
    }

    /**
     * Starts at -1, so the first switch value always triggers a resolve.
     */
    private int qPayOnOff = -1;

    /**
     * Does nothing until activityOnCreate has stored an activity. The pay type is re-resolved only
     * when the switch value changes, and on the UI thread because resolving may initialise agents.
     * The provFee value is read from native on every call.
     */
    public void setQPayOnOff(final int onoff) {
        if (activity != null) {
            if (qPayOnOff != onoff) {
                qPayOnOff = onoff;

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        int ptype = resolvePayType(onoff);
                        if (ptype != getDefaultPayType()) {
                            setDefaultPayType(ptype);
                        }
                    }
                });
            }

            String s = MmChnlManager.nativeGetValue("provFee");
            if (s.length() > 0) {
                // Comparing with the last URL keeps the same file from being downloaded again; a
                // new non-empty value starts a background download into the app's files directory.
                if (!provFee.equals(s)) {
                    provFee = s;

                    new Thread() {
                        public void run() {
                            downloadFile(activity.getFilesDir().getAbsolutePath(), s);
                        }
                    }.start();
                }
            }
        }
    }

    private String provFee = "";

    /**
     * Once it is 2, setSecondPay ignores all later values. For example, set 2 then set 0 leaves 2,
     * so isSecondPayOpened stays true.
     */
    private int secondPay = 0;

    public void setSecondPay(int value) {
        if (secondPay != 2) {
            secondPay = value;
        }
    }

    public boolean isSecondPayOpened() {
        return secondPay > 0;
    }

    /**
     * Default second-pay route: forwards the params to the NetPay agent, and only if that agent
     * exists and is initialised. setPaySecondCallback replaces it.
     */
    private SecondPayCallback secondPayCallback = new SecondPayCallback() {
        public void onPay(PayParams params) {
            BasePayAgent agent = getPayAgent(PayConstants.PAY_TYPE_NetPay);
            if (agent != null && agent.isInited()) {
                agent.pay(activity, params);
            }
        }
    };

    public void setPaySecondCallback(SecondPayCallback callback) {
        secondPayCallback = callback;
    }

    /**
     * Only the first agent with the given type is tried; returns false when no agent has that
     * type.
     */
    public boolean initPayType(int payType) {
        for (BasePayAgent agent : payAgents) {
            if (agent.getPayType() == payType) {
                return initAgent(agent);
            }
        }
        return false;
    }

    /**
     * For an agent that is not yet initialised, application agents that are already initialised
     * are dropped from the list. If one still waiting has the same pay type, the agent is not
     * started and false is returned; otherwise the result of agent.init is returned. For an agent
     * that is already initialised, its fee info is sent to native code (an empty string while init
     * is unfinished) and true is returned.
     */
    private boolean initAgent(BasePayAgent agent) {
        if (false == agent.isInited()) {
            // Removing through the iterator lets entries be dropped during the scan without a
            // ConcurrentModificationException.
            Iterator<BasePayApplicationAgent> it = applicationAgents.iterator();
            while (it.hasNext()) {
                BasePayApplicationAgent a = it.next();
                if (a.isInited()) {
                    it.remove();
                } else if (a.getPayType() == agent.getPayType()) {
                    return false;
                }
            }
            return agent.init(activity);
        } else {
            if (agent.isInitFinished()) {
                PayManagerNative.nativeInsertFeeInfo(agent.getPayType(),
                        agent.getFeeInfoString());
            } else {
                PayManagerNative.nativeInsertFeeInfo(agent.getPayType(), "");
            }
            return true;
        }
    }

    /**
     * Tries the configured default for the SIM operator first, then a fixed fallback order, and
     * returns the first type that initialises. For example, with PAY_DEFAULT_OPERATOR_CMCC set to
     * 1 it tries 1, then 2, then 3, and returns 0 if none initialises. A default outside the
     * listed values, and any unknown operator, is returned even if its init fails.
     */
    private int choosePayTypeByOperator() {

        int operator = DeviceUtils.getPayOperator(getContext());

        if (operator == PayConstants.PAY_OPERATOR_CMCC) {
            // For this operator, the market branch returns the default only if it initialised;
            // otherwise it goes on to the fallback chain. The other two operators return the
            // default unchecked.
            if (PAY_MarketType != 0) {
                if (initPayType(PAY_DEFAULT_OPERATOR_CMCC))
                    return PAY_DEFAULT_OPERATOR_CMCC;
            }
            if (PAY_DEFAULT_OPERATOR_CMCC == 3) {
                // The order depends on get_mmid: when it is empty or equals the constant compared
                // here, type 2 is tried before 3; otherwise 3 is tried before 2.
                String mmid = com.google.extra.platform.Utils.get_mmid();
                if (mmid.length() == 0 || mmid.equals("000000000000")) {
                    if (initPayType(2))
                        return 2;
                    if (initPayType(3))
                        return 3;
                } else {
                    if (initPayType(3))
                        return 3;
                    if (initPayType(2))
                        return 2;
                }
            } else if (PAY_DEFAULT_OPERATOR_CMCC == 2) {
                if (initPayType(2))
                    return 2;
                if (initPayType(3))
                    return 3;
            } else if (PAY_DEFAULT_OPERATOR_CMCC == 1) {
                if (initPayType(1))
                    return 1;
                if (initPayType(2))
                    return 2;
                if (initPayType(3))
                    return 3;
            } else {
                // The initPayType result is ignored, so this type is returned even when no agent
                // has it.
                initPayType(PAY_DEFAULT_OPERATOR_CMCC);
                return PAY_DEFAULT_OPERATOR_CMCC;
            }
        } else if (operator == PayConstants.PAY_OPERATOR_UNICOM) {
            if (PAY_MarketType != 0) {
                initPayType(PAY_DEFAULT_OPERATOR_UNICOM);
                return PAY_DEFAULT_OPERATOR_UNICOM;
            }
            if (PAY_DEFAULT_OPERATOR_UNICOM == 5) {
                if (initPayType(5))
                    return 5;
                if (initPayType(4))
                    return 4;
            } else if (PAY_DEFAULT_OPERATOR_UNICOM == 4) {
                if (initPayType(4))
                    return 4;
                if (initPayType(5))
                    return 5;
            } else if (PAY_DEFAULT_OPERATOR_UNICOM == 1) {
                if (initPayType(1))
                    return 1;
                if (initPayType(5))
                    return 5;
                if (initPayType(4))
                    return 4;
            } else {
                initPayType(PAY_DEFAULT_OPERATOR_UNICOM);
                return PAY_DEFAULT_OPERATOR_UNICOM;
            }
        } else if (operator == PayConstants.PAY_OPERATOR_TELECOM) {
            if (PAY_MarketType != 0) {
                initPayType(PAY_DEFAULT_OPERATOR_TELECOM);
                return PAY_DEFAULT_OPERATOR_TELECOM;
            }
            if (PAY_DEFAULT_OPERATOR_TELECOM == 6) {
                if (initPayType(6))
                    return 6;
                if (initPayType(7))
                    return 7;
            } else if (PAY_DEFAULT_OPERATOR_TELECOM == 7) {
                if (initPayType(7))
                    return 7;
                if (initPayType(6))
                    return 6;
            } else if (PAY_DEFAULT_OPERATOR_TELECOM == 1) {
                if (initPayType(1))
                    return 1;
                if (initPayType(7))
                    return 7;
                if (initPayType(6))
                    return 6;
            } else {
                initPayType(PAY_DEFAULT_OPERATOR_TELECOM);
                return PAY_DEFAULT_OPERATOR_TELECOM;
            }
        } else {
            initPayType(PAY_DEFAULT_OPERATOR_OTHER);
            return PAY_DEFAULT_OPERATOR_OTHER;
        }

        // Reached only when every type in a fallback chain fails to initialise.
        return 0;
    }

    /**
     * Linear scan returning the first agent with the type, or null when none matches.
     */
    public BasePayAgent getPayAgent(int payType) {
        for (BasePayAgent agent : payAgents) {
            if (agent.getPayType() == payType) {
                return agent;
            }
        }

        return null;
    }

    /**
     * Returns null when no agent has this pay type.
     */
    public PayConfig getFeeInfo(int payType) {
        BasePayAgent agent = getPayAgent(payType);
        if (agent != null && agent.getPayType() == payType) {
            return agent.getFeeInfo();
        }

        return null;
    }

    /**
     * Runs on the UI thread, so it needs activityOnCreate to have stored an activity. A price of 0
     * or less, a missing or NOFEE agent, and an uninitialised agent each end as a failure reported
     * through onPayFinish. The uninitialised case starts init so that a later attempt can succeed.
     */
    public void orderPay(final PayParams params) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                params.setContext(activity);
                int payPrice = params.getPayPrice();
                int payType = params.getPayType();
                setCurrentPayType(payType);
                if (payPrice <= 0) {
                    params.setPayResult(PayConstants.PAY_RESULT_FAIL);
                    params.setReason("支付失败！支付金额错误！");
                    onPayFinish(params);
                    return;
                }

                BasePayAgent agent = getPayAgent(payType);
                // An agent of type PAY_TYPE_NOFEE is treated the same as having no agent.
                if (agent == null || agent.getPayType() == PayConstants.PAY_TYPE_NOFEE) {
                    params.setPayResult(PayConstants.PAY_RESULT_FAIL);
                    params.setReason("支付失败！暂时没有可用的计费方式，请稍后再试！");
                    onPayFinish(params);
                    return;
                }

                // The agent is attached to the params before pay or failure, so the result handler
                // can see which agent was chosen.
                params.setPayAgent(agent);
                if (!agent.isInited()) {
                    agent.init(activity);
                    params.setPayResult(PayConstants.PAY_RESULT_FAIL);
                    params.setReason("支付失败！尚未初始化完成，请稍后再试！！");
                    onPayFinish(params);
                } else {
                    agent.pay(activity, params);
                }
            }
        });
    }

    /**
     * This and the following lifecycle hooks forward each event only to agents whose isInited is
     * true; agents started later miss the events sent before they were ready.
     */
    public void activityOnResume(Activity activity) {
        for (BasePayAgent a : payAgents) {
            if (a.isInited()) {
                a.onResume(activity);
            }
        }
    }

    public void activityOnStart(Activity activity) {
        for (BasePayAgent a : payAgents) {
            if (a.isInited()) {
                a.onStart(activity);
            }
        }
    }

    public void activityOnPause(Activity activity) {
        for (BasePayAgent a : payAgents) {
            if (a.isInited()) {
                a.onPause(activity);
            }
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (BasePayAgent a : payAgents) {
            if (a.isInited()) {
                a.onDestroy(activity);
            }
        }
    }

    public void activityOnRestart(Activity activity) {
        for (BasePayAgent a : payAgents) {
            if (a.isInited()) {
                a.onRestart(activity);
            }
        }
    }

    public void activityOnStop(Activity activity) {
        for (BasePayAgent a : payAgents) {
            if (a.isInited()) {
                a.onStop(activity);
            }
        }
    }

    public void activityOnNewIntent(Intent intent) {
        for (BasePayAgent a : payAgents) {
            if (a.isInited()) {
                a.onNewIntent(intent);
            }
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode,
                                         int resultCode, Intent data) {
        for (BasePayAgent a : payAgents) {
            if (a.isInited()) {
                a.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Receives pay results and notice of each agent that finished initialising.
     */
    public interface PayCallback {
        void onPayFinish(PayParams params);

        void onInitPayAgentFinish(BasePayAgent payAgent);
    }

    public interface InventoryCallback {
        void onFinish(PayParams params);
    }

    public interface SecondPayCallback {
        void onPay(PayParams params);
    }

    private PayCallback payCallback = null;
    private InventoryCallback inventoryCallback = null;

    /**
     * A newly set callback is told at once about every agent that is already initialised, so it
     * learns of agents that finished before it was set. Passing null clears it.
     */
    public void setPayCallback(PayCallback callback) {
        payCallback = callback;

        if (payCallback != null) {
            for (BasePayAgent agent : payAgents) {
                if (agent != null && agent.isInited()) {
                    payCallback.onInitPayAgentFinish(agent);
                }
            }
        }
    }

    public void setInventoryCallback(InventoryCallback callback) {
        inventoryCallback = callback;
    }

    /**
     * The Java callback runs before the native notification, both on the UI thread with the same
     * params.
     */
    public void onGotInventoryFinish(final PayParams params) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (null != inventoryCallback) {
                    inventoryCallback.onFinish(params);
                }
                PayManagerNative.nativeOnGotInventoryFinish(PayParams.PayParams2HashMap(params));
            }
        });
    }

    /**
     * A pay time of 1 reports the result and may start a second pay: second pay must be open, the
     * result must not be success, and the attribute must be operator. A pay time of 2 only reports
     * the result, and any other value reports nothing.
     */
    public void onPayFinish(final PayParams params) {
        if (params.getPayTimes() == 1) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (null != payCallback) {
                        payCallback.onPayFinish(params);
                    }
                    if (isSecondPayOpened()
                            && params.getPayResult() != PayConstants.PAY_RESULT_SUCCESS
                            && params.getPayAttribute() == PayConstants.PAY_Attribute_Operator) {
                        secondPayCallback.onPay(params);
                    }
                }
            });
        } else if (params.getPayTimes() == 2) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (null != payCallback) {
                        payCallback.onPayFinish(params);
                    }
                }
            });
        }
    }

    /**
     * Called when an agent finishes initialising; without a callback the notice is dropped, but
     * setPayCallback replays initialised agents later.
     */
    public void onInitPayAgentFinish(BasePayAgent payAgent) {
        if (payCallback != null) {
            payCallback.onInitPayAgentFinish(payAgent);
        }
    }

    public void setOpenMoreGameCallback(Runnable callback) {
        moreGameCallback = callback;
    }

    public boolean isMoreGame() {
        return moreGameCallback != null;
    }

    /**
     * Does nothing without an activity; the callback is checked when the posted task runs, not
     * when it is posted.
     */
    public void openMoreGame() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (moreGameCallback != null) {
                        moreGameCallback.run();
                    }
                }
            });
        }
    }

    public void setOpenCMExitGameCallback(Runnable callback) {
        cmExitGameCallback = callback;
    }

    public boolean isOpenCMExitGameCallback() {
        return cmExitGameCallback != null;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        exitGameCallback = callback;
    }

    public void setOnGameExitCallback(Runnable callback) {
        gameExitCallback = callback;
    }

    /**
     * True when either exit callback is set; the built-in dialog in openExitGame is used only when
     * both are null.
     */
    public boolean isExitGame() {
        return exitGameCallback != null || cmExitGameCallback != null;
    }

    public void openCmExitGame() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (cmExitGameCallback != null) {
                        cmExitGameCallback.run();
                    }
                }
            });
        }
    }

    /**
     * exitGameCallback has priority over cmExitGameCallback, and the built-in dialog is shown only
     * when neither is set.
     */
    public void openExitGame() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (exitGameCallback != null) {
                        exitGameCallback.run();
                    } else if (cmExitGameCallback != null) {
                        cmExitGameCallback.run();
                    } else {
                        showExitDialog();
                    }
                }
            });
        }
    }

    /**
     * Shows English text unless the default language is Chinese. The positive button runs
     * gameExitCallback and the negative button only dismisses. setCancelable(false) keeps the back
     * key and outside taps from closing it.
     */
    private void showExitDialog() {
        String title = "Tip";
        String msg = "Are you sure to exit?";
        String positiveText = "Yes";
        String negativeText = "No";

        // Only the language code is compared, so Chinese locales of any region get the Chinese
        // text.
        String language = Locale.getDefault().getLanguage();
        if (language.equals(Locale.CHINESE.getLanguage())) {
            title = "提示";
            msg = "退出游戏，休息一会？";
            positiveText = "确定";
            negativeText = "取消";
        }

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (gameExitCallback != null) {
                                    gameExitCallback.run();
                                }
                            }
                        })
                .setNegativeButton(negativeText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Runs the exit action directly, without any dialog.
     */
    public void onConfirmExitGame() {
        if (gameExitCallback != null) {
            gameExitCallback.run();
        }
    }

    public interface LogoWaitCallback {
        void onRequestAddLogoWait(String id);

        void onRequestRemoveLogoWait(String id);
    }

    public void setOnRequestLogoWait(LogoWaitCallback callback) {
        logoWaitCallback = callback;
    }

    /**
     * The id is the agent's pay type as a decimal string, for example type 5 gives "5"; add and
     * remove use the same id so they can be paired.
     */
    public void requestAddLogoWait(final BasePayAgent agent) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (logoWaitCallback != null) {
                    logoWaitCallback.onRequestAddLogoWait("" + agent.getPayType());
                }
            }
        });
    }

    public void requestRemoveLogoWait(final BasePayAgent agent) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (logoWaitCallback != null) {
                    logoWaitCallback.onRequestRemoveLogoWait("" + agent.getPayType());
                }
            }
        });
    }

    /**
     * Downloads the URL into path with 15 s connect and read timeouts. The file name is the last
     * URL segment unless Content-Disposition supplies one; for example, a URL ending in /a/b.zip
     * gives b.zip. The data is copied in 1024-byte chunks, and any exception is only logged.
     */
    protected void downloadFile(String path, String url) {
        try {
            long startTime = System.currentTimeMillis();
            int total = 0;
            URLConnection urlConnection = new URL(url).openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.connect();
            String filename = url.substring(url.lastIndexOf("/") + 1);
            String headField = urlConnection.getHeaderField("Content-Disposition");
            if (headField != null) {
                // The pattern captures the quoted value after filename=, so a header containing
                // filename="x.bin" gives x.bin.
                Matcher matcher = Pattern.compile(".*filename=\"(.*)\"").matcher(headField);
                if (matcher.find()) {
                    // keep only the last path segment so the file stays inside path
                    filename = new File(matcher.group(1)).getName();
                }
            }
            InputStream is = urlConnection.getInputStream();
            int contentLength = urlConnection.getContentLength();

            // An unknown length is only logged; the copy continues until end of stream.
            if (contentLength <= 0) {
                Debug.Error("无法获知文件大小 " + url);
            }

            if (is != null) {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(path + "/" + filename);
                byte[] buf = new byte[1024];
                int ch = -1;
                while ((ch = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, ch);
                    total += ch;
                }
                fileOutputStream.close();
            } else {
                throw new RuntimeException("stream is null");
            }

            Debug.Log("download success");
            Debug.Log("totalTime=" + (System.currentTimeMillis() - startTime));
            is.close();
        } catch (Exception e) {
            Debug.Error("error: " + e.getMessage());
        }
    }

    /**
     * Opens this app's own store page, using the activity's package name.
     */
    public boolean openAppraise() {
        return openMarket(activity.getPackageName());
    }


    /**
     * Maps the channel id to a store app package: most names match case-insensitively and exactly,
     * but one branch matches any channel containing "google". An unknown channel gives an empty
     * string.
     */
    private String getMarketPackageName() {
        String marketPackage = "";
        String channelID = com.google.extra.platform.Utils.getChannel();
        if (channelID.equalsIgnoreCase("tencent")) {
            marketPackage = "com.tencent.android.qqdownloader";
        } else if (channelID.equalsIgnoreCase("huawei")) {
            marketPackage = "com.huawei.gamebox";
        } else if (channelID.equalsIgnoreCase("oppo")) {
            marketPackage = "com.oppo.market";
        } else if (channelID.equalsIgnoreCase("vivo")) {
            marketPackage = "com.bbk.appstore";
        } else if (channelID.equalsIgnoreCase("xiaomi")) {
            marketPackage = "com.xiaomi.market";
        } else if (channelID.equalsIgnoreCase("qihoo")) {
            marketPackage = "com.qihoo.appstore";
        } else if (channelID.contains("google")) {
            marketPackage = "com.android.vending";
        } else if (channelID.equalsIgnoreCase("baidu")) {
            marketPackage = "com.baidu.appsearch";
        } else if (channelID.equalsIgnoreCase("meizu")) {
            marketPackage = "com.meizu.mstore";
        } else if (channelID.equalsIgnoreCase("lenovo")) {
            marketPackage = "com.lenovo.leos.appstore";
        }
        return marketPackage;
    }

    /**
     * Returns false for an empty package name or when the channel maps to no store. The store
     * package is set on the intent only if it is installed, so otherwise any app handling market:
     * links may open. ActivityNotFoundException also gives false.
     */
    public boolean openMarket(String packageName) {
        String marketPackage = getMarketPackageName();
        boolean bRet = false;
        if (TextUtils.isEmpty(packageName)) {
            bRet = false;
        } else {
            if (marketPackage.length() > 0) {
                String marketUrl = "market://details?id=" + packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (isPackageInstalled(activity, marketPackage))
                    intent.setPackage(marketPackage);

                intent.setData(Uri.parse(marketUrl));

                try {
                    activity.startActivity(intent);
                    bRet = true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return bRet;
    }

    /**
     * Builds the names of all installed packages and checks whether the given name is among them;
     * an empty name gives false.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        boolean bInstalled = false;
        if (TextUtils.isEmpty(packageName)) {
            bInstalled = false;
        } else {
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
            List<String> pName = new ArrayList<>();
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    pName.add(pinfo.get(i).packageName);
                }
            }
            bInstalled = pName.contains(packageName);
        }
        return bInstalled;
    }
}
