package com.fenledor.mobile.activity;

import android.util.Log;

import com.fenledor.mobile.net.entity.ZwOrder;
import com.fenledor.mobile.platform.ZwControlCenter;

/**
 * 网页支付，订单来自 ZwControlCenter.getOrder()。
 */
public class ZwWebPayActivity extends ZwCommonWebActivity {

    @Override
    protected void loadPage() {
        ZwOrder order = ZwControlCenter.getInstance().getOrder();
        Log.d("fenledor", "pay order: " + (order == null ? null : order.getOrderid()));
    }
}
