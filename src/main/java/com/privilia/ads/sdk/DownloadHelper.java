/*
 * Drives app-install ads through DownloadManager and the system installer. download first tries to
 * launch an already installed app. It then checks any earlier download recorded in
 * DownloadDBAdapter, and otherwise enqueues a new APK download. The two receivers, registered by
 * registerReceiver, follow up: downloadReceiver parses the finished APK and opens the installer,
 * and installReceiver matches PACKAGE_ADDED back to the ad. The in-memory maps are lost when the
 * process dies, while database rows persist. Trackers fire when a download begins, when it ends,
 * and when the app is installed.
 */
package com.privilia.ads.sdk;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DownloadHelper {
    /**
     * Maps a DownloadManager id to the ad that started it. A concurrent map lets the receivers and
     * download read and write it without extra locking.
     */
    private static final Map<Long, AdResponse> responses = new ConcurrentHashMap<>();
    /**
     * Maps a package name to its download id. install fills it, and installReceiver consumes it.
     */
    private static final Map<String, Long> ids = new ConcurrentHashMap<>();
    private static final DownloadDBAdapter db = new DownloadDBAdapter(SDK.getContext()).open();

    private static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // The id defaults to -1 when the extra is missing.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    AdResponse response = responses.get(downloadId);
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                    if (cursor != null && cursor.moveToFirst()) {
                        // A non-null local URI is treated as a successful download.
                        Uri uri = getLocalUri(cursor);
                        cursor.close();
                        if (uri != null) {
                            Logging.i("DownloadHelper", "Download success", new HashMap<String, Object>() {{
                                put("target_url", response.getTargetUrl());
                            }});
                            response.trackReport(AdResponse.DOWNLOAD_ENDED_TRACKERS);
                            // If the APK cannot be parsed or the installer cannot start, the ad
                            // mapping is dropped. Otherwise it is kept until installReceiver sees
                            // the package.
                            if (!install(downloadId, response, uri)) {
                                responses.remove(downloadId);
                            }
                            return;
                        } else {
                            // When there is no local file, the record is forgotten and the
                            // download is removed, so a later click starts a fresh download.
                            db.delete(response.getTargetUrl());
                            downloadManager.remove(downloadId);
                        }
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        db.delete(response.getTargetUrl());
                    }
                    responses.remove(downloadId);
                    Logging.w("DownloadHelper", "Download failed", new HashMap<String, Object>() {{
                        put("target_url", response.getTargetUrl());
                    }});
                }
            } catch (Exception e) {
                Logging.e("DownloadHelper", "Download failed", e);
            }
        }
    };

    private static BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // The data string looks like "package:com.example.app", and the prefix is
                    // stripped to leave "com.example.app".
                    String packageName = intent.getDataString();
                    if (packageName != null) {
                        if (packageName.startsWith("package:")) {
                            packageName = packageName.substring("package:".length());
                        }
                        // Removing both entries ensures each install is reported at most once per
                        // download.
                        Long id = ids.remove(packageName);
                        if (id != null) {
                            AdResponse response = responses.remove(id);
                            if (response != null) {
                                String installedPackage = packageName;
                                Logging.i("DownloadHelper", "Install complete", new HashMap<String, Object>() {{
                                    put("target_url", response.getTargetUrl());
                                    put("package_name", installedPackage);
                                }});
                                response.trackReport(AdResponse.INSTALLED_TRACKERS);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logging.e("DownloadHelper", "Install failed", e);
            }
        }
    };

    static synchronized void download(Uri downloadUri, AdResponse response) {
        try {
            // Version 0 accepts any installed version. If the app is already present, it is
            // launched and nothing is downloaded.
            if (open(response.getAppBundle(), 0)) return;

            DownloadManager downloadManager = (DownloadManager) SDK.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            String url = downloadUri.toString();
            // The download URL becomes the ad's target URL, which keys the database row and
            // appears in the logs.
            response.setTargetUrl(url);
            DownloadDBAdapter.Result result = db.query(url);
            if (result != null) {
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(result.id));
                if (cursor != null && cursor.moveToFirst()) {
                    // A paused, pending or running earlier download only produces a toast and a
                    // return, so no duplicate is enqueued.
                    switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        case DownloadManager.STATUS_PAUSED:
                            Toast.makeText(SDK.getContext(), "下载已暂停，请手动恢复", Toast.LENGTH_SHORT).show();
                            cursor.close();
                            return;
                        case DownloadManager.STATUS_PENDING:
                            Toast.makeText(SDK.getContext(), "下载已挂起，网络恢复后继续", Toast.LENGTH_SHORT).show();
                            cursor.close();
                            return;
                        case DownloadManager.STATUS_RUNNING:
                            long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // Multiplying before dividing keeps integer precision. For example,
                            // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                            Toast.makeText(SDK.getContext(), "正在下载中，已完成 " + ((soFar * 100) / total) + "%，请耐心等待", Toast.LENGTH_SHORT).show();
                            cursor.close();
                            return;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Uses the package and version recorded after the earlier parse. If
                            // that version or newer is installed, the app is launched instead.
                            if (open(result.packageName, result.version)) {
                                cursor.close();
                                return;
                            }
                            // Otherwise it tries to reinstall from the existing file. It returns
                            // only if the installer started, and any failure falls through to a
                            // fresh download.
                            Uri uri = getLocalUri(cursor);
                            cursor.close();
                            if (uri != null) {
                                responses.put(result.id, response);
                                if (!install(result.id, response, uri)) {
                                    responses.remove(result.id);
                                } else {
                                    return;
                                }
                            }
                        // The break, like the default case for failed or unknown states, continues
                        // to enqueue a new download.
                        break;
                        default:
                            cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            }

            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                request.allowScanningByMediaScanner();
            }
            // The APK is saved in the app's external Downloads directory, named after the URL's
            // last path segment.
            request.setDestinationInExternalFilesDir(SDK.getContext(), Environment.DIRECTORY_DOWNLOADS, downloadUri.getLastPathSegment());

            long id = downloadManager.enqueue(request);
            // The row is recorded with an empty package and version 0 until install parses the
            // finished APK.
            db.update(url, id, "", 0);

            Toast.makeText(SDK.getContext(), "已开始下载", Toast.LENGTH_SHORT).show();
            responses.put(id, response);
            Logging.i("DownloadHelper", "Download start", new HashMap<String, Object>() {{
                put("target_url", response.getTargetUrl());
            }});
            response.trackReport(AdResponse.DOWNLOAD_BEGIN_TRACKERS);
        } catch (Exception e) {
            Logging.e("DownloadHelper", "Download failed", e);
        }
    }

    /**
     * Returns true only when the package is installed with a versionCode of at least version and
     * its launch intent starts. For example, installed 12 with requested 10 launches the app,
     * while requested 15 returns false. A null or empty package also returns false.
     */
    private static boolean open(String packageName, int version) {
        if (packageName != null && !packageName.isEmpty()) {
            PackageManager packageManager = SDK.getContext().getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                if (packageInfo == null || packageInfo.versionCode < version) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            try {
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SDK.getContext().startActivity(intent);
                    return true;
                }
            } catch (ActivityNotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * Any Throwable while reading or parsing the column yields null.
     */
    private static Uri getLocalUri(Cursor cursor) {
        Uri uri = null;
        try {
            uri = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
        } catch (Throwable ignored) {
        }
        return uri;
    }

    /**
     * Reads the package name and version code from the APK at the URI's path. It records them in
     * the ad, in ids for installReceiver, and in the database so later download calls can launch
     * the installed app. It returns true only once the installer activity has been started.
     */
    private static boolean install(long downloadId, AdResponse response, Uri uri) {
        PackageInfo packageInfo = SDK.getContext().getPackageManager().getPackageArchiveInfo(uri.getPath(), PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            return false;
        }
        response.setAppBundle(packageInfo.packageName);
        ids.put(packageInfo.packageName, downloadId);
        db.update(response.getTargetUrl(), downloadId, packageInfo.packageName, packageInfo.versionCode);
        try {
            Intent promptInstall = new Intent(Intent.ACTION_VIEW);
            promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
            SDK.getContext().startActivity(promptInstall);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    static void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        SDK.getContext().registerReceiver(downloadReceiver, intentFilter);
        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED carries a package: data URI, so the filter needs this scheme to match it.
        installFilter.addDataScheme("package");
        SDK.getContext().registerReceiver(installReceiver, installFilter);
    }
}
