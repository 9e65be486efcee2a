/*
 * Tests the login and change-password screens against the backend server, plus the MD5 helper and
 * the order string builder. Login tests drive LoginActivity through the base-class helpers and
 * wait for it to finish. They then check the saved user, the UserEvent counted by the subscriber
 * and the screen started next, while refusal cases read the latest dialog's texts. The order test
 * checks the encoded field layout, verifies the signature with the public half of a freshly made
 * RSA pair, and checks that a bad key gives an empty sign.
 */
package com.zaldavan.ylql.color.backend;

import static org.junit.Assert.*;

import android.text.method.*;
import android.widget.EditText;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.account.*;
import com.zaldavan.ylql.color.account.alipay.AlipayOrderUtils;
import com.zaldavan.ylql.color.loginAndVip.model.*;
import com.zaldavan.ylql.color.loginAndVip.ui.*;
import java.net.URLDecoder;
import java.security.*;
import java.util.*;
import java.util.stream.Collectors;
import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTestBase {
    /**
     * Counted by onUser only while this test is registered on the default EventBus.
     */
    private int userEvents;

    @Subscribe
    public void onUser(UserEvent event) {
        userEvents++;
    }

    @Test
    public void loginSavesUserPostsEventAndOpensVipForBuyer() throws Exception {
        // Registered before login so the UserEvent posted on success is counted, and unregistered
        // before asserting so no later post can add to it.
        EventBus.getDefault().register(this);
        String account = "u" + System.nanoTime();
        LoginActivity a = login(account, "secret1", true);
        await(a::isFinishing);
        EventBus.getDefault().unregister(this);
        assertEquals(1, userEvents);
        // isBuy true sends a successful login on to VipActivity.
        assertEquals("VipActivity", nextClass());
        UserManager.getInstance().loadUser();
        User user = UserManager.getInstance().getCurUser();
        assertEquals(account, user.getUsername());
        // The saved password is the MD5 of the typed one, not the typed text.
        assertEquals(Md5Utils.md5("secret1"), user.getPassword());
    }

    @Test
    public void loginChecksRefusalPasswordEyeAndPolicyLinks() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        String[] tips = {"请输入账号", "请输入密码", "请阅读并勾选用户协议"};
        // Each click meets the next missing input (account, then password, then agreement); typing
        // x into the field checked this round lets the next click get past it.
        for (int i = 0; i < 3; i++) {
            click(a, R.id.loginBtn);
            assertTrue(dialogText().contains(tips[i]));
            // a tip shown within the second closes the one before
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
            type(a, i == 0 ? R.id.et_account : R.id.et_password, "x");
        }
        // Makes a fresh account, then logs in again under its name with another password, which
        // the server refuses while the screen stays open.
        loggedIn("right12");
        LoginActivity wrong = login(UserManager.getInstance().getCurUser().getUsername(), "wrong12", false);
        await(() -> dialogText().contains("密码错误"));
        assertFalse(wrong.isFinishing());

        EditText password = a.findViewById(R.id.et_password);
        click(a, R.id.passwordOp);
        // The first tap on the eye shows the text, the second hides it again.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(a, R.id.passwordOp);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(a, R.id.privacyText);
        // The policy links start a screen with type 0 for the privacy text and 1 for the user
        // agreement.
        assertEquals(0, next().getIntExtra("type", -1));
        click(a, R.id.userAgreementText);
        assertEquals(1, next().getIntExtra("type", -1));
    }

    private static ChangePasswordActivity change(String old, String new1, String new2) {
        ChangePasswordActivity c = open(ChangePasswordActivity.class, null);
        type(c, R.id.et_password, old);
        type(c, R.id.et_password1, new1);
        type(c, R.id.et_password2, new2);
        click(c, R.id.confirmBtn);
        return c;
    }

    @Test
    public void changePasswordSavesNewMd5() throws Exception {
        loggedIn("oldpass");
        ChangePasswordActivity c = change("oldpass", "newpass1", "newpass1");
        await(c::isFinishing);
        assertEquals(Md5Utils.md5("newpass1"), UserManager.getInstance().getCurUser().getPassword());
    }

    @Test
    public void changePasswordChecksAndRefusal() throws Exception {
        loggedIn("oldpass");
        // Each row is old, new, repeat and the expected tip; the checks run in that order, so a
        // row fills only enough to pass the earlier ones, e.g. five characters fail the
        // six-character minimum.
        String[][] cases = {{"", "", "", "请输入旧密码"}, {"x", "", "", "请输入新密码"},
                {"x", "12345", "", "新密码的长度不能少于6个字符"}, {"x", "123456", "1234567", "密码不一致"}};
        for (String[] in : cases) {
            change(in[0], in[1], in[2]);
            assertTrue(in[3], dialogText().contains(in[3]));
        }
        // Passes each local check, so the server's answer decides and the screen stays open.
        ChangePasswordActivity c = change("x", "123456", "123456"); // wrong old password
        await(() -> dialogText().contains("原密码错误"));
        assertFalse(c.isFinishing());
    }

    @Test
    public void md5AndSignedOrderString() throws Exception {
        // abc is the standard MD5 test vector.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        Map<String, String> order = AlipayOrderUtils.buildOrderMap("2021", true, "com.pkg", "38", "配色-年度会员", "o_1");
        String text = AlipayOrderUtils.buildOrderString(order);
        assertTrue(text, text.matches("app_id=2021&biz_content=%7B.*&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=\\d{4}-\\d\\d-\\d\\d\\+\\d\\d%3A\\d\\d%3A\\d\\d&version=1.0"));
        assertTrue(URLDecoder.decode(text, "UTF-8").contains(
                "\"total_amount\":\"38\",\"subject\":\"配色-年度会员\",\"body\":\"com.pkg\",\"out_trade_no\":\"o_1\""));
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String sign = AlipayOrderUtils.sign(order, Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()), true);
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(keys.getPublic());
        // Rebuilds the signed text as key=value pairs in key order joined by &, which must match
        // what sign signed for the check to pass.
        verify.update(new TreeMap<>(order).entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&")).getBytes("UTF-8"));
        // sign answers sign= followed by the URL-encoded Base64 signature; substring(5) drops that
        // prefix.
        assertTrue(verify.verify(Base64.getDecoder().decode(URLDecoder.decode(sign.substring(5), "UTF-8"))));
        assertEquals("sign=", AlipayOrderUtils.sign(order, "not a key", true));
    }
}
