/*
 * Loads one full-screen ad per ad unit and launches InterstitialAdActivity to show it. The
 * constructor registers this instance's AdEventTrigger in the static triggers map under the ad
 * unit id, which is how the activity reaches the listeners, then starts a load. A successful load
 * persists the ad JSON, a timestamp and the preload list in the privilia_cache preferences, and
 * isLoaded reads them back. show polls until the ad is ready or the timeout passes; showing clears
 * the stored ad and, except for splash ads, starts the next load.
 */
package com.privilia.ads.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class InterstitialAd {

  private static final long millisOfHour = 3600 * 1000;
  static final int INTERSTITIAL = 0;
  static final int SPLASH = 1;
  static final int REWARDED_VIDEO = 2;
  /**
   * Keyed by ad unit id and read by InterstitialAdActivity; a newer instance with the same id
   * overwrites the entry.
   */
  static final Map<String, AdEventTrigger> triggers = new ConcurrentHashMap<>();
  static final Map<String, AdVideoListener> adVideoListeners = new ConcurrentHashMap<>();
  private final AdEventTrigger trigger = new AdEventTrigger();
  /**
   * Retry delay in ms, doubled after each failure while below 30 s: 1000, 2000, 4000, 8000, 16000,
   * 32000, then it stays.
   */
  private final AtomicInteger interval = new AtomicInteger(1000);
  private final Handler handler = new Handler();
  private String adUnitId;
  private String data;
  private boolean loading = false;
  private boolean loaded;
  private int adType;
  private boolean immersiveModeEnabled = true;
  private long startTime = 0;
  private int autoRetry = 5;
  private int retried = 0;
  private Set<String> preloads;
  private SharedPreferences preferences;

  /**
   * Creates a new InterstitialAd.
   *
   * @param adUnitId the ad unit id key.
   */
  public InterstitialAd(String adUnitId, int adType) {
    this.adUnitId = adUnitId;
    this.adType = adType;
    triggers.put(adUnitId, trigger);
    loadAd();
  }

  public InterstitialAd(String adUnitId) {
    this(adUnitId, INTERSTITIAL);
  }

  private void loadFromCache() {
    preferences = SDK.getContext().getSharedPreferences("privilia_cache", Context.MODE_PRIVATE);
    data = preferences.getString(adUnitId, null);
    long cacheDate = preferences.getLong(adUnitId + "_date", 0);
    preloads = preferences.getStringSet(adUnitId + "_preloads", null);
    // Entries older than one hour count as absent; a missing date reads as 0 and so always
    // expires.
    if (cacheDate + millisOfHour < System.currentTimeMillis()) {
      data = null;
    }
    loaded = data != null && !data.isEmpty();
  }

  public AdVideoListener getAdVideoListener() {
    return adVideoListeners.get(getAdUnitId());
  }

  public void setAdVideoListener(AdVideoListener listener) {
    adVideoListeners.put(getAdUnitId(), listener);
  }

  public AdListener getAdListener() {
    return trigger.getAdListener();
  }

  public void setAdListener(AdListener listener) {
    trigger.setAdListener(listener);
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  /**
   * Return true if ad is loaded.
   */
  public boolean isLoaded() {
    // Reads the cache only while nothing is loaded in memory; once loaded, every preload must
    // still be in CacheManager or the ad reports not ready, without clearing loaded.
    if (!loaded) {
      loadFromCache();
    }

    if (loaded) {
      if (preloads == null) {
        return true;
      }

      for (String preload : preloads) {
        if (CacheManager.get(preload) == null) {
          return false;
        }
      }

      return loaded;
    }

    return loaded;
  }

  public void autoRetry(int autoRetry) {
    this.autoRetry = autoRetry;
  }

  private void loadAd() {
    // Skips the request when a fresh stored ad exists or one is in flight; isLoaded also opens
    // preferences, which the success branch writes to.
    if (isLoaded() || loading) {
      return;
    }
    loading = true;
    int width = ScreenInfo.getWidth(), height = ScreenInfo.getHeight();

    if (adType == INTERSTITIAL) {
      width = 640;
      height = 960;
    }

    AdRequest.request(adUnitId, width, height, (response, e) -> {
      loading = false;
      if (e != null) {
        trigger.callOnAdFailedToLoad(e);
        // retried and interval are never reset, so with the default autoRetry of 5 at most five
        // retries follow the first failure, across the instance's lifetime.
        if ((retried++) < autoRetry) {
          int delay = interval.get();
          if (delay < 30 * 1000) {
            interval.set(delay * 2);
          }
          handler.postDelayed(this::loadAd, delay);
        }
      } else {
        // Caches the script and preloads, then stores the JSON with a timestamp so a later
        // isLoaded, here or in another instance, finds it within the hour.
        CacheManager.cache(response.getJsPath());
        CacheManager.cache(response.getPreloads());
        data = response.getJSON().toString();
        preferences.edit()
            .putString(adUnitId, data)
            .putLong(adUnitId + "_date", System.currentTimeMillis())
            .putStringSet(adUnitId + "_preloads",
                new HashSet<>(Arrays.asList(response.getPreloads())))
            .apply();
        loaded = true;
        trigger.callOnAdLoaded();
      }
    });
  }

  /**
   * Returns the default AdCustomListener.
   */
  public AdDefaultCustomListener getAdDefaultCustomListener() {
    return trigger.getAdDefaultCustomListener();
  }

  /**
   * Sets the default AdCustomListener.
   */
  public void setAdDefaultCustomListener(AdDefaultCustomListener listener) {
    trigger.setAdDefaultCustomListener(listener);
  }

  /**
   * Returns the AdCustomListener for a specified custom event name.
   */
  public AdCustomListener getAdCustomListener(String name) {
    return trigger.getAdCustomListener(name);
  }

  /**
   * Sets the AdCustomEventListener for a specified custom event name.
   */
  public void setAdCustomListener(String name, AdCustomListener listener) {
    trigger.setAdCustomListener(name, listener);
  }

  /**
   * Deletes AdCustomListener for a specified custom name.
   */
  public void removeAdCustomListener(String name) {
    trigger.removeAdCustomListener(name);
  }

  public void setImmersiveMode(boolean enabled) {
    immersiveModeEnabled = enabled;
  }

  /**
   * Show Interstitial Ad once it is loaded, unless the timeout passes first.
   *
   * @param timeout the maximum interval in millisecond to show ad.
   */
  public void show(long timeout) {
    startTime = System.currentTimeMillis();
    showAd(timeout);
  }

  /**
   * Call show(long timeout) with a default timeout of 3000.
   */
  public void show() {
    show(3000);
  }

  private void showAd(long timeout) {
    // Checks every 200 ms and gives up silently once the timeout has elapsed; show(3000) allows
    // about 15 checks.
    if (System.currentTimeMillis() - startTime < timeout) {
      if (isLoaded()) {
        showAd();
      } else {
        handler.postDelayed(() -> showAd(timeout), 200);
      }
    }
  }

  private void showAd() {
    Context context = SDK.getContext();
    // NEW_TASK lets startActivity work even when SDK.getContext() is not an Activity context.
    Intent intent = new Intent(context, InterstitialAdActivity.class);
    intent.putExtra("ad_unit_id", getAdUnitId());
    intent.putExtra("data", data);
    intent.putExtra("immersive", immersiveModeEnabled);
    intent.putExtra("ad_type", adType);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    // Each ad is shown once: memory and the stored entry are cleared, so isLoaded stays false
    // until a new load succeeds; splash ads start no follow-up load.
    data = null;
    loaded = false;
    preferences.edit()
        .remove(adUnitId)
        .remove(adUnitId + "_date")
        .remove(adUnitId + "_preloads")
        .apply();
    if (adType != SPLASH) {
      loadAd();
    }
  }
}
