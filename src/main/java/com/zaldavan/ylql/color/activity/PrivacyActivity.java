/*
 * Shows one of three documents in a web view, chosen by the int "type" extra that Launcher puts on
 * the intent. Type 0 fetches the privacy policy from the server and falls back to a bundled asset;
 * type 2 loads the purchase notes; any other value loads the user agreement. After every page
 * finishes loading, page-defined JavaScript functions are called to fill in the company name, app
 * name and service contact, plus extra content for type 2 and for one build channel. All views are
 * read through findCachedViewById, which remembers each lookup in viewCache.
 */
package com.zaldavan.ylql.color.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.account.CustomerServiceConfig;
import com.zaldavan.ylql.color.base.BaseActivity;
import com.zaldavan.ylql.color.loginAndVip.model.PolicyModel;
import com.zaldavan.ylql.color.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import k.f.i.r;
import k.f.i.t;
import kotlin.Pair;
import kotlin.TuplesKt;

public final class PrivacyActivity extends BaseActivity {

    /**
     * The single shared launcher; start(context, type) delegates to it.
     */
    public static final Launcher launcher = new Launcher();
    /**
     * Created lazily on the first findCachedViewById call and keyed by view id.
     */
    private HashMap<Integer, View> viewCache;

    public static void start(Context context, int type) {
        launcher.launch(context,type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initData() {
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The key matches the one Launcher.launch writes; an intent without the extra yields 0,
        // which takes the privacy-policy branch below.
        final int type = getIntent().getIntExtra("type",0);
        // JavaScript has to be on because the page-finished listener below drives the page through
        // evaluateJavascript.
        WebSettings webSettings = ((ProgressWebView) findCachedViewById(ViewIds.webView)).getSettings();
//通过设置WebSettings，使WebView支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        ((ProgressWebView) findCachedViewById(ViewIds.webView)).getSettings().setDefaultTextEncodingName("UTF-8");

        ((ProgressWebView) findCachedViewById(ViewIds.webView)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {
            // Runs after every load, including server HTML given to loadDataWithBaseURL; each
            // value is spliced into a single-quoted JavaScript string literal passed to a function
            // the page defines.
            @Override
            public void onPageFinished() {
                ((ProgressWebView) findCachedViewById(ViewIds.webView)).evaluateJavascript("setCompany('"+ getString(R.string.companyname)+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                    }
                });
                ((ProgressWebView) findCachedViewById(ViewIds.webView)).evaluateJavascript("textModify('"+ getString(R.string.app_name)+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                    }
                });

                ((ProgressWebView) findCachedViewById(ViewIds.webView)).evaluateJavascript("setQQ('" + CustomerServiceConfig.serviceQq +"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                    }
                });

                // type is final so this listener can capture it; the extra calls run only for the
                // purchase-notes page that case 2 below loads.
                if (type == 2) {
                    ((ProgressWebView) findCachedViewById(ViewIds.webView)).evaluateJavascript("setVipContent('" + "" + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                        }
                    });
                    ((ProgressWebView) findCachedViewById(ViewIds.webView)).evaluateJavascript("setqq('" + CustomerServiceConfig.serviceQq + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                        }
                    });
                }
                // The fixed notice is injected only when the channel string resource equals the
                // literal compared here; other channels see the page unchanged.
                if("vivo".equals(getString(R.string.channel))){
                    ((ProgressWebView) findCachedViewById(ViewIds.webView)).evaluateJavascript("setNotice('穿山甲有可能会启用定向推送向用户推送广告，用户可以在我的-个性化推荐-关闭个性化推荐。')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                        }
                    });
                }
            }
        });

        // Example mapping: 0 sets the privacy-policy title and requests it from the server; 2
        // loads vip.html; 1, or any other value such as -5, reaches the default branch and loads
        // user_agreement.html.
        if (type != 0) {
            switch (type) {
                default:
                    ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).setTitle("用户协议");
                    ((ProgressWebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
                    break;
                case 2:
                    ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).setTitle("购买须知");
                    ((ProgressWebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
                    break;
            }
        } else {
            ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).setTitle("隐私政策");
            // The title is set before the request starts, so it shows while the policy is loading.
            loadPolicy();
        }
    }

    /**
     * 隐藏进度提示
     */
    public static void hideProgress(PrivacyActivity context){
        // Static helper used by every callback of loadPolicy's request to close the dialog on the
        // given activity.
        context.dismissDialog();
    }

    private void loadPolicy(){
        // Every later outcome (onNext, onComplete, onError) calls hideProgress, so the tip is
        // cleared whether the request succeeds or fails.
        showTip("加载中...");
        // The request goes to api/getPolicy with the package name as "umengid"; the stream
        // subscribed below emits PolicyModel values.
        t params = r.p("api/getPolicy");
        params.s("umengid", "com.zaldavan.ylql.color");
        // RxLife.asOnMain delivers the callbacks on the main thread and ties the subscription to
        // this activity's lifecycle, so the web view calls in onNext run on the UI thread.
        params.b(PolicyModel.class).to(RxLife.asOnMain(this)).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<PolicyModel>() {
            @Override
            public void onComplete() {
                hideProgress(PrivacyActivity.this);
            }

            @Override
            public void onNext(PolicyModel policyModel) {
                hideProgress(PrivacyActivity.this);
                // Server content is used only when code is 200, obj is non-null and privContent is
                // non-empty; for example code 500, a null obj or an empty privContent all load the
                // bundled privacy_policy.html instead.
                if (policyModel.code == 200 && policyModel.obj != null) {
                    if (!TextUtils.isEmpty(policyModel.obj.privContent)){

                        // fromHtml decodes entities and the result is then loaded as HTML. Content
                        // stored escaped therefore becomes markup again, for example "&lt;b&gt;"
                        // turns into "<b>".
                        String content = Html.fromHtml(policyModel.obj.privContent).toString();
                        ((ProgressWebView) findCachedViewById(ViewIds.webView)).loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                    }else {
                        ((ProgressWebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
                    }
                }else {
                    ((ProgressWebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request loads the same bundled policy, so the screen still shows a
                // document.
                hideProgress(PrivacyActivity.this);
                ((ProgressWebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
            }
        });
    }

    /**
     * 按 id 查找 View，并缓存查找结果
     */
    public View findCachedViewById(int id) {
        // The map is created on first use, so lookups work even before any field initialisation
        // has touched it.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result from findViewById is stored, but reads back as null, so a missing view is
        // looked up again on each call; a found view is returned from the cache afterwards.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Launcher {

        /**
         * The private constructor leaves the static launcher field as the only instance.
         */
        private Launcher() {
        }

        public void launch(Context context, int type) {
            // A null context returns silently and no activity is started.
            if(context == null) {
                return;
            }
            // The key "type" must stay in step with the getIntExtra call in initData.
            Pair<String, Integer> extra = TuplesKt.to("type", type);
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{extra});
        }

    }
}
