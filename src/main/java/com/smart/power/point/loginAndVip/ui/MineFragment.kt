/*
 * Builds the same profile screen on layout login_mine as a fragment, set up in lazyInit. It looks
 * up views through requireView and starts screens through requireActivity, and both of these throw
 * if the fragment has no view or activity at that moment. UserManager's login state decides
 * whether the header, the VIP icon and menu row 0 open the user or VIP page or RegisterActivity.
 * The menu RecyclerView also gets ItemSpacingDecoration, which pulls each row after the first
 * upward.
 */
package com.smart.power.point.loginAndVip.ui

import android.graphics.Rect
import android.view.View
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
import com.smart.power.point.base.BaseFragment
import com.smart.power.point.loginAndVip.model.UserEvent
import com.smart.power.point.support.UserManager
import lib.common.ui.util.ScreenUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MineFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.login_mine

    override fun lazyInit() {
        registerEventBus()
        refreshUserName()
        requireView().findViewById<TextView>(ViewIds.tv_personal).setOnClickListener {
            onPersonalClicked()
        }
        requireView().findViewById<ImageView>(ViewIds.iv_vip).setOnClickListener {
            onVipClicked()
        }
        val menuIcons = arrayListOf(R.mipmap.login_mine_personal,R.mipmap.icon_set_feedback,R.mipmap.icon_set_about_us,R.mipmap.icon_set_privacy_policy,R.mipmap.icon_set_user_agreement)
        // A sixth row at position 5 exists only when the channel string is "vivo", so the toggle
        // branch below cannot fire on other channels.
        if (getString(R.string.channel) == "vivo") {
            menuIcons.add(if (AdManager.isAdNoticeOpen()) R.mipmap.icon_set_notice_open else R.mipmap.icon_set_notice_close)
        }
        val adapter = MineMenuAdapter(menuIcons)
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                // Rows 0 to 4 follow the order of menuIcons, so the icon list and these branches
                // must be changed together.
                0 -> onPersonalClicked()
                1 -> requireActivity().startActivity<com.smart.power.point.activity.FeedbackActivity>()
                2 -> requireActivity().startActivity<com.smart.power.point.activity.AboutUsActivity>()
                3 -> PrivacyActivity.open(context, 0)
                4 -> PrivacyActivity.open(context, 1)
                5 -> {
                    // Flips the personalized-ad setting: when it is open, the row icon is set to
                    // closed and AdManager receives false, otherwise the reverse happens. The
                    // matching message is then toasted.
                    val message = if (AdManager.isAdNoticeOpen()) {
                        adapter.setData(position, R.mipmap.icon_set_notice_close)
                        AdManager.setPersonalAds(false)
                        "个性化推荐已关闭"
                    } else {
                        adapter.setData(position, R.mipmap.icon_set_notice_open)
                        AdManager.setPersonalAds(true)
                        "个性化推荐已开启"
                    }
                    Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        //菜单
        requireView().findViewById<RecyclerView>(ViewIds.recycler_mine).also {
            it.layoutManager = LinearLayoutManager(context)
            (it.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            it.adapter = adapter
            it.addItemDecoration(ItemSpacingDecoration())  // 添加自定义间距装饰器
        }
    }

    private fun onPersonalClicked() = openUserPage()

    private fun openUserPage() {
        if (UserManager.getInstance().isLoggedIn)
            requireActivity().startActivity<UserActivity>()
        else
            RegisterActivity.start(context, false)
    }

    private fun onVipClicked() = openVipPage()

    private fun openVipPage() {
        if (UserManager.getInstance().isLoggedIn)
            requireActivity().startActivity<VipActivity>()
        else
            RegisterActivity.start(context, true)
    }

    private fun refreshUserName() {
        if (UserManager.getInstance().isLoggedIn) {
            val user = UserManager.getInstance().user
            // Only a loginType equal to "1" shows username; anything else, including null, shows
            // nickName.
            if ("1" == user.loginType) {
                requireView().findViewById<TextView>(ViewIds.tv_personal).text = user.username
            } else {
                requireView().findViewById<TextView>(ViewIds.tv_personal).text = user.nickName
            }
        } else {
            requireView().findViewById<TextView>(ViewIds.tv_personal).text = "登录/注册"
        }
    }

    /**
     * Runs on the main thread, so the label can be set directly; the event itself is unused, and
     * any UserEvent simply re-reads the current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun doEventMessage(event: UserEvent) {
        refreshUserName()
    }

    // 添加自定义间距装饰类
    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        /**
         * Gives every row whose adapter position is not 0 a negative top offset of 5dp, converted
         * to pixels by ScreenUtil.dp2px, so the row overlaps the one above it by that amount. A
         * view with no adapter position returns -1 and is offset as well.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            
            // 为除第一个item外的所有item设置上间距
            val position = parent.getChildAdapterPosition(view)
            if (position != 0) {
                outRect.top = ScreenUtil.dp2px(-5)
            }
        }
    }

}
