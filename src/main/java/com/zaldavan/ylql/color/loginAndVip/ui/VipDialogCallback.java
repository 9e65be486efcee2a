/*
 * Callbacks from VipDialog: the ad button was tapped, or the user is already VIP.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

public interface VipDialogCallback {
    void onClose();

    void onAlreadyVip();
}
