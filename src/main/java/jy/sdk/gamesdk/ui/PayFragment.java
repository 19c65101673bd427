/*
 * Full-screen dialog with a close button above a JavaScript-enabled WebView that loads the "url"
 * argument. However it closes, onDismiss asks PayActivity's listener to query the "jyOrderId"
 * order, then tells the optional dismiss listener with type 0.
 */
package jy.sdk.gamesdk.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import jy.sdk.gamesdk.activity.PayActivity;

/**
 * 支付页：加载参数 url，关闭后通知查询订单 jyOrderId 的结果
 */
public class PayFragment extends DialogFragment {
    private OnFragmentDismissListener dismissListener;
    /**
     * Guards onDismiss so the query and the listener fire at most once for this fragment instance.
     */
    private boolean isQueried = false;

    public void setFragmentDismissListener(OnFragmentDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(getActivity());
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getArguments().getString("url"));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists only after onCreateDialog; this
        // stretches it to fill the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (isQueried) {
            return;
        }
        isQueried = true;
        // The order id comes from the arguments; the second argument is always empty here.
        PayActivity.ipayListener.onPayQuery(getArguments().getString("jyOrderId"), "");
        if (dismissListener != null) {
            dismissListener.onFragmentDismiss(0);
        }
    }
}
