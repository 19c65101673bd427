/*
 * Web payment page that reuses the common web activity and builds its url from the order and pay
 * parameters stored in ZwControlCenter. When the player presses back, the page closes and the
 * server is asked about the order. The answer is reported to the game through ZwSDK.onResult with
 * code 10 or 11.
 */
package com.fenledor.mobile.activity;

import android.net.Uri;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.ZwOrder;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwControlCenter;

/**
 * 网页支付，订单来自 ZwControlCenter.getOrder()；玩家离开页面时查询订单状态并回调支付结果。
 */
public class ZwWebPayActivity extends ZwCommonWebActivity {
    private ZwOrder order;

    @Override
    protected void loadPage() {
        // Both values must already be stored in ZwControlCenter before this activity starts. The
        // order is kept in a field so that onBackPressed can check the same order id.
        order = ZwControlCenter.getInstance().getOrder();
        ZwPayParams params = ZwControlCenter.getInstance().getPayParams();
        // Order id and product name are passed through Uri.encode, so "A 1" becomes "A%201". The
        // price is appended as it is.
        String url = ZwHttpUtil.BASE_URL + "order/pay?orderid=" + Uri.encode(order.getOrderid())
                + "&money=" + params.getPrice() + "&product_name=" + Uri.encode(params.getProductName());
        Log.d("fenledor", "pay url: " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The page finishes at once, and the order check continues asynchronously. Code 200
        // reports 10 with "pay success". Any other code reports 11 with the server message, and a
        // request failure reports 11 with the failure text.
        super.onBackPressed();
        PayImplApi.checkOrder(order.getOrderid(), new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (data.getCode() == 200) {
                    ZwSDK.getInstance().onResult(10, "pay success");
                } else {
                    ZwSDK.getInstance().onResult(11, data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwSDK.getInstance().onResult(11, msg);
            }
        });
    }
}
