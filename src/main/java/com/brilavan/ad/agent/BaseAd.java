/*
 * Gives each platform agent a per-id object cache: subclasses fill adObjects, and
 * removeAdObjectById drops one entry.
 */
package com.brilavan.ad.agent;

import android.util.SparseArray;

/**
 * 平台广告代理的基类: 按广告参数 id 缓存平台的广告对象
 */
public abstract class BaseAd {
    protected final SparseArray<Object> adObjects = new SparseArray<Object>();

    public void removeAdObjectById(int id) {
        adObjects.remove(id);
    }
}
