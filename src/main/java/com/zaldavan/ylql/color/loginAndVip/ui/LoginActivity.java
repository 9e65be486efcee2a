/*
 * Implements the login screen: it reads the isBuy flag from its intent, validates the account,
 * password and agreement checkbox, then submits the login and handles the reply. Views are looked
 * up through findCachedView, which memoizes findViewById results in viewCache. A successful reply
 * stores the user, broadcasts a UserEvent and finishes with RESULT_OK. When the screen was opened
 * with isBuy set and the user is not a VIP, it first opens VipActivity.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldavan.ylql.color.App;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.account.Md5Utils;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.activity.PrivacyActivity;
import com.zaldavan.ylql.color.base.BaseActivity;
import com.zaldavan.ylql.color.loginAndVip.model.ApiModel;
import com.zaldavan.ylql.color.loginAndVip.model.User;
import com.zaldavan.ylql.color.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import k.f.i.r;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

/** 登录界面
 *
 */
public final class LoginActivity extends BaseActivity {

    /**
     * Read from the intent in initData and checked only after a successful login, to decide
     * whether VipActivity is opened.
     */
    private boolean isBuy;
    /**
     * Created lazily on the first findCachedView call and keyed by view id.
     */
    private HashMap<Integer, View> viewCache;

    public static void launch(Context context, boolean isBuy) {
        // A null context is ignored without starting anything.
        if (context == null) {
            return;
        }
        // The key "isBuy" must match the getBooleanExtra call in initData.
        Pair<String, Boolean> extra = TuplesKt.to("isBuy", isBuy);
        AnkoInternals.internalStartActivity(context, LoginActivity.class, new Pair[]{extra});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    /**
     * Adds a back button that just finishes the activity and hides the top bar divider by setting
     * its alpha to 0. It also reads isBuy, which defaults to false when launch was not used.
     */
    @Override
    protected void initData() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBottomDividerAlpha(0);
        isBuy = getIntent().getBooleanExtra("isBuy",false);
    }

    @Override
    protected boolean shouldUseLightStatus() {
        return true;
    }

    /**
     * 按 id 查找视图并缓存
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A stored null counts as a miss, so an id with no matching view is looked up again by
        // findViewById on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * 登录页按钮点击
     */
    public final void loginBtnClick(View v) {
        // Matches the clicked view by identity against five cached views, and a click on any other
        // view does nothing.
        if (v == findCachedView(ViewIds.passwordOp)) {
            //显示密码
            ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setSelected(!((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).isSelected());
            // The toggle's selected flag is the single source of truth: selected shows the plain
            // text, unselected masks it. The cursor is then moved to the end, because switching
            // the transformation resets it.
            if (((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                ((EditText) findCachedView(ViewIds.et_password)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) findCachedView(ViewIds.et_password)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password)).setSelection(((EditText) findCachedView(ViewIds.et_password)).length());
        } else if (v == findCachedView(ViewIds.loginBtn)) {
            validateAndLogin();
        }else if (v == findCachedView(ViewIds.agreeLayout)) {
            ((ImageView) findCachedView(ViewIds.agree)).setSelected(!((ImageView) findCachedView(ViewIds.agree)).isSelected());
            // The checkbox state lives only in this ImageView's selected flag, which
            // validateAndLogin later reads.
            boolean isAgree = ((ImageView) findCachedView(ViewIds.agree)).isSelected();
            ((ImageView) findCachedView(ViewIds.agree)).setImageResource(isAgree ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        }else if (v == findCachedView(ViewIds.privacyText)) {
            PrivacyActivity.start(this,0);
        }else if (v == findCachedView(ViewIds.userAgreementText)) {
            PrivacyActivity.start(this,1);
        }
    }

    private void validateAndLogin() {
        String account = ((EditText) findCachedView(ViewIds.et_account)).getText().toString();
        // Checks run in the order account, password, agreement; the first failure shows its tip on
        // agreeLayout and stops. The check is length() == 0, so input made only of spaces passes.
        if (account.length() == 0) {
            showTimedTip(findCachedView(ViewIds.agreeLayout), "请输入账号");
            return;
        }
        String password = ((EditText) findCachedView(ViewIds.et_password)).getText().toString();
        if (password.length() == 0) {
            showTimedTip(findCachedView(ViewIds.agreeLayout), "请输入密码");
            return;
        }
        if(!((ImageView) findCachedView(ViewIds.agree)).isSelected()){
            showTimedTip(findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
            return;
        }
        requestLogin(account, password);
    }

    private void requestLogin(String account, String password) {
        showTip("正在登录...");
        // The password is hashed once here, and the same hash is both sent as pwd and saved on the
        // User on success.
        final String encryptedPwd = Md5Utils.md5(password);
        // RxLife.asOnMain(this) ties the subscription to this activity's lifecycle and delivers
        // both callbacks on the main thread.
        r.p("api/dologin")
                .s("appid", "YOUR_APP_ID")
                .s("username", account)
                .s("pwd", encryptedPwd)
                .s("packageName", App.getContext().getPackageName())
                .b(ApiModel.class)
                .to(RxLife.asOnMain(this))
                .subscribe(new Consumer<ApiModel>() {
                    @Override
                    public void accept(ApiModel apiModel) {
                        // Both callbacks dismiss the dialog opened by showTip before doing
                        // anything else.
                        dismissDialog();
                        // Only code 200 is treated as success, and every other code falls to the
                        // error tips below.
                        if (apiModel.getCode() == 200) {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            User user = apiModel.getObj();
                            user.setPassword(encryptedPwd);
                            UserManager.getInstance().saveUser(user);
                            // The user is saved before UserEvent is posted, so a subscriber that
                            // reads UserManager when the event arrives finds the new user.
                            EventBus.getDefault().post(new UserEvent());
                            // Example: with isBuy true and getIsVip() returning 0, VipActivity is
                            // started and this screen still sets RESULT_OK and finishes. With
                            // isVip 1, it only finishes.
                            if(isBuy && user.getIsVip() == 0){
                                AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                            }
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            // TextUtils.isEmpty covers both null and "", and either case shows the
                            // generic retry message instead of the server's.
                            if (TextUtils.isEmpty(apiModel.getMsg())) {
                                showTimedTip(findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                                return;
                            }
                            showTimedTip(findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error from the chain ends here and shows a fixed failure tip,
                        // without giving the cause.
                        dismissDialog();
                        showTimedTip(findCachedView(ViewIds.agreeLayout), "登录失败");
                    }
                });
    }
}
