/*
 * Handles an error thrown by the membership update request. While the activity's retry counter is
 * above zero, it spends one retry and posts ErrorRetryTask on the top bar, which resends the same
 * order one second later. At zero, it marks the current user as a member locally with the chosen
 * tier and order number, sets setOpenVipFaild, and passes the user to the activity's success
 * handler.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.account.VipTypes;
import com.zaldavan.ylql.color.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class ErrorCallback<T> implements Consumer<Throwable> {
    final VipActivity activity;
    final String orderNo;

    ErrorCallback(VipActivity vipActivity, String str) {
        this.activity = vipActivity;
        this.orderNo = str;
    }

    @Override
    public final void accept(Throwable th) {
        VipActivity.callHideLoadingDialog(this.activity);
        // The counter is shared with UpdateCallback, so thrown errors and non-200 replies draw
        // from one retry budget.
        if (VipActivity.getRetryCount(this.activity) > 0) {
            VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
            ((QMUITopBarLayout) this.activity.findViewCached(ViewIds.topBar)).postDelayed(new ErrorRetryTask(this), 1000);
            return;
        }
        VipActivity.callHideLoadingDialog(this.activity);
        UserManager instance = UserManager.getInstance();
        User user = instance.getCurUser();
        user.setIsVip(1);
        user.setVipType(VipTypes.toVipCode(VipActivity.getCurVipType(this.activity)));
        user.setOrderNo(this.orderNo);
        user.setOpenVipFaild(true);
        VipActivity.callOnVipOpened(this.activity, user);
    }
}
