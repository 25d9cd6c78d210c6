package creator.bridge.sdk.callback;

/**
 * 与 sdk.creator.bridge.api.CreatorCallback 相同
 */
public interface CreatorCallback extends sdk.creator.bridge.api.CreatorCallback {
}
