/*
 * Drives a membership purchase screen: it loads three price tiers from the server, lets the user
 * pick a tier and a payment method, pays through Alipay or WeChat Pay, then reports the order to
 * the server and saves the returned user. Prices flow from loadVipPrices into vipList and on to
 * refreshPriceViews. A purchase tap goes through getCurrentPrice to payWithAlipay or
 * payWithWechat. Each payment success calls updateVipOnServer, whose UpdateCallback and
 * ErrorCallback share retryCount and end in onVipOpenSuccess. The static call and get methods let
 * those separate callback classes reach private members, and curVipType, the selected tier's
 * label, drives every tier lookup.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.ylql.color.App;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.ads.AdConfig;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.account.VipTypes;
import com.zaldavan.ylql.color.account.alipay.AlipayOrderUtils;
import com.zaldavan.ylql.color.account.alipay.AlipayResultListener;
import com.zaldavan.ylql.color.account.alipay.task.AlipayPayTask;
import com.zaldavan.ylql.color.activity.PrivacyActivity;
import com.zaldavan.ylql.color.base.BaseActivity;
import com.zaldavan.ylql.color.loginAndVip.model.ApiModel;
import com.zaldavan.ylql.color.loginAndVip.model.User;
import com.zaldavan.ylql.color.loginAndVip.model.VipConfigModel;
import com.zaldavan.ylql.color.loginAndVip.model.VipGoodsModel;
import com.zaldavan.ylql.color.loginAndVip.wechatpay.WechatModel;
import com.zaldavan.ylql.color.loginAndVip.wechatpay.WechatPayTools;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.functions.Consumer;

import k.f.i.r;
import k.f.i.t;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class VipActivity extends BaseActivity {
    /**
     * Label of the selected tier. It is compared by exact text with product names from the server
     * and with the three tier literals used throughout. initData sets it to the permanent tier
     * before anything reads it.
     */
    private String curVipType;
    /**
     * Retry budget shared by UpdateCallback and ErrorCallback. Each delayed retry decrements it by
     * one, and only the WeChat payment path resets it to 3.
     */
    private int retryCount = 3;
    /**
     * True when WeChat Pay is chosen; initData sets it to false, so Alipay is the default method.
     */
    private boolean wechatSelected = true;
    /**
     * Tiers received from the server. loadVipPrices appends to this list without clearing it, and
     * the screen goes on only when the list holds exactly three entries.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    /**
     * Created on first use by findViewCached and keyed by view id.
     */
    private HashMap<Integer, View> viewCache;

    // Accessors used by the callback classes of this screen.
    public static final String getCurVipType(VipActivity activity) {
        return activity.curVipType;
    }

    public static final int getRetryCount(VipActivity activity) {
        return activity.retryCount;
    }

    /**
     * Returns the activity's own list rather than a copy, so the price callback's addAll fills
     * vipList directly.
     */
    public static final ArrayList getVipList(VipActivity activity) {
        return activity.vipList;
    }

    /**
     * Called by the retry action of the load-failed dialog.
     */
    public static final void reloadVipPrices(VipActivity activity) {
        activity.loadVipPrices();
    }

    /**
     * Every payment and update outcome runs this to hide the loading tip before reporting a result
     * or scheduling a retry.
     */
    public static final void callHideLoadingDialog(VipActivity activity) {
        activity.dismissDialog();
    }

    /**
     * Single entry point used by both payment success paths and by both retry tasks.
     */
    public static final void callUpdateVip(VipActivity activity, String orderNo) {
        activity.updateVipOnServer(orderNo);
    }

    public static final void setRetryCount(VipActivity activity, int retryCount) {
        activity.retryCount = retryCount;
    }

    public static final void callShowTopBarMessage(VipActivity activity, View view, String message) {
        activity.showTimedTip(view, message);
    }

    public static final void callShowLoadFailedDialog(VipActivity activity) {
        activity.showLoadFailedDialog();
    }

    /**
     * Reached from both update callbacks, whether the server confirmed the order or the retries
     * ran out.
     */
    public static final void callOnVipOpened(VipActivity activity, User user) {
        activity.onVipOpenSuccess(user);
    }

    public static final void callRefreshPriceViews(VipActivity activity) {
        activity.refreshPriceViews();
    }

    /**
     * Builds the order number as milliseconds since the epoch, an underscore, a four-digit random
     * number, another underscore and the channel string. Math.random() lies in [0,1), so
     * 1000*(r*9+1) lies in [1000,10000) and truncates to 1000–9999. For example, r=0.5 gives
     * 1000*5.5 = 5500.
     */
    private final String generateOrderNo() {
        int suffix = (int) (1000 * ((Math.random() * 9) + 1));
        return System.currentTimeMillis() + "_" + suffix + "_" + getString(R.string.channel);
    }

    /**
     * Reads the package name back through PackageManager for the application context. Any
     * exception is printed and turned into null, and that value is what payWithWechat puts into
     * the WeChat order.
     */
    private final String getAppPackageName() {
        try {
            PackageManager manager = App.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(App.getContext().getPackageName(), 0);
            return info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the price string of the first product whose name equals curVipType exactly. It
     * returns "0" when no name matches, for example before any prices have loaded.
     */
    private final String getCurrentPrice() {
        int size = this.vipList.size();
        for (int i = 0; i < size; i++) {
            VipGoodsModel vipGoods = this.vipList.get(i);
            VipGoodsModel goods = vipGoods;
            String str = this.curVipType;
            if (TextUtils.equals(str, goods.getProductName())) {
                return goods.getProductPrice();
            }
        }
        return "0";
    }

    /**
     * Shows a waiting tip, then sends the price query for this app. The reply is received on the
     * main thread through RxLife, bound to this activity.
     */
    private final void loadVipPrices() {
        showTip("请稍后...");
        t params = r.p("api/queryVipPriceByKey");
        params.s("key", "YOUR_API_APP_ID");
        ((com.rxjava.rxlife.ObservableLife<VipConfigModel>) params.b(VipConfigModel.class).to(com.rxjava.rxlife.RxLife.asOnMain(this))).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public final void accept(VipConfigModel vipConfigModel) {
                // Only a 200 reply with a non-empty list that leaves exactly three tiers fills the
                // views. Every other outcome, including a thrown error, opens the blocking
                // load-failed dialog.
                if (vipConfigModel.getCode() == 200) {
                    Collection obj = vipConfigModel.getObj();
                    if (!obj.isEmpty()) {
                        VipActivity.getVipList(VipActivity.this).addAll(obj);
                        // Exactly three entries are required because refreshPriceViews and
                        // vipBtnClick map tiers onto three fixed layouts. The count is taken after
                        // appending, so entries left from an earlier load also count.
                        if (VipActivity.getVipList(VipActivity.this).size() == 3) {
                            VipActivity.callRefreshPriceViews(VipActivity.this);
                        } else {
                            VipActivity.callShowLoadFailedDialog(VipActivity.this);
                        }
                    } else {
                        VipActivity.callShowLoadFailedDialog(VipActivity.this);
                    }
                } else {
                    VipActivity.callShowLoadFailedDialog(VipActivity.this);
                }
                // The loading tip is dismissed on every branch of the success callback, after the
                // views or the failure dialog have been set up.
                VipActivity.this.dismissDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                // The error path mirrors the failure branches above: it hides the tip and offers
                // exit or retry.
                VipActivity.this.dismissDialog();
                VipActivity.callShowLoadFailedDialog(VipActivity.this);
            }
        });
    }

    /**
     * Reports a paid order to the server with the stored username and password, the selected
     * tier's code and the order number. Replies go to UpdateCallback and thrown errors to
     * ErrorCallback, both of which keep orderNo so that retries resend the same order. curVipType
     * is read each time this runs, so each retry sends whatever tier is selected at that moment.
     */
    private final void updateVipOnServer(String orderNo) {
        t params = r.p("api/updateVip");
        params.s("appid", "YOUR_API_APP_ID");
        UserManager instance = UserManager.getInstance();
        User user = instance.getCurUser();
        params.s("username", user.getUsername());
        UserManager instance2 = UserManager.getInstance();
        User user2 = instance2.getCurUser();
        params.s("psw", user2.getPassword());
        String str = this.curVipType;
        params.s("vipType", VipTypes.toVipCode(str));
        params.s("orderNo", orderNo);
        ((com.rxjava.rxlife.ObservableLife<ApiModel>) params.b(ApiModel.class).to(com.rxjava.rxlife.RxLife.asOnMain(this)))
                .subscribe(new UpdateCallback<>(this, orderNo), new ErrorCallback<>(this, orderNo));
    }

    /**
     * Builds a dialog that cannot be cancelled, so the screen is unusable until prices load. One
     * action finishes the activity; the other dismisses the dialog and calls loadVipPrices again.
     */
    private final void showLoadFailedDialog() {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("会员数据加载失败");
        builder.setCancelable(false);
        builder.addAction("退出", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.this.finish();
            }
        });
        builder.addAction(0, "重试", 0, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.reloadVipPrices(VipActivity.this);
            }
        });
        builder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * Builds and signs an Alipay order for the selected tier and runs it through AlipayPayTask
     * with its loading indicator. The price is passed on unscaled as a decimal string.
     */
    private final void payWithAlipay(int price) {
        StringBuilder sb;
        TextView textView;
        String orderNo = generateOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            finish();
            Toast.makeText(this, "请重新登录", 0).show();
            return;
        }
        // The subject starts as the app name, and the selected tier's displayed name is appended
        // after a hyphen. For example, app name A and name text B give "A-B". If curVipType
        // matches none of the three labels, the bare app name is used.
        String string = getString(R.string.app_name);
        String str2 = this.curVipType;
        if (TextUtils.equals(str2, "永久会员")) {
            sb = new StringBuilder();
            sb.append(string);
            sb.append("-");
            textView = (TextView) findViewCached(ViewIds.name1);
            string = sb.append(textView.getText().toString()).toString();
        } else {
            String str3 = this.curVipType;
            if (TextUtils.equals(str3, "年度会员")) {
                sb = new StringBuilder();
                sb.append(string);
                sb.append("-");
                textView = (TextView) findViewCached(ViewIds.name2);
                string = sb.append(textView.getText().toString()).toString();
            } else {
                String str4 = this.curVipType;
                if (TextUtils.equals(str4, "月度会员")) {
                    sb = new StringBuilder();
                    sb.append(string);
                    sb.append("-");
                    textView = (TextView) findViewCached(ViewIds.name3);
                    string = sb.append(textView.getText().toString()).toString();
                }
            }
        }
        String valueOf = String.valueOf(price);
        Application context = App.getContext();
        Map buildOrderMap = AlipayOrderUtils.buildOrderMap("YOUR_ALIPAY_APP_ID", true, context.getPackageName(), valueOf, string, orderNo);
        // The order info is the encoded parameter string, then '&', then the signature computed
        // over the same map. Both calls must therefore see an identical map.
        StringBuilder sb2 = new StringBuilder();
        sb2.append(AlipayOrderUtils.buildOrderString(buildOrderMap));
        sb2.append('&');
        sb2.append(AlipayOrderUtils.sign(buildOrderMap, "YOUR_ALIPAY_RSA_PRIVATE_KEY", true));
        String sb3 = sb2.toString();
        showTip("正在支付，请稍后...");
        AlipayPayTask alipayPayTask = new AlipayPayTask(this);
        alipayPayTask.setOrderInfo(sb3);
        // Status 9000 goes on to the server update. Status 6001 and every other status hide the
        // loading tip and show a cancelled or failed notice on the top bar. retryCount is not
        // reset on this path, so only the retries left from earlier attempts remain.
        alipayPayTask.setResultListener(new AlipayResultListener() {
            @Override
            public void onPayResult(String status, String result, String memo) {
                if (TextUtils.equals(status, "9000")) {
                    VipActivity.callUpdateVip(VipActivity.this, orderNo);
                } else if (TextUtils.equals(status, "6001")) {
                    VipActivity.callHideLoadingDialog(VipActivity.this);
                    VipActivity.callShowTopBarMessage(VipActivity.this, (QMUITopBarLayout) VipActivity.this.findViewCached(ViewIds.topBar), "支付取消");
                } else {
                    VipActivity.callHideLoadingDialog(VipActivity.this);
                    VipActivity.callShowTopBarMessage(VipActivity.this, (QMUITopBarLayout) VipActivity.this.findViewCached(ViewIds.topBar), "支付失败");
                }
            }
        });
        alipayPayTask.setShowLoading(true);
        alipayPayTask.execute();
    }

    /**
     * Builds a WechatModel for the selected tier from the order number, the amount, a description,
     * the package name and a URL. It then starts the unified order, and PayCallback receives the
     * result for this order number.
     */
    private final void payWithWechat(int price) {
        WechatModel wechatModel;
        StringBuilder sb;
        TextView textView;
        String data;
        String packageName;
        String orderNo = generateOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            Toast makeText = Toast.makeText(this, "请重新登录", 0);
            makeText.show();
            finish();
            return;
        }
        String str = this.curVipType;
        // The hash narrows curVipType to one candidate label and equals confirms it, so a hash
        // collision cannot pick the wrong tier. A label that matches none of the three leaves
        // wechatModel null.
        int hashCode = str.hashCode();
        if (hashCode != 744280752) {
            if (hashCode != 809701788) {
                if (hashCode == 845234763 && str.equals("永久会员")) {
                    String valueOf = String.valueOf(price);
                    sb = new StringBuilder();
                    textView = (TextView) findViewCached(ViewIds.name1);
                    // The description here is the tier's displayed name, a hyphen, then the app
                    // name, which is the reverse of the Alipay subject. For example, name B and
                    // app A give "B-A".
                    data = sb.append(textView.getText()).append('-').append(getString(R.string.app_name)).toString();
                    packageName = getAppPackageName();
                    wechatModel = new WechatModel(orderNo, valueOf, data, packageName, "https://www.baidu.com/");
                } else {
                    wechatModel = null;
                }
            } else if (str.equals("月度会员")) {
                String valueOf = String.valueOf(price);
                sb = new StringBuilder();
                textView = (TextView) findViewCached(ViewIds.name3);
                data = sb.append(textView.getText()).append('-').append(getString(R.string.app_name)).toString();
                packageName = getAppPackageName();
                wechatModel = new WechatModel(orderNo, valueOf, data, packageName, "https://www.baidu.com/");
            } else {
                wechatModel = null;
            }
        } else if (str.equals("年度会员")) {
            String valueOf2 = String.valueOf(price);
            sb = new StringBuilder();
            textView = (TextView) findViewCached(ViewIds.name2);
            data = sb.append(textView.getText()).append('-').append(getString(R.string.app_name)).toString();
            packageName = getAppPackageName();
            wechatModel = new WechatModel(orderNo, valueOf2, data, packageName, "https://www.baidu.com/");
        } else {
            wechatModel = null;
        }
        if (wechatModel != null) {
            showTip("正在支付，请稍后...");
            // Each WeChat purchase starts with a fresh budget of three server-update retries,
            // shared by both update callbacks.
            this.retryCount = 3;
            WechatPayTools.wechatPayUnifyOrder(this, "", "", "", wechatModel, new PayCallback(this, orderNo));
            return;
        }
        // Reached only when curVipType matches none of the three labels; the screen shows a notice
        // and closes.
        Toast makeText2 = Toast.makeText(this, "会员信息获取失败", 0);
        makeText2.show();
        finish();
    }

    /**
     * Shared end of every update path, including the local fallback after retries run out. It
     * saves the user, switches ads off through the global AdConfig.ADENABLE flag, returns
     * Activity.RESULT_OK (-1) to the caller and closes the screen.
     */
    private final void onVipOpenSuccess(User user) {
        Toast makeText = Toast.makeText(this, "会员开通成功", 0);
        makeText.show();
        UserManager.getInstance().saveUser(user);
        AdConfig.ADENABLE = false;
        setResult(-1);
        finish();
    }

    @SuppressLint({"SetTextI18n"})
    private final void refreshPriceViews() {
        int size = this.vipList.size();
        for (int i = 0; i < size; i++) {
            VipGoodsModel vipGoods = this.vipList.get(i);
            VipGoodsModel goods = vipGoods;
            String productName = goods.getProductName();
            if (productName != null) {
                switch (productName) {
                    case "永久会员":
                        TextView textView = (TextView) findViewCached(ViewIds.name1);
                        textView.setText(goods.getProductName());
                        TextView textView2 = (TextView) findViewCached(ViewIds.price1);
                        textView2.setText("¥" + goods.getProductPrice());
                        TextView textView3 = (TextView) findViewCached(ViewIds.originalPrice1);
                        textView3.setText("¥" + goods.getProductOriginalPrice());
                        break;
                    case "月度会员":
                        TextView textView4 = (TextView) findViewCached(ViewIds.name3);
                        textView4.setText(goods.getProductName());
                        TextView textView5 = (TextView) findViewCached(ViewIds.price3);
                        textView5.setText("¥" + goods.getProductPrice());
                        TextView textView6 = (TextView) findViewCached(ViewIds.originalPrice3);
                        textView6.setText("¥" + goods.getProductOriginalPrice());
                        break;
                    case "年度会员":
                        TextView textView7 = (TextView) findViewCached(ViewIds.name2);
                        textView7.setText(goods.getProductName());
                        TextView textView8 = (TextView) findViewCached(ViewIds.price2);
                        textView8.setText("¥" + goods.getProductPrice());
                        TextView textView9 = (TextView) findViewCached(ViewIds.originalPrice2);
                        textView9.setText("¥" + goods.getProductOriginalPrice());
                        break;
                }
            }
        }
        // A switch on a String throws NullPointerException for null. This is reached only after
        // initData has set curVipType, so it always has a value here. The open button gets the
        // selected tier's displayed price, two spaces and a fixed label; for example, "¥30"
        // becomes "¥30  开通VIP".
        switch (this.curVipType) {
            case "永久会员":
                TextView textView10 = (TextView) findViewCached(ViewIds.openVip);
                StringBuilder sb2 = new StringBuilder();
                TextView textView11 = (TextView) findViewCached(ViewIds.price1);
                textView10.setText(sb2.append(textView11.getText()).append("  开通VIP").toString());
                break;
            case "月度会员":
                TextView textView12 = (TextView) findViewCached(ViewIds.openVip);
                StringBuilder sb3 = new StringBuilder();
                TextView textView13 = (TextView) findViewCached(ViewIds.price3);
                textView12.setText(sb3.append(textView13.getText()).append("  开通VIP").toString());
                break;
            case "年度会员":
                TextView textView14 = (TextView) findViewCached(ViewIds.openVip);
                StringBuilder sb4 = new StringBuilder();
                TextView textView15 = (TextView) findViewCached(ViewIds.price2);
                textView14.setText(sb4.append(textView15.getText()).append("  开通VIP").toString());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    /**
     * Prepares the screen before any prices are known: back button, the permanent tier
     * preselected, original prices struck through, Alipay as the default method, then the price
     * load.
     */
    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initData() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setBottomDividerAlpha(0);
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VipActivity.this.finish();
            }
        });
        // This label must match the server's product name exactly for getCurrentPrice and
        // refreshPriceViews to find the tier.
        this.curVipType = "永久会员";
        LinearLayout linearLayout = (LinearLayout) findViewCached(ViewIds.vipLayout1);
        linearLayout.setSelected(true);
        // Strike through the original prices
        TextView textView = (TextView) findViewCached(ViewIds.originalPrice1);
        // OR-ing adds the strike-through flag while keeping the paint flags the view already has.
        textView.setPaintFlags(((TextView) findViewCached(ViewIds.originalPrice1)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView textView2 = (TextView) findViewCached(ViewIds.originalPrice2);
        textView2.setPaintFlags(((TextView) findViewCached(ViewIds.originalPrice2)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView textView3 = (TextView) findViewCached(ViewIds.originalPrice3);
        textView3.setPaintFlags(((TextView) findViewCached(ViewIds.originalPrice3)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((ImageView) findViewCached(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
        ((ImageView) findViewCached(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_sel);
        // The WeChat icon is hidden and wechatSelected is cleared, so payments use Alipay unless
        // vipBtnClick later receives the WeChat icon. Both icons are then disabled.
        ImageView imageView = (ImageView) findViewCached(ViewIds.payWechat);
        imageView.setVisibility(View.GONE);
        ImageView imageView2 = (ImageView) findViewCached(ViewIds.payAli);
        imageView2.setVisibility(View.VISIBLE);
        this.wechatSelected = false;
        ImageView imageView3 = (ImageView) findViewCached(ViewIds.payWechat);
        imageView3.setEnabled(false);
        ImageView imageView4 = (ImageView) findViewCached(ViewIds.payAli);
        imageView4.setEnabled(false);
        loadVipPrices();
    }

    /**
     * Checks the cache first and falls back to findViewById, storing the result. A stored null
     * reads as a miss, so a missing view is looked up again on every call. Nothing in this class
     * clears the cache, so entries stay bound to the views found first.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Single click handler for the screen. It matches the clicked view by identity against cached
     * views. The payment icons toggle wechatSelected and their images; the tier layouts set
     * curVipType, the open button text, the selected state and the backgrounds; the open button
     * starts payment; the last two branches open the privacy page or the feedback screen.
     */
    @SuppressLint({"SetTextI18n"})
    public final void vipBtnClick(View view) {
        if (view.equals((ImageView) findViewCached(ViewIds.payWechat))) {
            this.wechatSelected = true;
            ((ImageView) findViewCached(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_sel);
            ((ImageView) findViewCached(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_nor);
        } else if (view.equals((ImageView) findViewCached(ViewIds.payAli))) {
            this.wechatSelected = false;
            ((ImageView) findViewCached(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
            ((ImageView) findViewCached(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_sel);
        } else if (view.equals((LinearLayout) findViewCached(ViewIds.vipLayout1))) {
            // Each tier branch copies the open button text from that tier's price view, so the
            // button shows whatever refreshPriceViews last wrote there.
            this.curVipType = "永久会员";
            TextView textView = (TextView) findViewCached(ViewIds.openVip);
            StringBuilder sb = new StringBuilder();
            TextView textView2 = (TextView) findViewCached(ViewIds.price1);
            textView.setText(sb.append(textView2.getText()).append("  开通VIP").toString());
            LinearLayout linearLayout = (LinearLayout) findViewCached(ViewIds.vipLayout1);
            linearLayout.setSelected(true);
            LinearLayout linearLayout2 = (LinearLayout) findViewCached(ViewIds.vipLayout2);
            linearLayout2.setSelected(false);
            LinearLayout linearLayout3 = (LinearLayout) findViewCached(ViewIds.vipLayout3);
            linearLayout3.setSelected(false);
            ((LinearLayout) findViewCached(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_check1);
            ((LinearLayout) findViewCached(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) findViewCached(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view.equals((LinearLayout) findViewCached(ViewIds.vipLayout2))) {
            this.curVipType = "年度会员";
            TextView textView3 = (TextView) findViewCached(ViewIds.openVip);
            StringBuilder sb2 = new StringBuilder();
            TextView textView4 = (TextView) findViewCached(ViewIds.price2);
            textView3.setText(sb2.append(textView4.getText()).append("  开通VIP").toString());
            LinearLayout linearLayout4 = (LinearLayout) findViewCached(ViewIds.vipLayout1);
            linearLayout4.setSelected(false);
            LinearLayout linearLayout5 = (LinearLayout) findViewCached(ViewIds.vipLayout2);
            linearLayout5.setSelected(true);
            LinearLayout linearLayout6 = (LinearLayout) findViewCached(ViewIds.vipLayout3);
            linearLayout6.setSelected(false);
            ((LinearLayout) findViewCached(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) findViewCached(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_check);
            ((LinearLayout) findViewCached(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view.equals((LinearLayout) findViewCached(ViewIds.vipLayout3))) {
            this.curVipType = "月度会员";
            TextView textView5 = (TextView) findViewCached(ViewIds.openVip);
            StringBuilder sb3 = new StringBuilder();
            TextView textView6 = (TextView) findViewCached(ViewIds.price3);
            textView5.setText(sb3.append(textView6.getText()).append("  开通VIP").toString());
            LinearLayout linearLayout7 = (LinearLayout) findViewCached(ViewIds.vipLayout1);
            linearLayout7.setSelected(false);
            LinearLayout linearLayout8 = (LinearLayout) findViewCached(ViewIds.vipLayout2);
            linearLayout8.setSelected(false);
            LinearLayout linearLayout9 = (LinearLayout) findViewCached(ViewIds.vipLayout3);
            linearLayout9.setSelected(true);
            ((LinearLayout) findViewCached(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) findViewCached(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) findViewCached(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_check);
        } else if (view.equals((TextView) findViewCached(ViewIds.openVip))) {
            // Existing members are stopped before any price lookup or payment.
            UserManager instance = UserManager.getInstance();
            if (instance.isVip()) {
                showTimedTip((QMUITopBarLayout) findViewCached(ViewIds.topBar), "您已经是会员了");
                return;
            }
            // Only a null or empty price string stops here.
            String currentPrice = getCurrentPrice();
            if (currentPrice == null || currentPrice.length() == 0) {
                showTimedTip((QMUITopBarLayout) findViewCached(ViewIds.topBar), "会员数据加载失败");
                return;
            }
            boolean z = this.wechatSelected;
            // Prices must be whole-number strings. "30" parses to 30 and is passed as 3000 to
            // WeChat and as 30 to Alipay, while "9.9" makes parseInt throw NumberFormatException.
            int parseInt = Integer.parseInt(currentPrice);
            // WeChat Pay takes the amount in fen
            if (z) {
                payWithWechat(parseInt * 100);
            } else {
                payWithAlipay(parseInt);
            }
        } else if (view.equals((TextView) findViewCached(ViewIds.privacyText))) {
            PrivacyActivity.start(this, 2);
        } else if (view.equals((ImageView) findViewCached(ViewIds.feedbackImage))) {
            AnkoInternals.internalStartActivity(this, VipFeedbackActivity.class, new Pair[0]);
        }
    }
}
