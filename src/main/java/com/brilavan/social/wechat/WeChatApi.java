/*
 * Wraps the WeChat OpenSDK behind one shared instance that resolves app credentials, registers the
 * app, runs OAuth login and sends share requests. init scans bundled asset XML for an entry whose
 * package matches this app, fills APP_ID and APP_SECRET, registers through initWXInfo, then
 * initGetWXInfo applies any cached config XML and starts a fetch thread. login reuses a
 * still-valid access token, refreshes one younger than 30 days, or starts a fresh authorization;
 * onResp_SendAuth receives the SDK's reply and GetLoginAccessTokenTask trades the code for a
 * token. Share methods pass checkShareReady and then work on a new thread that ends in
 * sendWeChatMessage. The static credentials, initState (guarded by synchronized(this)) and the
 * stored callbacks are shared by all these paths.
 */
package com.brilavan.social.wechat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.utils.BitmapUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.common.utils.XMLUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class WeChatApi{
    /**
     * Credentials are static and read at request time; init overwrites APP_ID and APP_SECRET from
     * assets, and applyConfigXml overwrites all five together under the instance lock.
     */
    public static String APP_ID = "";
    public static String MCH_ID = "";
    public static String API_KEY = "";
    public static String APP_SECRET = "";
    public static String NOTIFYURL = "";

	public static interface UpdateUserInfoCallback {
		void onResult(WeChatUserInfo userInfo);
	}

	public static interface ShareCallback {
		void onResult(WeChatShareResult result);
	}

	public static interface LoginCallback {
		void onResult(WeChatLoginResult result);
	}
	
	/**
	 * Recreated on every init call; launchMiniProgram and sendWeChatMessage dereference it
	 * directly, so init must have run first.
	 */
	IWXAPI api;

	/**
	 * Set only by the two token paths, and only when the token exchange or refresh succeeds;
	 * isLogined and login's token-reuse check read it.
	 */
	WeChatLoginResult loginResult = null;
	
	WeChatUserInfo userInfo = null;
	
	/**
	 * Replaced by each login call; onResp_SendAuth drops replies while it is null, and the token
	 * task reports through it.
	 */
	LoginCallback loginCallback = null;
	
	ShareCallback shareCallback = null;
	
	/**
	 * Becomes true only when init found a matching asset appid and registered; checkShareReady
	 * gates on this, whereas login gates on appRegistered.
	 */
	boolean inited = false;
		
	private static WeChatApi instance;

    /**
     * Config-fetch lifecycle: NONE becomes LOADING on the first initGetWXInfo and FINISH once
     * applyConfigXml accepts a complete config; both changes happen under synchronized(this).
     */
    private int initState = 0;
    private final static int INIT_STATUS_NONE = 0;
    private final static int INIT_STATUS_LOADING = 1;
    private final static int INIT_STATUS_FINISH = 2;
    private final static String WECHAT_CONFIG_FILE = "WeChatApi";
    /**
     * Callers that arrive while a fetch is LOADING are queued here under the same lock.
     */
    List<InitGetWXInfoCallback> initCallbacks = new ArrayList<InitGetWXInfoCallback>();
    /**
     * True after initWXInfo has called registerApp; it stops later init calls from rescanning the
     * assets and gates login and isWXAppInstalled.
     */
    private boolean appRegistered = false;

    /**
     * Returns the config XML cached in a private preferences file, or "" when none was saved,
     * which makes initGetWXInfo skip the cache.
     */
    protected String loadCachedConfig(Context context) {
        SharedPreferences pref = context.getSharedPreferences("libSocialPrefsFile", context.MODE_PRIVATE);
        return pref.getString(WECHAT_CONFIG_FILE, "");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * later loadCachedConfig in the same process sees the value.
     */
    protected void saveCachedConfig(Context context, String xmlStr) {
        SharedPreferences pref = context.getSharedPreferences("libSocialPrefsFile", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(WECHAT_CONFIG_FILE, xmlStr);
        editor.apply();
    }

    /**
     * Registers again with the current APP_ID before sending, so credentials replaced by
     * applyConfigXml take effect; only the release mini program type is requested.
     */
    protected void launchMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.registerApp(APP_ID);

        api.sendReq(req);

    }

	public String getAppid() {
		return APP_ID;
	}
	
	public IWXAPI getIWXAPI() {
		return api;
	}
	
	/**
	 * Returns null once the token has expired, even though loginResult itself is still kept.
	 */
	public WeChatLoginResult getLoginResult() {
		if (isLogined()) {
			return loginResult;
		}
		return null;
	}
	
	public WeChatUserInfo getUserInfo() {
		return userInfo;
	}
	
	/**
	 * Steps run in order: create the SDK handle, scan the assets (only while unregistered),
	 * register and report success when an appid was found, then start or join the config fetch.
	 * When already inited, the callback fires at once and no fetch starts.
	 */
	public void init(Context context, InitCallback callback, boolean forceUpdateInfo) {
		LogUtil.i("WeChatApi", " init ");
        api = WXAPIFactory.createWXAPI(CoreManager.getInstance().getContext(), null);
		boolean bFindAppid = false;
		if (!appRegistered) {
			String packName = Utils.get_package_name();
		    try {
		        // The loop does not stop on a match, so when two files carry the same package the
		        // later file's appid and appkey win.
		        String[] files = context.getAssets().list("wxids");
		        if (null != files && files.length > 0) {
		            for (String mFileName : files) {
		                if (mFileName.endsWith(".xml")) {
		                    InputStream inStream = context.getAssets().open("wxids/" + mFileName);
		                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		                    DocumentBuilder builder = factory.newDocumentBuilder();
		                    Document doc = builder.parse(inStream);
		                    inStream.close();
		                    Element root = doc.getDocumentElement();
		                    if (root != null) {
		                    	Element e_package = (Element) root.getElementsByTagName("package").item(0);
		                    	// The package comparison ignores case, so "com.Foo.App" matches
		                    	// "com.foo.app"; files without a package element are skipped.
		                    	if (null != e_package && e_package.getTextContent().equalsIgnoreCase(packName)) {
			                    	Element e_AppId = (Element) root.getElementsByTagName("appid").item(0);
		                    		if (null != e_AppId) {
		                                APP_ID = e_AppId.getTextContent();
		                    			// appkey is optional: without it APP_SECRET keeps its
		                    			// previous value, but the appid still counts as found.
		                    			Element e_AppKey = (Element) root.getElementsByTagName("appkey").item(0);
		                    			if (null != e_AppKey) {
		                                    APP_SECRET = e_AppKey.getTextContent();
		                                }
		                                bFindAppid = true;
		                    		}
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
			}

		}

        LogUtil.i("WeChatApi", " init    mIsInited = " + inited);
		// If an appid was found, registration happens and the callback gets true right away;
		// either way, the fetch is then started or joined with WXInfoReadyCallback carrying
		// bFindAppid and the same callback.
		if (!inited) {
            if (bFindAppid) {
                if (initWXInfo()) {
                    inited = true;
                    if (null != callback) {
                        callback.onInitFinish(true);
                    }
                }
            }
			initGetWXInfo(new WXInfoReadyCallback(this, bFindAppid, callback));
		} else {
			if (null != callback) {
				callback.onInitFinish(true);
			}
		}
	}
	
	public void init(Context context, InitCallback callback) {
		init(context, callback, false);
	}
	
	public void init(Context context) {
		init(context, null);
	}

	/**
	 * Under the lock, FINISH answers true synchronously, LOADING queues the callback, and NONE
	 * makes this caller the one that loads. The loading itself runs after the lock is released, so
	 * other callers are not blocked by the preferences read or the thread start.
	 */
	public void initGetWXInfo(InitGetWXInfoCallback callback) {
        LogUtil.i("WeChatApi", " initGetWXInfo ");
		boolean doInit = false;

        synchronized(this) {
            if (initState == INIT_STATUS_FINISH) {
                callback.onInitFinish(true);
            } else if (initState == INIT_STATUS_LOADING) {
                initCallbacks.add(callback);
            } else if (initState == INIT_STATUS_NONE) {
                initState = INIT_STATUS_LOADING;
                doInit = true;
                initCallbacks.add(callback);
            }
        }
        LogUtil.i("WeChatApi", " initGetWXInfo  doInit = " + doInit + " , mGetWXInfo = " + initState);

		if (doInit) {
            boolean bCacheInited = false;
            // A cached config is applied before the network fetch, so credentials can be ready
            // early; whether that worked is passed on to the fetch thread.
            String config = loadCachedConfig(CoreManager.getInstance().getContext());
            if (config != null && config.length() > 0) {
                Log.d("WeChatApi", "read success");
                Log.d("WeChatApi", "config length = " + config.length());
                bCacheInited = applyConfigXml(config);
            }

            // Device and project identifiers are concatenated raw into a query string, with no URL
            // encoding.
            String dataStr = "pid=" + Utils.get_prjid()+
                    "&lsn=" + Utils.get_lsn() +
                    "&imsi=" + Utils.get_imsi() +
                    "&chlid=" + Utils.get_mmid() +
                    "&appid=" + Utils.get_appid() +
                    "&imei=" + Utils.get_imei() +
                    "&package=" + Utils.get_package_name();
            new WXInfoFetchThread(this, dataStr, bCacheInited).start();
        }
	}

    /**
     * Calls registerApp at most once per instance and always returns true.
     */
    public boolean initWXInfo() {
        LogUtil.i("WeChatApi", " initWXInfo ");
        if (!appRegistered) {
            api.registerApp(APP_ID);
        }
        appRegistered = true;
        return true;
    }

	public boolean isInited() {
		return inited;
	}
	
	/**
	 * Logged in means the token's retCode is 1 and its age is under expiresIn seconds: with
	 * expiresIn 7200, an age of 7,199,000 ms gives true and 7,200,000 ms gives false.
	 */
	public boolean isLogined() {
		if (loginResult != null) {
			WeChatLoginAccessTokenResult accessTokenResult = loginResult.getWeChatLoginAccessTokenResult();
			if (accessTokenResult.getRetCode() == 1) {
				long now = System.currentTimeMillis();
				long loginTimeMillis = accessTokenResult.loginTimeMillis;
				int expiresIn = accessTokenResult.expiresIn;
				if (now - loginTimeMillis < expiresIn * 1000) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Probes by reflection for the callback activity that the SDK looks for under the app
	 * package's wxapi subpackage.
	 */
	public boolean isSupportCommon() {
		boolean result = false;
		try {
            Class.forName(Utils.get_package_name() + ".wxapi.WXEntryActivity");
			result = true;
		} catch (ClassNotFoundException e) {
		}
		return result;
	}

	public boolean isSupportPay() {
		boolean result = false;
		try {
            Class.forName(Utils.get_package_name() + ".wxapi.WXPayEntryActivity");
			result = true;
		} catch (ClassNotFoundException e) {
		}
		return result;
	}
	
	/**
	 * Before registration this returns false without consulting the SDK.
	 */
	public boolean isWXAppInstalled() {
        if (!appRegistered) {
            return false;
        }
		return api.isWXAppInstalled();
	}
	
	/**
	 * Reports only whether registration happened; no WeChat version is checked here.
	 */
	public boolean isWXAppSupportAPI() {
        if (!appRegistered) {
            return false;
        }
		return true;
	}
	
	public void login(LoginCallback callback) {
		login(false, callback);
	}
	
	/**
	 * Clears the activity handler's static callback and stores the new one. Readiness is checked
	 * in order: registration, then install, then API support. The first failure is reported with
	 * retCode 0 and a reason, and the method returns.
	 */
	public void login(boolean forceOAuth, LoginCallback callback) {
		WeChatActivityHandler.mWeChatActivityHandlerCallback = null;
		loginCallback = callback;
		// Reuses the stored result so its token data can decide between reuse, refresh and a fresh
		// authorization.
		WeChatLoginResult result = loginResult == null ? new WeChatLoginResult() : loginResult;
		
		// check is ready
		boolean isReady = true;
		if (!appRegistered) {
			isReady = false;
			result.setRetCode(0);
			result.setReason("登录微信失败，尚未初始化完成，请稍后再试！");
		} else if (!WeChatApi.getInstance().isWXAppInstalled()) {
			isReady = false;
			result.setRetCode(0);
			result.setReason("微信登录授权失败，尚未安装微信！");
		} else if (!WeChatApi.getInstance().isWXAppSupportAPI()) {
			isReady = false;
			result.setRetCode(0);
			result.setReason("微信登录授权失败，版本过低，请升级微信版本！");
		}
		if (!isReady) {
			if (callback != null) {
				callback.onResult(result);
			}
			return;
		}
		
		// With expiresIn 7200 and 3 hours since login, diff is 10,800,000 ms: past the 7,200,000
		// ms lifetime but under 30 days, so the refresh path runs. Beyond 30 days, a fresh
		// authorization starts.
		if (!forceOAuth) {
			// check access token
			WeChatLoginAccessTokenResult acessTokenResult = result.getWeChatLoginAccessTokenResult();
			if (acessTokenResult.getRetCode() == 1) {
				long now = System.currentTimeMillis();
				long lastTime = acessTokenResult.loginTimeMillis;
				int expiresIn = acessTokenResult.expiresIn;
				long diff = now - lastTime;
				if (diff < expiresIn * 1000) {
					callback.onResult(result);
					return;
				} else if (diff < 30L * 24 * 60 * 60 * 1000) {
					// the refresh token lasts 30 days
					result.setRetCode(0);
					result.setReason("正在更新微信登录信息...");
					// RefreshLoginTask begins its work in its constructor, so the instance is not
					// kept.
					new RefreshLoginTask(result);
					return;
				}
			}
		}
		
		// check and do oauth
		startAuthTask();
	}
	
	/**
	 * Copies the code, state, url, lang and country from the reply into a fresh result. ERR_OK
	 * hands over to the token exchange, which reports later; a cancel reports retCode 2; every
	 * other code reports a failure reason.
	 */
	public void onResp_SendAuth(BaseResp resp) {
		if (loginCallback == null) {
			return;
		}
		WeChatLoginResult result = new WeChatLoginResult();
		WeChatLoginAuthResult loginAuthResult = result.getWeChatLoginAuthResult();
		if (!(resp instanceof SendAuth.Resp)) {
			loginAuthResult.setRetCode(0);
			result.setRetCode(0);
			result.setReason("授权登录发生错误");
			loginCallback.onResult(result);
			return;
		} else {
			SendAuth.Resp r = (SendAuth.Resp) resp;
			if (!TextUtils.isEmpty(r.code)) {
                Log.d("WeChatApi", "resp token received");
				loginAuthResult.code = r.code;
			}

			loginAuthResult.state = r.state;
			loginAuthResult.url = r.url;
			loginAuthResult.lang = r.lang;
			loginAuthResult.country = r.country;

			String msg = "授权登录失败";
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					loginAuthResult.setRetCode(1);
					result.setRetCode(0);
					result.setReason("授权登录成功，加载微信用户参数");
					// From API 11, plain execute() runs tasks one at a time on a shared serial
					// executor, so the thread pool is chosen explicitly there.
					if (Build.VERSION.SDK_INT >= 11) {
						new GetLoginAccessTokenTask(result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new GetLoginAccessTokenTask(result).execute();
					}
					return;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					loginAuthResult.setRetCode(2);
					result.setRetCode(2);
					msg = "授权登录取消";
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
				default:
					loginAuthResult.setRetCode(0);
					loginAuthResult.setRetCode(0);
					msg = "授权登录失败";
					break;
			}
			result.setReason(msg);
			loginCallback.onResult(result);
		}
	}
	
	/**
	 * Maps SDK codes to share retCodes: 1 for success, 2 for cancel, 0 for denial or any other
	 * code. The result is reported only when shareCallback is set.
	 */
	public void onResp_SendMessage(BaseResp resp) {
		WeChatShareResult result = new WeChatShareResult();
		result.setRetCode(0);
		String msg = "分享失败";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result.setRetCode(1);
			msg = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result.setRetCode(2);
			msg = "分享取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result.setRetCode(0);
			msg = "分享被拒绝";
			break;
		default:
			break;
		}
		result.setReason(msg);
		if (shareCallback != null) {
			shareCallback.onResult(result);
		}
	}
	
	/**
	 * Every share method checks readiness synchronously, reporting any failure on the caller's
	 * thread, and then builds and sends the message on a new thread through a task given this
	 * instance.
	 */
	public void shareGif(String title, String desc, int scene, String gifUrl, Bitmap imageBitmap, ShareCallback callback) {
		if (!checkShareReady(callback)) {
			return;
		}
		new Thread(new ShareGifTask(this, callback, gifUrl, title, desc, scene, imageBitmap)).start();
	}

	public void shareImage(String title, String desc, int scene, Bitmap imageBitmap, ShareCallback callback) {
		if (!checkShareReady(callback)) {
			return;
		}
		new Thread(new ShareImageTask(this, callback, imageBitmap, title, desc, scene)).start();	
	}

	public void shareMiniProgram(String webpageUrl, String userName, String path, String title, String desc, int scene,
			Bitmap imageBitmap, ShareCallback callback) {
		if (!checkShareReady(callback)) {
			return;
		}
		new Thread(new ShareMiniProgramTask(this, callback, webpageUrl, userName, path, title, desc, scene, imageBitmap)).start();
	}
	
	public void shareText(String title, String desc, int scene, ShareCallback callback) {
		if (!checkShareReady(callback)) {
			return;
		}
		new Thread(new ShareTextTask(this, callback, desc, title, scene)).start();

	}

	public void shareVideo(String title, String desc, String videoUrl, String videoLowBandUrl, int scene, Bitmap imageBitmap, ShareCallback callback) {
		if (!checkShareReady(callback)) {
			return;
		}
		new Thread(new ShareVideoTask(this, callback, title, videoUrl, videoLowBandUrl, scene, imageBitmap)).start();
	}
	
	public void shareWebpage(String title, String desc, String url, int scene, Bitmap imageBitmap, ShareCallback callback) {
		if (!checkShareReady(callback)) {
			return;
		}
		new Thread(new ShareWebpageTask(this, callback, title, desc, url, scene, imageBitmap)).start();
	}
	
	/**
	 * A stored result with a nonzero retCode goes straight to fetching the user info; otherwise
	 * login runs first, with a callback that wraps the caller's.
	 */
	public void updateUserInfo(final UpdateUserInfoCallback callback) {
		if (loginResult != null && loginResult.getRetCode() != 0) {
			updateUserInfo2(callback);
		} else {
			login(new UpdateUserInfoLoginCallback(this, callback));
		}
	}
	
	public void updateUserInfo2(UpdateUserInfoCallback callback) {
		new Thread(new UpdateUserInfoTask(this, callback)).start();
	}
	
	public interface InitCallback {
		void onInitFinish(boolean ok);
	}
	
	/**
	 * Created lazily, with no locking around the null check.
	 */
	public static WeChatApi getInstance() {
		if (instance == null) {
			instance = new WeChatApi();
		}
		return instance;
	}
	
	/**
	 * Accepts a config only when resultCode parses to 0; Integer.parseInt throws on a non-numeric
	 * value. The method returns true even when one of the five fields is missing, but the
	 * credentials and initState change only when all five are present.
	 */
	private boolean applyConfigXml(String xmlCfg) {
        Map<String, String> values = XMLUtils.decodeXml(xmlCfg);
        if (values != null) {
            String resultstr = values.get("resultCode");
            if (resultstr != null) {
                int ret = Integer.parseInt(resultstr);
                if (ret == 0) {
                    String appId = values.get("appid");
                    String mchId = values.get("mchid");
                    String apiKey = values.get("apikey");
                    String secretKey = values.get("appsecret");
                    String notifyurl = values.get("notifyurl");

                    if (appId != null && mchId != null && apiKey != null && secretKey != null && notifyurl != null) {
                        synchronized(this) {
                            APP_ID = appId;
                            MCH_ID = mchId;
                            API_KEY = apiKey;
                            APP_SECRET = secretKey;
                            NOTIFYURL = notifyurl;
                            // Setting FINISH under the lock that initGetWXInfo takes means later
                            // callers are answered at once instead of queued.
                            initState = INIT_STATUS_FINISH;
                        }

                        // Posted to the UI thread only after the lock has been released.
                        ThreadUtil.runOnUiThread(new ConfigReadyRunnable(this));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks run in order: initialization, then install, then API support. A failure result with
     * retCode 0 and a reason goes to the callback; success returns true without calling it.
     */
    private boolean checkShareReady(ShareCallback callback) {
		boolean result = false;
		WeChatShareResult shareResult = new WeChatShareResult();
		shareResult.setRetCode(0);
		String msg;
		if (!inited) {
			msg = "微信分享失败，尚未初始化完成，请稍后再试！";
			shareResult.setReason(msg);
		} else if (!WeChatApi.getInstance().isWXAppInstalled()) {
			msg = "微信尚未安装，无法分享！";
			shareResult.setReason(msg);
		} else if (!WeChatApi.getInstance().isWXAppSupportAPI()) {
			msg = "微信版本过低，无法分享，请升级微信版本！";
			shareResult.setReason(msg);
		} else {
			result = true;
		}
		if (!result) {
			if (callback != null) {
				callback.onResult(shareResult);
			}
		}
		return result;
	}
	
	private void startAuthTask() {
		new Thread(new AuthTokenRunnable(this)).start();
	}
	
	/**
	 * A live thumbnail is compressed into thumbData and the caller's bitmap is recycled
	 * afterwards, so it cannot be drawn again. The transaction is "<type>_<millis>", for example
	 * "5_123456", or just the millis when mediaObject is null.
	 */
	final void sendWeChatMessage(String title, String description, int scene, Bitmap thumbBitmap,
                                 WXMediaMessage.IMediaObject mediaObject) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = title;
        msg.description = description;

		Bitmap thumb = thumbBitmap;
		if (thumb != null && !thumb.isRecycled()) {
			Bitmap compressedBmp = BitmapUtils.bmpCompress(thumb);
            msg.thumbData = BitmapUtils.bmpToByteArray(compressedBmp, true);
            Log.d("WeChatApi", "msg.thumbData.length = " + msg.thumbData.length);
			thumb.recycle();
		}

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        req.transaction = mediaObject == null ? String.valueOf(System.currentTimeMillis()) : mediaObject.type() + "_" + System.currentTimeMillis();
        // Registers again before every send, as launchMiniProgram does, so the current APP_ID is
        // used.
        api.registerApp(APP_ID);
        api.sendReq(req);
    }
	
	public static interface InitGetWXInfoCallback {
		void onInitFinish(boolean ok);
	}
	
	/**
	 * Trades the authorization code for an access token: onPreExecute shows a progress dialog on
	 * the UI thread, doInBackground does the HTTP GET and parses the body, and onPostExecute
	 * dismisses the dialog and reports to loginCallback on the UI thread.
	 */
	public class GetLoginAccessTokenTask extends AsyncTask<Void, Void, Void> {
	
		WeChatLoginResult loginResult = null;
		
		ProgressDialog progressDialog;
		
		public GetLoginAccessTokenTask(WeChatLoginResult result) {
			loginResult = result;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			WeChatLoginAuthResult loginAuthResult = loginResult.getWeChatLoginAuthResult();
			WeChatLoginAccessTokenResult accessTokenResult = loginResult.getWeChatLoginAccessTokenResult();
			// Combines the credentials current at run time with the code from the auth reply.
			String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
					APP_ID, APP_SECRET, loginAuthResult.code);
            Log.d("WeChatApi", "get access token");

			String body = (new HttpClient()).get(url).getBody();
			String msg = "";
			// A null or empty body is recorded as ERR_HTTP, and both result levels get retCode 0.
			if (body == null || body.length() == 0) {
				accessTokenResult.localRetCode = WeChatLoginAccessTokenResult.LocalRetCode.ERR_HTTP;
				accessTokenResult.setRetCode(0);
				loginResult.setRetCode(0);
				msg = "登录微信失败，获取授权信息错误";
				loginResult.setReason(msg);
			} else {
				accessTokenResult.parseFrom(body);
				if (accessTokenResult.localRetCode == WeChatLoginAccessTokenResult.LocalRetCode.ERR_OK) {
                    Log.d("WeChatApi", "onPostExecute, access token received");
					accessTokenResult.setRetCode(1);
					loginResult.setRetCode(1);
					loginResult.setReason("登录微信成功");
					// Only a successful exchange is stored in the outer instance, where isLogined
					// and login's reuse check read it.
					WeChatApi.this.loginResult = loginResult;
				} else {
					accessTokenResult.setRetCode(0);
					loginResult.setRetCode(0);
					msg = "登录微信失败，原因" + accessTokenResult.localRetCode.name();
					loginResult.setReason(msg);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			loginCallback.onResult(loginResult);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(CoreManager.getInstance().getContext(), "提示", "正在登录中...");
		}
	}

	/**
	 * Refresh path: the constructor posts a progress runnable to the UI thread and starts
	 * RefreshTokenThread with this task. refreshAccessToken handles success and failure the same
	 * way as the code exchange, but it sends the stored refresh token.
	 */
	class RefreshLoginTask {
		WeChatLoginResult loginResult = null;
		ProgressDialog progressDialog;
	
		public RefreshLoginTask(WeChatLoginResult result) {
			loginResult = result;
            ThreadUtil.runOnUiThread(new ShowProgressRunnable(this, WeChatApi.this));
            new RefreshTokenThread(this, WeChatApi.this).start();
		}

        protected void refreshAccessToken() {
            WeChatLoginAccessTokenResult accessTokenResult = loginResult.getWeChatLoginAccessTokenResult();
            String refreshToken = accessTokenResult.refreshToken;
            String url = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&refresh_token=%s&grant_type=refresh_token",
                    APP_ID, refreshToken);
            Log.d("WeChatApi", "refresh access token");

            // A null or empty body is recorded as ERR_HTTP; otherwise parseFrom decides via
            // localRetCode, and only success replaces the outer loginResult.
            String body = (new HttpClient()).get(url).getBody();
            String msg = "";
            if (body == null || body.length() == 0) {
                accessTokenResult.localRetCode = WeChatLoginAccessTokenResult.LocalRetCode.ERR_HTTP;
                accessTokenResult.setRetCode(0);
                loginResult.setRetCode(0);
                msg = "登录微信失败，更新微信参数错误";
                loginResult.setReason(msg);
            } else {
                accessTokenResult.parseFrom(body);
                if (accessTokenResult.localRetCode == WeChatLoginAccessTokenResult.LocalRetCode.ERR_OK) {
                    Log.d("WeChatApi", "onPostExecute, access token received");
                    accessTokenResult.setRetCode(1);
                    loginResult.setRetCode(1);
                    loginResult.setReason("登录微信成功");
                    WeChatApi.this.loginResult = loginResult;
                } else {
                    accessTokenResult.setRetCode(0);
                    loginResult.setRetCode(0);
                    msg = "登录微信失败，原因" + accessTokenResult.localRetCode.name();
                    loginResult.setReason(msg);
                }
            }
        }
	}
}
