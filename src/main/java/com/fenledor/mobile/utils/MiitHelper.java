/*
 * Asks the device identifier SDK (MdidSdkHelper) for OAID, VAID and AAID and reports them to an
 * AppIdsUpdater. getDeviceIds starts the query and registers this object as the listener. An
 * immediate error code goes to onFailed; otherwise the ids arrive later through OnSupport.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 通过设备 id 服务取 OAID/VAID/AAID。
 */
public class MiitHelper implements IIdentifierListener {
    /** 设备 id 服务的“结果稍后回调”返回码，此时等待 OnSupport */
    private static final int INIT_ERROR_RESULT_DELAY = 1008614;
    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        // Codes 0 and INIT_ERROR_RESULT_DELAY are not treated as failures and wait for OnSupport.
        // Any other code is reported once through onFailed.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        Log.d("fenledor", "MdidSdkHelper.InitSdk: " + code);
        if (code != 0 && code != INIT_ERROR_RESULT_DELAY && listener != null) {
            listener.onFailed(code);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (listener == null) {
            return;
        }
        // A null supplier still triggers one callback, with all three ids null. isSupport is not
        // checked, so the supplier's ids are forwarded even when it is false.
        if (supplier == null) {
            listener.OnIdsAvalid(null, null, null);
            return;
        }
        listener.OnIdsAvalid(supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
    }
}
