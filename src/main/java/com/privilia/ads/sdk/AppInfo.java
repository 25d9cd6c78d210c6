/*
 * Reads the host app's label, package name and version name once when the class loads, and keeps
 * which packages from a given list are installed.
 */
package com.privilia.ads.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;

final class AppInfo {
    private static String name = "";
    private static String bundle = "";
    private static String version = "";
    private static JSONArray bundles = new JSONArray();

    static {
        Context context = SDK.getContext();

        try {
            PackageManager pm = context.getPackageManager();
            // Set first because the next line reads it back through getBundle(); if the lookup
            // fails, it stays set while name and version stay empty.
            bundle = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(getBundle(), 0);
            name = pm.getApplicationLabel(context.getApplicationInfo()).toString();
            // A null versionName becomes an empty string.
            version = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    static boolean isInstalled(String packageName) {
        try {
            // Any exception, including an unknown package, counts as not installed.
            return SDK.getContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    static String getName() {
        return name;
    }

    static String getBundle() {
        return bundle;
    }

    static String getVersion() {
        return version;
    }

    static JSONArray getBundles() {
        return bundles;
    }

    static synchronized void setBundles(JSONArray bundles) {
        // Builds a new array and swaps it in whole; for input ["a","b"] with only "b" installed,
        // bundles becomes ["b"].
        JSONArray installedBundles = new JSONArray();
        int size = bundles.length();
        String bundle;
        for (int i = 0; i < size; i++) {
            bundle = bundles.optString(i);
            if (isInstalled(bundle)) {
                installedBundles.put(bundle);
            }
        }
        AppInfo.bundles = installedBundles;
    }
}
