/*
 * Results reported back to the game; the game hands its implementation to JyCommonSdk.jyInit,
 * which passes it to the channel.
 */
package jy.sdk.shell.callback;

/**
 * 壳回调给游戏的接口
 */
public interface ISdkListener {
    void initSuc(String msg);

    void initFailed(String msg);

    /**
     * @param loginInfo JSON：sid、userId、gameId、version、channel、ext
     */
    void onLoginSuc(String loginInfo);

    void onLoginFailed(String msg);

    void onLogout(boolean isSuc);

    void onPaySuc(String msg);

    void onPayFail(String failcode);

    void onExit();

    void onResult(int cfgCode, String msg);
}
