/*
 * Tests the screens reached from the 我的 page and the policy pages. Rows of the 我的 list are clicked
 * by adapter position and named by the class and extras of the Intent they start, first logged out
 * and then after a login. The sixth row toggles personal ads together with its icon. Feedback and
 * about-us checks read toasts and the serviceQq fetched from the server. Policy pages are checked
 * for their title, for server HTML with its script functions, and for falling back to bundled
 * asset pages when the fake server fails or sends empty content.
 */
package com.zaldavan.ylql.color.backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.account.*;
import com.zaldavan.ylql.color.activity.*;
import com.zaldavan.ylql.color.adapter.ImageResAdapter;
import com.zaldavan.ylql.color.ads.AdSdkInit;
import com.zaldavan.ylql.color.loginAndVip.model.*;
import com.zaldavan.ylql.color.loginAndVip.ui.MineActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends BackendTestBase {

    /** Clicks a row of 我的; answers the screen it opened and its extras. */
    private static String row(Activity a, int position) throws Exception {
        RecyclerView rows = a.findViewById(R.id.recycler_mine);
        // Scrolls first and waits for layout, because a row off screen has no view holder to
        // click.
        rows.scrollToPosition(position);
        await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent i = next();
        // Class name after the last dot plus the extras' toString, e.g.
        // LoginActivityBundle[{isBuy=false}], or the name followed by null when the Intent has no
        // extras.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "") + i.getExtras();
    }

    private static String name(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_personal)).getText().toString();
    }

    @Test
    public void mineTabShowsNameRowsVipEntryAndPersonalAdsSwitch() throws Exception {
        MainActivity m = open(MainActivity.class, null);
        assertEquals("登录/注册", name(m));
        assertEquals("LoginActivityBundle[{isBuy=false}]", row(m, 0));
        click(m, R.id.ivVip);
        assertTrue(next().getBooleanExtra("isBuy", false));
        assertEquals("FeedbackActivitynull", row(m, 1));
        assertEquals("AboutUsActivitynull", row(m, 2));
        assertEquals("PrivacyActivityBundle[{type=0}]", row(m, 3));
        assertEquals("PrivacyActivityBundle[{type=1}]", row(m, 4));
        ImageResAdapter rows = (ImageResAdapter) ((RecyclerView) m.findViewById(R.id.recycler_mine)).getAdapter();
        // Two clicks on row 5: the first turns personal ads off, the second on again, and each
        // also swaps the icon stored in the adapter data and shows its toast.
        for (boolean on : new boolean[]{false, true}) {
            row(m, 5);
            assertEquals(on, AdSdkInit.isPersonalAdsOn());
            assertEquals(on ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close, (int) rows.getData().get(5));
            assertEquals(on ? "个性化推荐已开启" : "个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        }
        // After login, the name shows the account and row 0 opens password change instead of
        // login.
        loggedIn("pass12");
        assertEquals(UserManager.getInstance().getCurUser().getUsername(), name(m));
        assertEquals("ChangePasswordActivitynull", row(m, 0));
        click(m, R.id.ivVip);
        assertEquals("VipActivity", nextClass());
    }

    @Test
    public void mineActivityShowsNicknameForOtherLoginTypes() throws Exception {
        MineActivity m = open(MineActivity.class, null);
        assertEquals("登录/注册", name(m));
        User user = new User();
        user.setNickName("小明");
        // With login type 2 the nickname is shown; posting a UserEvent makes the open screen
        // refresh its name.
        user.setLoginType("2");
        UserManager.getInstance().saveUser(user);
        EventBus.getDefault().post(new UserEvent());
        assertEquals("小明", name(m));
        assertEquals("ChangePasswordActivitynull", row(m, 0));
    }

    @Test
    public void feedbackThanksAndAboutUsShowsServiceQqFromServer() throws Exception {
        FeedbackActivity f = open(FeedbackActivity.class, null);
        click(f, R.id.submit);
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        // Submitting with nothing typed still thanks the user and finishes.
        assertTrue(f.isFinishing());

        // Cleared first, so the wait below ends only once the fetch has set it again.
        CustomerServiceConfig.serviceQq = null;
        CustomerServiceConfig.fetchServiceQq();
        await(() -> CustomerServiceConfig.serviceQq != null);
        AboutUsActivity a = open(AboutUsActivity.class, null);
        assertEquals("V1.1", ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("客服QQ: 800012345", ((TextView) a.findViewById(R.id.tv_customer_service)).getText().toString());
    }

    private static ShadowWebView policy(int type) {
        PrivacyActivity p = open(PrivacyActivity.class, new Intent().putExtra("type", type));
        // The type indexes the expected top bar title, 0 to 2.
        assertEquals(new String[]{"隐私政策", "用户协议", "购买须知"}[type],
                ((QMUITopBarLayout) p.findViewById(R.id.topBar)).getTopBar().getTitle().toString());
        return shadowOf((android.webkit.WebView) p.findViewById(R.id.webView));
    }

    @Test
    public void privacyPolicyComesFromServerAndPageGetsItsScripts() throws Exception {
        ShadowWebView web = policy(0);
        await(() -> web.getLastLoadDataWithBaseURL() != null);
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<!DOCTYPE html>"));
        // Calling onPageFinished by hand runs the scripts sent after load; the last one sent
        // starts with setNotice.
        web.getWebViewClient().onPageFinished(null, null);
        assertTrue(web.getLastEvaluatedJavascript().startsWith("setNotice('穿山甲"));
        for (String f : new String[]{"setCompany(", "textModify(", "setQQ(", "setNotice("}) assertTrue(f, page.contains("function " + f));
    }

    @Test
    public void policyFallsBackToAssetAndOtherTypesLoadTheirPages() throws Exception {
        // With no answer the fake server returns 500; the second round answers code 200 with empty
        // privContent, and both rounds load the bundled privacy page.
        useFakeServer(); // error, then an empty policy
        for (String answer : new String[]{null, "{\"code\":200,\"obj\":{\"privContent\":\"\"}}"}) {
            if (answer != null) answers.put("getPolicy", answer);
            ShadowWebView web = policy(0);
            await(() -> web.getLastLoadedUrl() != null);
            assertEquals("file:///android_asset/privacy_policy.html", web.getLastLoadedUrl());
        }
        // Types 1 and 2 have loaded their bundled pages by the time open returns, with no wait on
        // the server.
        assertEquals("file:///android_asset/user_agreement.html", policy(1).getLastLoadedUrl());
        assertEquals("file:///android_asset/vip.html", policy(2).getLastLoadedUrl());
    }
}
