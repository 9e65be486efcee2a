/*
 * Gives activities a shared setup: onCreate sets the status-bar mode and entry animation, then
 * runs beforeSetContent, sets the subclass layout, binds views with ButterKnife and calls
 * initData, in that order. Results are split by request code between two overridable hooks. A tip
 * that stays until dismissDialog and an auto-closing one are tracked apart, and onDestroy
 * unregisters from the default EventBus and cancels both.
 */
package com.zaldavan.ylql.color.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.zaldavan.ylql.color.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public abstract class BaseActivity extends com.qmuiteam.qmui.arch.QMUIActivity {

    protected Context context;
    private QMUITipDialog dialog;
    /**
     * Holds only the latest tip from showTimedTip or showTimedLoading.
     */
    private QMUITipDialog delayDialog;

    /**
     * Every finish applies the back animation pair, mirroring the push pair onCreate applies on
     * entry.
     */
    @Override
    public void finish() {
        super.finish();
        //添加过度动画
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * 调用系统权限跳转，用于接收回调
     */
    protected void onSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0x401 reaches onSystemPermissionBack; every other code goes to
        // onOtherResult, which does nothing unless overridden.
        if (requestCode == 0x401) {
            onSystemPermissionBack();
        } else {
            onOtherResult(requestCode, resultCode, data);
        }
    }

    /**
     * 其他请求码的结果回调
     */
    protected void onOtherResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldUseLightStatus()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        context = this;
        // 开启过度动画
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // beforeSetContent must precede setContentView, ButterKnife.bind must follow it so the
        // annotated views exist, and initData runs last so it can use the bound fields.
        beforeSetContent();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Subclasses that called registerEventBus need no cleanup of their own; the isRegistered
        // check skips the call when nothing was registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (delayDialog != null) {
            delayDialog.cancel();
            delayDialog = null;
        }
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * 设置布局资源id
     *
     * @return 布局资源id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 是否使用浅色状态栏
     */
    protected boolean shouldUseLightStatus() {
        return true;
    }

    /**
     * 注册事件总线
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 在setContentView之前调用
     */
    protected void beforeSetContent() {

    }

    /**
     * 显示提示，1秒后自动关闭
     *
     * @param layout 用于延迟关闭的视图
     */
    protected void showTimedTip(final View layout, final String info) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(info);
        // An earlier timed dialog still showing is closed first. The posted dismiss reads
        // delayDialog when it runs, so a newer tip shown within the second is the one closed.
        dismissDelayDialog();
        delayDialog = builder.create();
        delayDialog.show();
        layout.postDelayed(this::dismissDelayDialog, 1000);
    }

    /**
     * 显示提示，1秒后自动关闭
     *
     * @param layout 用于延迟关闭的视图
     */
    protected void showTimedLoading(final View layout, final String info) {
        // Same flow as showTimedTip, differing only in the info icon.
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(info);
        dismissDelayDialog();
        delayDialog = builder.create();
        delayDialog.show();
        layout.postDelayed(this::dismissDelayDialog, 1000);
    }

    /**
     * 显示提示信息
     */
    protected void showTip(String info) {
        // The older tip is dismissed before the field is overwritten, so it is not left open with
        // no reference to close it.
        dismissDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(info);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 关闭提示
     */
    protected void dismissDialog() {
        // Only dismisses; the object stays referenced until onDestroy cancels it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭 持续1秒 的提示
     */
    private void dismissDelayDialog() {
        // The isShowing check lets a delayed post arrive after its tip was already closed without
        // dismissing it again.
        if (delayDialog != null && delayDialog.isShowing()) {
            delayDialog.dismiss();
        }
    }

}
