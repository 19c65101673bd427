/*
 * Single-method callback that receives an API call's result as a JSONObject.
 */
package jy.sdk.gamesdk.api;

import org.json.JSONObject;

public interface IApiCallBack {
    void onFinish(JSONObject result);
}
