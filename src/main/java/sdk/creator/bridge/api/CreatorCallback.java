/*
 * Each method hands one result to the game: a login or user-info outcome, or the answer to an
 * integral, game-parameter, cash, HbGroup, invite or net-cash request, with its result code and
 * state or payload strings.
 */
package sdk.creator.bridge.api;

/**
 * 游戏宿主 Activity 把 SDK 结果交给游戏的回调
 */
public interface CreatorCallback {
    void loginResultCallCreator(boolean isSuccess);

    void getUserInfoResultCallCreator(boolean isSuccess, String openId);

    void requestIntegralDataCallCreator(String state, String points);

    void requestGameParamCallCreator(String versionParam, int ret);

    void requestCashInfoCallCreator(int withdrawId, int result, String state);

    void requestHbGroupInfoCallCreator(int result, String param, String state);

    void requestInviteInfoCallCreator(int result, String param, String state);

    void requestNetCashInfoCallCreator(int result, String param, String state);
}
