/*
 * Gives fragments a shared setup: onCreateView records the host activity and context, inflates the
 * subclass layout, binds views with ButterKnife and calls initView before returning the view.
 * onViewCreated then runs lazyLoad, guarded by a per-instance flag. Activity results are split by
 * request code as in the activity base, and onDestroy unregisters from the default EventBus and
 * cancels the tracked tip dialog.
 */
package com.zaldavan.ylql.color.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends com.qmuiteam.qmui.arch.QMUIFragment {

    protected Context mContext;
    protected Activity activity;
    private QMUITipDialog dialog;
    private QMUITipDialog delayDialog;

    /**
     * Kept per instance, so lazyLoad runs on the first view creation only; a later view built for
     * the same fragment instance skips it.
     */
    private boolean firstVisible = true;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        mContext = getContext();
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // Binding happens before initView so overrides can use the annotated views.
        ButterKnife.bind(this, view);
        initView();
        return view;

    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (firstVisible) {
            lazyLoad();
            firstVisible = false;
        }
    }

    /**
     * 调用系统权限跳转，用于接收回调
     */
    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0x401 goes to onSystemPermissionBack and every other code to onOtherResult,
        // which does nothing by default.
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
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (delayDialog != null) {
            delayDialog.cancel();
            delayDialog = null;
        }
        // The tip is cancelled and its reference dropped once the fragment is destroyed, so no
        // dialog is kept past its owner.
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
     * 视图初始化
     */
    protected void initView() {
        // 子类可选实现
    }

    /**
     * 懒加载，仅在首次回调时执行一次
     */
    protected void lazyLoad() {
        // 子类可选实现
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
     * 显示提示信息
     */
    protected void showTip(String info) {
        // An earlier tip still showing is closed before the tracked dialog is replaced.
        dismissDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(info);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 关闭提示
     */
    protected void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
