/*
 * Asks the device identifier SDK for OAID, VAID and AAID, stores them in PhoneInfo and sets
 * InitInfo.isCallbackOaidInfo. getDeviceIds starts the query; an immediate error sets the flag
 * there, otherwise OnSupport sets it later. The optional callback gets a single summary string,
 * and only from OnSupport.
 */
package jy.sdk.channel.jy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import jy.sdk.common.utils.misc.PhoneInfo;
import jy.sdk.gamesdk.entity.InitInfo;

/**
 * 通过设备标识服务获取 OAID/VAID/AAID，结果写入 PhoneInfo
 */
public class MiitHelper implements IIdentifierListener {
    private static final String TAG = "jy_sdk";
    /** 服务的“结果稍后由回调返回”码 */
    private static final int RESULT_DELAY = 1008614;

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater callback) {
        this.appIdsUpdater = callback;
    }

    public void getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        if (code != 0 && code != RESULT_DELAY) {
            Log.w(TAG, "获取设备标识失败，code：" + code);
            // The flag is set both here and in OnSupport, so it becomes true once the query ends
            // either way, not only when ids were found. No AppIdsUpdater call happens on this
            // path.
            InitInfo.isCallbackOaidInfo = true;
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With a null supplier, PhoneInfo keeps whatever ids it already held, and those appear in
        // the summary string below.
        if (supplier != null) {
            PhoneInfo.setOaid(supplier.getOAID());
            PhoneInfo.setVaid(supplier.getVAID());
            PhoneInfo.setAaid(supplier.getAAID());
        }
        InitInfo.isCallbackOaidInfo = true;
        if (appIdsUpdater != null) {
            // The ids are read back from PhoneInfo, for example support:true,OAID:x,VAID:y,AAID:z.
            appIdsUpdater.OnIdsAvalid("support:" + isSupport + ",OAID:" + PhoneInfo.getOaid()
                    + ",VAID:" + PhoneInfo.getVaid() + ",AAID:" + PhoneInfo.getAaid());
        }
    }

    /**
     * Takes one formatted string, unlike the three-argument AppIdsUpdater used by the other
     * MiitHelper.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
