/*
 * Inner payment result a channel reports, success or failure, each with a message.
 */
package jy.sdk.common.abs.innercallbacks;

public interface IpayListener {
    void onPaySuc(String msg);

    void onPayFail(String msg);
}
