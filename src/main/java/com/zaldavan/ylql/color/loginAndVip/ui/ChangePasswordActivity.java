/*
 * Provides a screen for changing the current user's password, with fields for the old password,
 * the new password and its repeat, each with a show/hide toggle. Clicks go through onItemBtnClick,
 * which either flips a field's visibility or calls checkInputs. checkInputs validates in a fixed
 * order and calls update only when every check passes. update sends the username and both
 * passwords, after passing them through Md5Utils.md5. On a success code it saves the returned user
 * and closes the screen. All view lookups go through findCachedView, which keeps findViewById
 * results in viewCache.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.account.Md5Utils;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.base.BaseActivity;
import com.zaldavan.ylql.color.loginAndVip.model.ApiModel;
import com.zaldavan.ylql.color.loginAndVip.model.PolicyModel;
import com.zaldavan.ylql.color.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import k.f.i.r;
import k.f.i.t;

public final class ChangePasswordActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;

    /**
     * Compares v by identity with the cached views, so it reacts only to the exact instances
     * findCachedView returns; the three toggle branches are identical apart from the button and
     * field they touch.
     */
    public final void onItemBtnClick(View v) {
        if (v == findCachedView(ViewIds.passwordOp)) {
            // The selected state decides the display: selected shows the password as plain text,
            // and unselected masks it.
            findCachedView(ViewIds.passwordOp).setSelected(!findCachedView(ViewIds.passwordOp).isSelected());
            // After the icon and transformation change, the selection is set to the text length,
            // which keeps the cursor after the last character.
            if (findCachedView(ViewIds.passwordOp).isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                ((EditText) findCachedView(ViewIds.et_password)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) findCachedView(ViewIds.et_password)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password)).setSelection(((EditText) findCachedView(ViewIds.et_password)).length());
        } else if (v == findCachedView(ViewIds.password1Op)) {
            findCachedView(ViewIds.password1Op).setSelected(!findCachedView(ViewIds.password1Op).isSelected());
            if (findCachedView(ViewIds.password1Op).isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                ((EditText) findCachedView(ViewIds.et_password1)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) findCachedView(ViewIds.et_password1)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password1)).setSelection(((EditText) findCachedView(ViewIds.et_password1)).length());
        } else if (v == findCachedView(ViewIds.password2Op)) {
            findCachedView(ViewIds.password2Op).setSelected(!findCachedView(ViewIds.password2Op).isSelected());
            if (findCachedView(ViewIds.password2Op).isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.password2Op)).setImageResource(R.mipmap.login_password_show);
                ((EditText) findCachedView(ViewIds.et_password2)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.password2Op)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) findCachedView(ViewIds.et_password2)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password2)).setSelection(((EditText) findCachedView(ViewIds.et_password2)).length());
        } else if (v == findCachedView(ViewIds.confirmBtn)) {
            checkInputs();
        }
    }


    /**
     * Checks run in order and stop at the first failure: empty old password, empty new password, a
     * new password under 6 chars, then a repeat that differs. Example: new "12345" stops at the
     * length rule, while new and repeat "123456" reach update. The old password is only checked
     * for being empty.
     */
    private void checkInputs() {

        EditText et_password = (EditText) findCachedView(ViewIds.et_password);
        EditText et_password1 = (EditText) findCachedView(ViewIds.et_password1);
        EditText et_password2 = (EditText) findCachedView(ViewIds.et_password2);
        String password = et_password.getText().toString(); // 明文密码


        // Every path that reaches the end has set msg to a non-empty prompt, because the path that
        // calls update returns first.
        String msg = "";
        QMUITopBarLayout tipTarget = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        if (password.length() == 0) {
            msg = "请输入旧密码";
        } else {
            String password1 = et_password1.getText().toString(); // 明文密码

            if (password1.length() == 0) {
                msg = "请输入新密码";
            } else if (password1.length() < 6) {
                msg = "新密码的长度不能少于6个字符";
            } else {
                // The repeat field is read only after the new password passes both checks; equals
                // is case-sensitive, so "Abc123" and "abc123" differ.
                String password2 = et_password2.getText().toString(); // 明文密码

                if (!password2.equals(password1)) {
                    msg = "密码不一致";
                } else {
                    update(password, password1);
                    return;
                }
            }
        }
        showTimedLoading(tipTarget, msg);

    }

    /**
     * Computes the new password's hash once, so the same value is sent to the server and later
     * stored on the returned user.
     */
    private void update(String password, String password1) {
        showTip("请稍后...");
        String md5NewPsw = Md5Utils.md5(password1);
        t requestParams = r.p("api/updatePsw");
        requestParams.s("appid", "YOUR_APP_ID");
        User curUser = UserManager.getInstance().getCurUser();
        requestParams.s("username", curUser.getUsername());
        requestParams.s("oldPsw", Md5Utils.md5(password));
        requestParams.s("newPsw", md5NewPsw);


        // The result is mapped to ApiModel, and RxLife.asOnMain ties the subscription to this
        // activity and delivers callbacks on the main thread, where the UI calls run.
        requestParams.b(ApiModel.class)
                .to(RxLife.asOnMain(this))
                .subscribe(new Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        dismissDialog();
                        if (apiModel.getCode() == PolicyModel.SUCCESSCODE) {
                            Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                            User user = apiModel.getObj();

                            // The saved user's password is replaced with the hash that was sent,
                            // whatever the response held in that field.
                            user.setPassword(md5NewPsw);
                            UserManager.getInstance().saveUser(user);
                            finish();

                        } else {
                            // A non-success code with an empty message falls back to a generic
                            // network-retry tip; otherwise the server's message is shown.
                            if (TextUtils.isEmpty(apiModel.getMsg())) {
                                showTimedTip(findCachedView(ViewIds.topBar), "网络异常，请重试！");
                            } else {
                                showTimedTip(findCachedView(ViewIds.topBar), apiModel.getMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        // A thrown error dismisses the waiting tip and shows a generic failure
                        // message, and the screen stays open.
                        dismissDialog();
                        showTimedTip(findCachedView(ViewIds.topBar), "密码修改失败");

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    /**
     * Sets the title, adds a back button that closes the screen without saving, and hides the top
     * bar's bottom divider by setting its alpha to 0.
     */
    @Override
    protected void initData() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("修改密码");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View
            .OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBottomDividerAlpha(0);
    }

    // 缓存 findViewById 的结果
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A null lookup result is stored but reads back as null, so an id missing from the layout
        // is looked up again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
