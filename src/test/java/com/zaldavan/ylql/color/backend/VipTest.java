/*
 * Drives the membership purchase screen and the membership feedback form end to end under
 * Robolectric, setting the payment SDK's result before each tap. openWithPrices waits for the
 * price list to load. pay sets the next payment status, taps the buy button and waits for the
 * screen to close or to show a cancel or failure dialog. localUser stores an account on the device
 * without any login request. The feedback tests use pick to answer the image picker with temporary
 * files, slots to read which of the three thumbnail frames are visible, and feedback to open a
 * filled-in form.
 */
package com.zaldavan.ylql.color.backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.ads.AdConfig;
import com.zaldavan.ylql.color.loginAndVip.model.User;
import com.zaldavan.ylql.color.loginAndVip.ui.*;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VipTest extends BackendTestBase {
    /**
     * Price reply with the permanent plan (68) and the annual plan (38). %s is spliced in after
     * the second plan, so an empty string leaves two plans and an extra object gives the three
     * plans a test needs to get past loading.
     */
    private static final String PRICES = "{\"code\":200,\"obj\":[{\"productName\":\"永久会员\",\"productPrice\":\"68\"},"
            + "{\"productName\":\"年度会员\",\"productPrice\":\"38\"}%s]}";

    private static VipActivity openWithPrices() throws Exception {
        VipActivity v = open(VipActivity.class, null);
        TextView button = v.findViewById(R.id.openVip);
        // Returns once the button's text ends with the buy label, which it does in the loaded
        // state asserted below as "¥68  开通VIP".
        await(() -> button.getText().toString().endsWith("开通VIP"));
        return v;
    }

    private static String pay(VipActivity v, String status) throws Exception {
        // The status only applies to the next payment. In these tests null ends in the cancel
        // dialog, "4000" ends in the failure dialog, and "9000" closes the screen.
        PayTask.setNextResultStatus(status);
        click(v, R.id.openVip);
        // Waits for either outcome because a successful payment closes the screen instead of
        // showing a dialog. The dialog text is returned for the caller to check.
        await(() -> v.isFinishing() || dialogText().matches(".*(支付取消|支付失败).*"));
        return dialogText();
    }

    /**
     * Saves a user named local with no password directly through UserManager, so the app sees a
     * logged-in account without any login request.
     */
    private static User localUser() {
        User user = new User();
        user.setUsername("local");
        UserManager.getInstance().saveUser(user);
        return user;
    }

    @Test
    public void plansPayUnpaidThenPaidSavesVipAndTurnsAdsOff() throws Exception {
        // Ads start enabled so that the final assertion shows a successful purchase turning them
        // off.
        AdConfig.ADENABLE = true;
        loggedIn("vippass");
        VipActivity v = openWithPrices();
        TextView button = v.findViewById(R.id.openVip);
        assertEquals("¥68  开通VIP", button.getText().toString());
        // The third plan slot is labelled monthly. The default selection is the first plan,
        // permanent at 68.
        assertEquals("月度会员", ((TextView) v.findViewById(R.id.name3)).getText().toString());
        // Selecting the second plan switches the price, so the purchase below is stored with
        // vipType year.
        click(v, R.id.vipLayout2);
        assertEquals("¥38  开通VIP", button.getText().toString());
        // Cancel and failure both leave the screen open, so the same screen is paid again until
        // status 9000 closes it.
        assertTrue(pay(v, null).contains("支付取消"));
        assertTrue(pay(v, "4000").contains("支付失败"));
        pay(v, "9000");
        assertTrue(v.isFinishing());
        UserManager.getInstance().loadUser();
        User user = UserManager.getInstance().getCurUser();
        assertEquals(1, user.getIsVip());
        assertEquals("year", user.getVipType());
        assertFalse(user.isOpenVipFaild());
        assertFalse(AdConfig.ADENABLE);

        // A second visit as a member. Buying again only shows the already-a-member dialog, and the
        // privacy link starts a screen with the type extra 2.
        VipActivity again = openWithPrices();
        click(again, R.id.openVip);
        assertTrue(dialogText().contains("您已经是会员了"));
        click(again, R.id.privacyText);
        assertEquals(2, next().getIntExtra("type", -1));
        click(again, R.id.feedbackImage);
        assertEquals("VipFeedbackActivity", nextClass());
    }

    @Test
    public void notThreePlansShowsRetryAndExitDialog() throws Exception {
        useFakeServer();
        // Formatting with an empty string leaves only two plans, and the screen treats that as a
        // failed load.
        answers.put("queryVipPriceByKey", String.format(PRICES, ""));
        VipActivity v = open(VipActivity.class, null);
        await(() -> dialogText().contains("会员数据加载失败"));
        clickDialog("重试");
        // After the retry, the price query must have been counted a second time and the same
        // failure dialog must show again.
        await(() -> hits.get("queryVipPriceByKey") == 2 && dialogText().contains("会员数据加载失败"));
        clickDialog("退出");
        assertTrue(v.isFinishing());
    }

    @Test
    public void failedVipUpdateIsRetriedThreeTimesThenSavedLocally() throws Exception {
        useFakeServer();
        // A third, monthly plan at 12 completes the list, so the screen loads and the default
        // permanent plan is bought.
        answers.put("queryVipPriceByKey", String.format(PRICES, ",{\"productName\":\"月度会员\",\"productPrice\":\"12\"}"));
        for (String update : new String[]{null, "{\"code\":0,\"msg\":\"用户不存在\"}"}) { // HTTP error, refusal
            if (update != null) answers.put("updateVip", update);
            // The count is cleared each round, so the expected 4 is one first attempt plus three
            // retries within this round only.
            hits.remove("updateVip");
            localUser();
            // Each round pays on a fresh screen for the locally saved user. When every update
            // attempt fails, the purchase is still recorded on the device as forever with
            // isOpenVipFaild set.
            pay(openWithPrices(), "9000");
            assertEquals(4, (int) hits.get("updateVip"));
            User user = UserManager.getInstance().getCurUser();
            assertEquals(1, user.getIsVip());
            assertEquals("forever", user.getVipType());
            assertTrue(user.isOpenVipFaild());
        }
    }

    /** Picks n screenshot files in the system picker the add button opens. */
    private static void pick(VipFeedbackActivity f, int n) throws Exception {
        click(f, R.id.addImage);
        // The add button must start the picker for a result. Its request intent is taken here so
        // that the reply below is matched to it.
        ShadowActivity.IntentForResult request = shadowOf(f).getNextStartedActivityForResult();
        ClipData clip = null;
        // Each picked file is a fresh temp PNG holding the bytes 1, 2, 3, which the last test
        // reads back from the upload URLs.
        for (int i = 0; i < n; i++) {
            File shot = File.createTempFile("shot", ".png");
            Files.write(shot.toPath(), new byte[]{1, 2, 3});
            ClipData.Item item = new ClipData.Item(Uri.fromFile(shot));
            // The first item creates the ClipData with its PNG type and later items are appended,
            // so an n of 2 gives one clip with two items.
            if (clip == null) clip = new ClipData("shots", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Answers the request with RESULT_OK and the clip, the way the system picker would.
        shadowOf(f).receiveResult(request.intent, Activity.RESULT_OK, picked);
    }

    private static String slots(VipFeedbackActivity f) {
        String s = "";
        for (int id : new int[]{R.id.img1Layout, R.id.img2Layout, R.id.img3Layout}) {
            // Visibility 0 is View.VISIBLE. For example, two shown frames and one hidden frame
            // give "xx-".
            s += f.findViewById(id).getVisibility() == 0 ? "x" : "-";
        }
        return s;
    }

    private static VipFeedbackActivity feedback(String content, String contact) {
        VipFeedbackActivity f = open(VipFeedbackActivity.class, null);
        type(f, R.id.content, content);
        type(f, R.id.contact, contact);
        return f;
    }

    @Test
    public void feedbackScreenshotsAreUploadedAndSubmitted() throws Exception {
        loggedIn("fbpass");
        VipFeedbackActivity f = feedback("开通后还不是会员", "qq 12345");
        pick(f, 2);
        // Two picked images fill the first two frames, and one more image fills the third.
        assertEquals("xx-", slots(f));
        pick(f, 1);
        assertEquals("xxx", slots(f));
        // With all three frames full, the add button shows the three-screenshot limit dialog.
        click(f, R.id.addImage);
        assertTrue(dialogText().contains("最多上传3张截图哦"));
        // Deleting the second image leaves two images, shown again in the first two frames.
        click(f, R.id.deleteImg2);
        assertEquals("xx-", slots(f));
        click(f, R.id.top_bar_right_image);
        await(f::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackChecksFailureKeepsFormAndUrlsAreJoinedWithCommas() throws Exception {
        // The form starts with content filled in but with no login and no contact.
        VipFeedbackActivity f = feedback("内容", "");
        String[] tips = {"您还未登录哦", "请输入联系方式", "请输入反馈内容"};
        // The tips arrive in this order because login is checked first and content before contact.
        // After logging in, the contact tip shows while content is still filled. Clearing content
        // then gives the content tip even though contact is still empty.
        for (String tip : tips) {
            click(f, R.id.top_bar_right_image);
            assertTrue(tip, dialogText().contains(tip));
            // tip == tips[0] compares references, which works here because tip is read from the
            // same array.
            if (tip == tips[0]) localUser(); else type(f, R.id.content, "");
        }
        useFakeServer(); // saveContact fails
        VipFeedbackActivity failing = feedback("内容", "qq");
        click(failing, R.id.top_bar_right_image);
        await(() -> dialogText().contains("提交失败，请稍后再试"));
        // A failed submit keeps the screen open.
        assertFalse(failing.isFinishing());
        pick(failing, 1);
        // Deleting the picked file before submitting leaves its path in the selection but gives
        // the upload nothing to read.
        new File((String) VipFeedbackActivity.getSelectedImages(failing).get(0)).delete(); // the upload fails
        click(failing, R.id.top_bar_right_image);
        click(failing, R.id.top_bar_right_image); // a double tap: two loading tips, one tracked at a time
        await(() -> dialogText().contains("图片上传失败"));
        // No loading dialog may still be showing once the upload has failed.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && dialogText(d).contains("请稍后...")));

        // With saveContact answered, a submit carrying two images succeeds and the form closes.
        answers.put("saveContact", "{\"code\":200}");
        VipFeedbackActivity ok = feedback("内容", "qq");
        pick(ok, 2);
        click(ok, R.id.top_bar_right_image);
        await(ok::isFinishing);
        // The posted form must end with imgs= followed by two http URLs joined by a single comma.
        // The form string doubles as the assertion message.
        assertTrue(forms.get("saveContact"), forms.get("saveContact").matches(".*&imgs=http://[^,&]+,http://[^,&]+"));
        // Each URL is fetched, and it must serve back the bytes that pick wrote.
        for (String url : forms.get("saveContact").replaceAll(".*&imgs=", "").split(","))
            assertArrayEquals(new byte[]{1, 2, 3}, new java.net.URL(url).openStream().readAllBytes());
    }
}
