/*
 * Builds a profile screen on layout login_mine with a header label, a VIP icon and a vertical menu
 * of icon rows. The header, the VIP icon and menu row 0 check UserManager's login state: a
 * logged-in user goes to the user or VIP page, anyone else goes to RegisterActivity. EventBus is
 * registered first in initViews, so any later UserEvent re-reads the user and updates the label.
 */
package com.smart.power.point.loginAndVip.ui

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.smart.power.point.R
import com.smart.power.point.ViewIds
import com.smart.power.point.activity.PrivacyActivity
import com.smart.power.point.adapter.MineMenuAdapter
import com.smart.power.point.ads.AdManager
import com.smart.power.point.base.BaseActivity
import com.smart.power.point.loginAndVip.model.UserEvent
import com.smart.power.point.support.UserManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.login_mine

    override fun initViews() {
        registerEventBus()
        refreshUserName()
        findViewById<TextView>(ViewIds.tv_personal).setOnClickListener {
            onPersonalClicked()
        }
        findViewById<ImageView>(ViewIds.iv_vip).setOnClickListener {
            onVipClicked()
        }
        // Positions 0 to 4 in this list match branches 0 to 4 of the click handler below, so
        // reordering one without the other sends taps to the wrong screen.
        val menuIcons = arrayListOf(R.mipmap.login_mine_personal,R.mipmap.icon_set_feedback,R.mipmap.icon_set_about_us,R.mipmap.icon_set_privacy_policy,R.mipmap.icon_set_user_agreement)
        // Only the vivo channel gets a sixth row, at position 5, showing the current
        // personalized-ad state; on other channels branch 5 is never reached.
        if (getString(R.string.channel) == "vivo") {
            menuIcons.add(if (AdManager.isAdNoticeOpen()) R.mipmap.icon_set_notice_open else R.mipmap.icon_set_notice_close)
        }
        val adapter = MineMenuAdapter(menuIcons)
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> onPersonalClicked()
                1 -> startActivity<com.smart.power.point.activity.FeedbackActivity>()
                2 -> startActivity<com.smart.power.point.activity.AboutUsActivity>()
                3 -> PrivacyActivity.open(context, 0)
                4 -> PrivacyActivity.open(context, 1)
                5 -> {
                    // Reads the current setting and flips it: if it is open, the row icon becomes
                    // the closed icon and AdManager receives false, and the reverse happens when
                    // it is closed. The matching message is then shown as a toast.
                    val message = if (AdManager.isAdNoticeOpen()) {
                        adapter.setData(position, R.mipmap.icon_set_notice_close)
                        AdManager.setPersonalAds(false)
                        "个性化推荐已关闭"
                    } else {
                        adapter.setData(position, R.mipmap.icon_set_notice_open)
                        AdManager.setPersonalAds(true)
                        "个性化推荐已开启"
                    }
                    Toast.makeText(this,message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        //菜单
        findViewById<RecyclerView>(ViewIds.recycler_mine).also {
            it.layoutManager = LinearLayoutManager(context)
            (it.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            it.adapter = adapter
        }
    }

    private fun onPersonalClicked() = openUserPage()

    private fun openUserPage() {
        if (UserManager.getInstance().isLoggedIn)
            startActivity<UserActivity>()
        else
            RegisterActivity.start(context, false)
    }

    private fun onVipClicked() = openVipPage()

    /**
     * The boolean passed to RegisterActivity.start is true on the VIP path and false on the
     * personal-page path.
     */
    private fun openVipPage() {
        if (UserManager.getInstance().isLoggedIn)
            startActivity<VipActivity>()
        else
            RegisterActivity.start(context, true)
    }

    private fun refreshUserName() {
        if (UserManager.getInstance().isLoggedIn) {
            val user = UserManager.getInstance().user
            // A loginType of exactly "1" shows username; any other value, including null because
            // the literal is on the left, shows nickName.
            if ("1" == user.loginType) {
                findViewById<TextView>(ViewIds.tv_personal).text = user.username
            } else {
                findViewById<TextView>(ViewIds.tv_personal).text = user.nickName
            }
        } else {
            findViewById<TextView>(ViewIds.tv_personal).text = "登录/注册"
        }
    }

    /**
     * Delivered on the main thread, so the TextView can be updated directly; the event's contents
     * are ignored and the name is re-read from UserManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun doEventMessage(event: UserEvent) {
        refreshUserName()
    }
}
