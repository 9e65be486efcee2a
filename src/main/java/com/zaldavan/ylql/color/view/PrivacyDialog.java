package com.zaldavan.ylql.color.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.activity.PrivacyActivity;

/**
 * The first-run consent to the user agreement and the privacy policy.
 */
public final class PrivacyDialog {

    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Shows the consent dialog unless the user agreed before. Returns true when the dialog is
     * shown, false when consent is already saved (nothing is shown and the listener is not
     * called). 同意 saves the consent and calls onPositiveClick; 不同意 saves nothing and calls
     * onNegtiveClick. The dialog cannot be dismissed any other way. 《用户协议》 and 《隐私政策》
     * in the text open PrivacyActivity with type 1 and 0.
     */
    public static boolean showPrivacy(final Activity activity, final OnClickBottomListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        String appName = activity.getString(R.string.app_name);
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append("感谢您使用").append(appName).append("！我们非常重视您的个人信息和隐私保护。请在使用前仔细阅读");
        appendLink(text, "《用户协议》", activity, 1);
        text.append("和");
        appendLink(text, "《隐私政策》", activity, 0);
        text.append("，点击“同意”即表示您已阅读并同意上述条款。");

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> {
                    prefs.edit().putBoolean(KEY_AGREED, true).apply();
                    listener.onPositiveClick();
                })
                .setNegativeButton("不同意", (d, which) -> listener.onNegtiveClick())
                .create();
        dialog.show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return true;
    }

    private static void appendLink(SpannableStringBuilder text, String label, final Activity activity, final int type) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(activity, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
