/*
 * Shows a notice's content as a marquee on the activity, then reports the view through ApiClient
 * with the notice's type and id.
 */
package jy.sdk.gamesdk;

import android.app.Activity;

import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.entity.Notice;
import jy.sdk.gamesdk.widget.NoticeMarqueeView;

/**
 * 公告展示，并上报查看记录
 */
public class NoticeManager {

    public static void show(Activity activity, Notice notice) {
        // A null notice is ignored: nothing is shown or reported.
        if (notice == null) {
            return;
        }
        NoticeMarqueeView.show(activity, notice.content);
        ApiClient.getInstance().sdkNoticeRecord(activity, notice.type, notice.id, null);
    }
}
