/*
 * Two outcomes of an exit confirmation: confirm when the user accepts, cancel when they decline.
 */
package jy.sdk.common.abs.innercallbacks;

public interface IDialogListener {
    void confirm();

    void cancel();
}
