/*
 * Builds the account and settings screen: a name label, a VIP icon and a list of icon rows whose
 * click position picks the next screen. initData registers for EventBus first, fills the label
 * from UserManager, and wires both the label and the first row to the same user-page routine. A
 * UserEvent delivered on the main thread re-runs refreshUserName, so the label follows logins and
 * logouts made on other screens. When the channel string matches, a sixth row is added; clicking
 * it flips the personalised-ads setting in AdSdkInit and swaps its own icon.
 */
package com.zaldavan.ylql.color.loginAndVip.ui

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zaldavan.ylql.color.R
import com.zaldavan.ylql.color.account.UserManager
import com.zaldavan.ylql.color.activity.AboutUsActivity
import com.zaldavan.ylql.color.activity.FeedbackActivity
import com.zaldavan.ylql.color.activity.PrivacyActivity
import com.zaldavan.ylql.color.ads.AdSdkInit
import com.zaldavan.ylql.color.adapter.ImageResAdapter
import com.zaldavan.ylql.color.base.BaseActivity
import com.zaldavan.ylql.color.loginAndVip.model.UserEvent
import kotlinx.android.synthetic.main.login_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity() {

    /**
     * A signed-in user goes to ChangePasswordActivity; a guest goes to LoginActivity with false as
     * the second argument.
     */
    private fun openUserPage() {
        if (UserManager.getInstance().isLoggedIn) {
            startActivity<ChangePasswordActivity>()
        } else {
            LoginActivity.launch(context, false)
        }
    }

    /**
     * Both open paths send a guest to LoginActivity, and only this VIP path passes true.
     */
    private fun openVipPage() {
        if (UserManager.getInstance().isLoggedIn) {
            startActivity<VipActivity>()
        } else {
            LoginActivity.launch(context, true)
        }
    }

    /**
     * For loginType "1" the label shows username, and for any other type it shows nickName; a
     * guest sees the fixed login/register prompt.
     */
    private fun refreshUserName() {
        if (UserManager.getInstance().isLoggedIn) {
            val user = UserManager.getInstance().curUser
            if ("1" == user.loginType) {
                tv_personal.text = user.username
            } else {
                tv_personal.text = user.nickName
            }
        } else {
            tv_personal.text = "登录/注册"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_mine
    }

    override fun initData() {
        // Registration comes before the UI work, so a UserEvent posted after this point reaches
        // doEventMessage.
        registerEventBus()
        refreshUserName()
        tv_personal.setOnClickListener { openUserPage() }
        ivVip.setOnClickListener { openVipPage() }
        // 设置
        val dataList = arrayListOf(
            R.mipmap.login_mine_personal,
            R.mipmap.icon_set_feedback,
            R.mipmap.icon_set_about_us,
            R.mipmap.icon_set_privacy_policy,
            R.mipmap.icon_set_user_agreement)

        // The sixth row exists only for this channel, so position 5 can be clicked only there; its
        // first icon mirrors the stored ad setting.
        if ("vivo" == getString(R.string.channel)) {
            dataList.add(if (AdSdkInit.isPersonalAdsOn())
                R.mipmap.icon_set_notice_open
            else
                R.mipmap.icon_set_notice_close
            )
        }

        val imageResAdapter = ImageResAdapter(dataList)
        imageResAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    openUserPage()
                }
                1 -> {
                    // 意见反馈
                    startActivity<FeedbackActivity>()
                }
                2 -> {
                    // 关于我们
                    startActivity<AboutUsActivity>()
                }
                3 -> {
                    // 隐私政策
                    PrivacyActivity.start(context, 0)
                }
                4 -> {
                    // 用户协议
                    PrivacyActivity.start(context, 1)
                }
                // Reads the current setting and applies the opposite. With ads on, row 5 gets the
                // closed icon, false is stored and the closed message is toasted.
                5 -> {
                    // 切换Vivo广告个性化推荐
                    val message = if (AdSdkInit.isPersonalAdsOn()) {
                        imageResAdapter.updateIcon(position, R.mipmap.icon_set_notice_close)
                        // 关闭
                        AdSdkInit.updatePersonalAds(false)
                        "个性化推荐已关闭"
                    } else {
                        imageResAdapter.updateIcon(position, R.mipmap.icon_set_notice_open)
                        // 开启
                        AdSdkInit.updatePersonalAds(true)
                        "个性化推荐已开启"
                    }
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Change animations are turned off so that redrawing row 5 after an icon swap has no
        // cross-fade. The cast relies on the default animator being a SimpleItemAnimator.
        recycler_mine.layoutManager = LinearLayoutManager(context)
        (recycler_mine.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_mine.adapter = imageResAdapter
    }

    /**
     * Delivered on the main thread, which the write to tv_personal inside refreshUserName
     * requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserName()
    }
}
