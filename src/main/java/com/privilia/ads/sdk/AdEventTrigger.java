/*
 * Passes ad events on to an app-supplied AdListener and to listeners for custom actions. Each call
 * is posted to a Handler, so listener code runs on that Handler's looper, not on the caller's
 * thread. Every callback is wrapped so that an exception thrown by listener code is logged rather
 * than passed up. A custom action goes to the listener registered for it when there is one, and
 * otherwise to the single default listener. The opened flag pairs the two events: onAdClosed is
 * delivered only after an onAdOpened, and once per open.
 */
package com.privilia.ads.sdk;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

final class AdEventTrigger {

    private AdDefaultCustomListener adDefaultCustomListener;
    /**
     * A ConcurrentHashMap lets listeners be added or removed from any thread while dispatch reads
     * the map on the handler's thread. It rejects null keys and null values.
     */
    private Map<String, AdCustomListener> adCustomListeners = new ConcurrentHashMap<>();

    private AdListener adListener;
    private AtomicBoolean opened = new AtomicBoolean(false);

    /**
     * The no-argument Handler binds to the looper of the thread that builds this trigger, so that
     * thread must have a Looper.
     */
    private final Handler handler = new Handler();

    AdListener getAdListener() {
        return adListener;
    }

    void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    AdDefaultCustomListener getAdDefaultCustomListener() {
        return adDefaultCustomListener;
    }

    void setAdDefaultCustomListener(AdDefaultCustomListener listener) {
        this.adDefaultCustomListener = listener;
    }

    AdCustomListener getAdCustomListener(String action) {
        return adCustomListeners.get(action);
    }

    void setAdCustomListener(String action, AdCustomListener listener) {
        adCustomListeners.put(action, listener);
    }

    void removeAdCustomListener(String action) {
        adCustomListeners.remove(action);
    }

    void removeAllAdCustomListener() {
        adCustomListeners.clear();
    }

    void dispatch(final String action, final String data) {
        // The listener is looked up inside the posted task, so the one registered when the task
        // runs receives the event, not the one registered when dispatch was called.
        handler.post(() -> {
            try {
                final AdCustomListener adCustomListener = getAdCustomListener(action);
                if (adCustomListener != null) {
                    adCustomListener.on(data);
                } else if (adDefaultCustomListener != null) {
                    adDefaultCustomListener.on(action, data);
                }
            } catch (Throwable e) {
                Logging.w("AdCustomListener", e);
            }
        });
    }

    void callOnAdRendered() {
        // The field is checked now and read again when the task runs. If it was cleared in
        // between, the call fails inside the try and is only logged.
        if (adListener != null) {
            handler.post(() -> {
                try {
                    adListener.onAdRendered();
                } catch (Throwable e) {
                    Logging.w("AdListener", e);
                }
            });
        }
    }

    void callOnAdImpressionFinished() {
        if (adListener != null) {
            handler.post(() -> {
                try {
                    adListener.onAdImpressionFinished();
                } catch (Throwable e) {
                    Logging.w("AdListener", e);
                }
            });
        }
    }

    void callOnAdImpressionReceivedError(final int errorCode, final String description) {
        if (adListener != null) {
            handler.post(() -> {
                try {
                    adListener.onAdImpressionReceivedError(errorCode, description);
                } catch (Throwable e) {
                    Logging.w("AdListener", e);
                }
            });
        }
    }

    void callOnAdLoaded() {
        if (adListener != null) {
            handler.post(() -> {
                try {
                    adListener.onAdLoaded();
                } catch (Throwable e) {
                    Logging.w("AdListener", e);
                }
            });
        }
    }

    void callOnAdFailedToLoad(final Exception error) {
        if (adListener != null) {
            handler.post(() -> {
                try {
                    adListener.onAdFailedToLoad(error);
                } catch (Throwable e) {
                    Logging.w("AdListener", e);
                }
            });
        }
    }

    void callAdClicked() {
        if (adListener != null) {
            handler.post(() -> {
                try {
                    adListener.onAdClicked();
                } catch (Throwable e) {
                    Logging.w("AdListener", e);
                }
            });
        }
    }

    void callOnAdLeftApplication() {
        if (adListener != null) {
            handler.post(() -> {
                try {
                    adListener.onAdLeftApplication();
                } catch (Throwable e) {
                    Logging.w("AdListener", e);
                }
            });
        }
    }

    void callOnAdOpened() {
        if (adListener != null) {
            // Set before posting, so a close that arrives right afterwards already sees the flag.
            opened.set(true);
            handler.post(() -> {
                try {
                    adListener.onAdOpened();
                } catch (Throwable e) {
                    Logging.w("AdListener", e);
                }
            });
        }
    }

    void callOnAdClosed() {
        // compareAndSet means that two opens followed by two closes deliver a single close, and a
        // close with no open before it delivers nothing.
        if (adListener != null && opened.compareAndSet(true, false)) {
            handler.post(() -> {
                try {
                    adListener.onAdClosed();
                } catch (Throwable e) {
                    Logging.w("AdListener", e);
                }
            });
        }
    }
}
