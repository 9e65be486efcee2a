/*
 * Handles the server's reply to a membership update. A 200 reply supplies the updated user. Any
 * other code retries one second later while the activity's shared retry counter is above zero.
 * Once the counter is zero, the current user is marked as a member locally with the chosen tier
 * and order number and flagged through setOpenVipFaild. Every path except a scheduled retry ends
 * in the activity's success handler with the user to save.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.account.VipTypes;
import com.zaldavan.ylql.color.loginAndVip.model.ApiModel;
import com.zaldavan.ylql.color.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateCallback<T> implements Consumer<ApiModel> {
    final VipActivity activity;
    final String orderNo;

    UpdateCallback(VipActivity activity, String str) {
        this.activity = activity;
        this.orderNo = str;
    }

    @Override
    public final void accept(ApiModel apiModel) {
        User obj;
        VipActivity.callHideLoadingDialog(this.activity);
        if (apiModel.getCode() == 200) {
            User user = apiModel.getObj();
            UserManager instance = UserManager.getInstance();
            User user2 = instance.getCurUser();
            // The stored user's password is copied onto the returned user before it is saved,
            // because updateVipOnServer reads that password from the current user for every later
            // update.
            user.setPassword(user2.getPassword());
            obj = user;
        } else if (VipActivity.getRetryCount(this.activity) > 0) {
            VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
            ((QMUITopBarLayout) this.activity.findViewCached(ViewIds.topBar)).postDelayed(new RetryTask(this), 1000);
            return;
        } else {
            VipActivity.callHideLoadingDialog(this.activity);
            UserManager instance2 = UserManager.getInstance();
            User user3 = instance2.getCurUser();
            user3.setIsVip(1);
            user3.setVipType(VipTypes.toVipCode(VipActivity.getCurVipType(this.activity)));
            user3.setOrderNo(this.orderNo);
            user3.setOpenVipFaild(true);
            obj = user3;
        }
        VipActivity.callOnVipOpened(this.activity, obj);
    }
}
