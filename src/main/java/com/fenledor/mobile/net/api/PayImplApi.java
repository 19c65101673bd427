/*
 * Creates purchase orders and checks order status. Both order methods add the logged-in user from
 * ZwSDK's token and the product, role, server and order fields from ZwPayParams to the common base
 * map. getOrder sends that map through the encrypt-and-Base64 path used by the account requests.
 * getAuthOrder and checkOrder instead append an MD5 sign computed over the map and post it without
 * encryption.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.utils.AESCBCUtils;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

public class PayImplApi {
    /**
     * 买商品
     */
    public static <T> void getOrder(Activity activity, ZwPayParams params, final ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(activity);
        // getZWToken() must return a token, since its user id and name are read without a null
        // check.
        baseInfo.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        baseInfo.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        baseInfo.put("product_id", params.getProductId());
        baseInfo.put("product_name", params.getProductName());
        baseInfo.put("productdesc", params.getProductDesc());
        // Price and role level are turned into strings by concatenation with "".
        baseInfo.put("money", params.getPrice() + "");
        baseInfo.put("roleid", params.getRoleId());
        baseInfo.put("rolename", params.getRoleName());
        baseInfo.put("rolelevel", params.getRoleLevel() + "");
        baseInfo.put("cp_order_id", params.getOrderID());
        baseInfo.put("server_id", params.getServerId());
        baseInfo.put("server_name", params.getServerName());
        baseInfo.put("extension", params.getExtension());

        Log.d("fenledor", "params: " + baseInfo.toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        // A null result means encryption failed; the toast branch then sends nothing.
        if (encrypt != null) {
            // Newlines are removed, then the text is encoded as URL-safe Base64 without line
            // breaks.
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("order/create", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 渠道下单
     */
    public static <T> void getAuthOrder(Activity activity, ZwPayParams params, final ZwHttpCallback<T> responseCallback) {
        // The fields are the same as in getOrder, but they are signed here rather than encrypted.
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(activity);
        baseInfo.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        baseInfo.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        baseInfo.put("product_id", params.getProductId());
        baseInfo.put("product_name", params.getProductName());
        baseInfo.put("productdesc", params.getProductDesc());
        baseInfo.put("money", params.getPrice() + "");
        baseInfo.put("roleid", params.getRoleId());
        baseInfo.put("rolename", params.getRoleName());
        baseInfo.put("rolelevel", params.getRoleLevel() + "");
        baseInfo.put("cp_order_id", params.getOrderID());
        baseInfo.put("server_id", params.getServerId());
        baseInfo.put("server_name", params.getServerName());
        baseInfo.put("extension", params.getExtension());

        // The sign covers every field added above, because "sign" is put into the map last. The
        // digest string is trimmed and its spaces removed.
        baseInfo.put("sign", Md5Utils.sgin(baseInfo).trim().replace(" ", ""));

        ZwHttpUtil.getInstance().post("channel/order", baseInfo, responseCallback);
    }

    /**
     * 检测订单状态
     */
    public static <T> void checkOrder(String orderid, final ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        baseInfo.put("orderid", orderid);

        // The sign covers the base fields plus orderid.
        baseInfo.put("sign", Md5Utils.sgin(baseInfo).trim().replace(" ", ""));

        // This request uses postMap, while getAuthOrder uses post.
        ZwHttpUtil.getInstance().postMap("order/check", baseInfo, responseCallback);
    }
}
