package jy.sdk.common.abs.innercallbacks;

import java.util.Map;

public interface IloginStateListener {
    /**
     * @param params sid、userId
     * @param ext    透传给游戏的扩展信息，可为null
     */
    void onLoginSuc(Map<String, String> params, String ext);

    void onLoginFailed(String msg);

    void onLogout(boolean isLogOut);
}
