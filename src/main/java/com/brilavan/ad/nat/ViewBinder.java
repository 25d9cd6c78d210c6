/*
 * Collects a root view and the resource ids of an ad's title, description, call-to-action, media,
 * icon, ad-flag and sponsored-text views through a fluent Builder, then copies them into final
 * fields of a ViewBinder. Builder ids left unset stay 0. Several builder names map to differently
 * named binder fields: descId becomes textId, mediaViewId becomes mainImageId and adFlagViewId
 * becomes privacyInformationIconImageId.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Collections;

public class ViewBinder {

    /**
     * Not final, unlike the ids; holds either the caller's view or the one the Builder inflated.
     */
    private View rootView;

    final int layoutId;
    final int titleId;
    final int textId;
    final int callToActionId;
    final int mainImageId;
    final int iconImageId;
    final int privacyInformationIconImageId;
    final int sponsoredTextId;

    private ViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.descId;
        this.callToActionId = builder.callToActionId;
        this.mainImageId = builder.mediaViewId;
        this.iconImageId = builder.iconImageId;
        this.privacyInformationIconImageId = builder.adFlagViewId;
        this.sponsoredTextId = builder.sponsoredTextId;
        this.rootView = builder.view;
    }

    public int getCallToActionId() {
        return this.callToActionId;
    }

    public int getIconImageId() {
        return this.iconImageId;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    /**
     * Returns the root view given to or inflated by the Builder; BaseNativeView passes it and its
     * layout params to the ad data when registering.
     */
    public View getLoayView() {
        return this.rootView;
    }

    public int getMainImageId() {
        return this.mainImageId;
    }

    public int getPrivacyInformationIconImageId() {
        return this.privacyInformationIconImageId;
    }

    public int getSponsoredTextId() {
        return this.sponsoredTextId;
    }

    public int getTextId() {
        return this.textId;
    }

    public int getTitleId() {
        return this.titleId;
    }

    public static final class Builder {
        private final int layoutId;
        private View view;
        private int titleId;
        private int descId;
        private int callToActionId;
        private int mediaViewId;
        private int iconImageId;
        private int adFlagViewId;
        private int sponsoredTextId;

        /**
         * Wraps an existing view, so layoutId is 0 and no layout resource is recorded.
         */
        public Builder(View view) {
            Collections.emptyMap();
            this.layoutId = 0;
            this.view = view;
        }

        public Builder(Context context, int resLayoutID) {
            Collections.emptyMap();
            this.layoutId = resLayoutID;
            // With a null root, the inflated view gets no layout params from its XML, so
            // getLoayView().getLayoutParams() is null until the view is given params or added to a
            // parent.
            this.view = LayoutInflater.from(context).inflate(resLayoutID, null, false);
        }

        public final ViewBinder build() {
            return new ViewBinder(this);
        }

        public final Builder descId(int resID) {
            this.descId = resID;
            return this;
        }

        public final Builder titleId(int resID) {
            this.titleId = resID;
            return this;
        }

        public final Builder callToActionId(int resID) {
            this.callToActionId = resID;
            return this;
        }

        public final Builder sponsoredTextId(int resID) {
            this.sponsoredTextId = resID;
            return this;
        }

        public final Builder iconImageId(int resID) {
            this.iconImageId = resID;
            return this;
        }

        public final Builder mediaViewId(int resID) {
            this.mediaViewId = resID;
            return this;
        }

        public final Builder adFlagViewId(int resID) {
            this.adFlagViewId = resID;
            return this;
        }
    }

}
