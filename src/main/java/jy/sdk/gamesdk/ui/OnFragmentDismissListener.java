/*
 * Receives an int tag when a fragment closes; PayFragment sends 0.
 */
package jy.sdk.gamesdk.ui;

public interface OnFragmentDismissListener {
    void onFragmentDismiss(int type);
}
