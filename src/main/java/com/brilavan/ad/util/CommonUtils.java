/*
 * Keeps a shared map of package names, filled from a cached comma-separated string and refreshed
 * by an async request. It also has helpers for random notice numbers and for turning a JSON object
 * into a string map.
 */
package com.brilavan.ad.util;

import android.content.Context;
import android.text.TextUtils;

import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.utils.HostUtils;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	static String signSalt = "YOUR_KEY_PLACEHOLDER";
	public static HashMap<String, String> selfPackageName = new HashMap<String, String>();

	private static void downloadSelfPackageList(String path){
		Context context = CoreManager.getInstance().getContext();
		String servletUrl = HostUtils.getHostUrl(context, false, "u", "/downloadFileServlet");
		String params = "appid=" + Utils.get_appid() + "&cha_id=" + Utils.getChannel() + "&pid=" + Utils.get_prjid() + "&path="+"selfpkg";
		String urlPath = servletUrl + "?" + params;
		HttpClientManager.getInstance().getDataAsync(urlPath, null, new SelfPackageCallback(), "");
	}
	static void parseSelfPackageNames(String packageStr){
		if (!TextUtils.isEmpty(packageStr)) {
			String[] pkg = packageStr.split(",");
			if (pkg != null && pkg.length > 0) {
				for (String p : pkg) {
					selfPackageName.put(p, "");
				}
			}
		}
	}
	/**
	 * max 100 gives getNum(120, 150), so a value from 120 to 149; a max of zero or less gives 0.
	 */
	public static int getLossNotice(int max) {
		return getNum((int) (max * 1.2), (int) (max * 1.5));
	}

	/**
	 * The result runs from min up to, but not including, max. When max is not above min it returns
	 * 0, not min.
	 */
	public static int getNum(int min, int max) {
		if (max > min) {
			return min + new Random().nextInt(max - min);
		} else {
			return 0;
		}
	}

	/**
	 * high 100 gives 85 to 98. high 1 truncates both bounds to 0 and returns 0.
	 */
	public static int getSecondWinNotice(int high) {
		return getNum((int) (high * 0.85), (int) (high * 0.99));
	}

	/**
	 * Parse errors in the cached string are dropped, and the download starts whether or not a
	 * cache exists.
	 */
	public static void getSelfPackage() {
		String packageStr = MMKVUtils.getString("self_packageName", "");
		if(!TextUtils.isEmpty(packageStr)) {
			try {
				parseSelfPackageNames(packageStr);
			} catch (Exception e) {
			}
		}
		downloadSelfPackageList(Utils.getChannel() + ".txt");
	}

	/**
	 * Empty input or an empty object yields an empty map. A JSONException ends the loop but keeps
	 * the entries added so far.
	 */
	public static HashMap<String, String> string2Map(String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject object;
		try {
			if(!TextUtils.isEmpty(value)) {
				object = new JSONObject(value);
				JSONArray names = object.names();
				// names() is null for an empty object
				if (names != null) {
					for (int i = 0; i < names.length(); i++) {
						map.put(names.getString(i), object.getString(names.getString(i)));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
