/*
 * Runs SDK.init with the app context as soon as Android creates this provider; every data
 * operation is a no-op returning null or 0, so the provider exists only to trigger that startup.
 */
package com.privilia.ads.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

public final class InitProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    SDK.init(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public void attachInfo(Context context, ProviderInfo info) {
    // Rejects a missing ProviderInfo with an explicit message before the superclass attaches.
    if (info == null) {
      throw new NullPointerException("InitProvider ProviderInfo cannot be null.");
    }
    super.attachInfo(context, info);
  }
}
