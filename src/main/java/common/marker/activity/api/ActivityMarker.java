package common.marker.activity.api;

/**
 * 标记 SDK 自己的广告 Activity
 */
public interface ActivityMarker {
}
