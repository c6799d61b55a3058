/*
 * Runs a slide editor in which a horizontal strip of page models, each owning one page-edit
 * fragment, picks which fragment is shown in fl_ppt; currentFragment tracks it for switching,
 * deletion, undo/redo and sticker locking. Pages enter through addPage (one at setup, more from
 * the layout menu) and are deleted or get new thumbnails through EventBus PptPageEvent messages.
 * Three bottom panels (background, icon, text) each hold a one-tab pager: onBtnClick posts an
 * event and slides a panel in, while closePanels slides it out and, for background and icon, posts
 * a matching page event. Saving checks for at least one page and asks for storage permissions
 * before gateWithVip. The name dialog, opened from onAdAllowed, validates a folder name, and
 * exportImages then writes every page bitmap as a numbered JPEG on a worker thread and returns the
 * folder path as the activity result.
 */
package com.smart.power.point.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.smart.power.point.App
import com.smart.power.point.R
import com.smart.power.point.adapter.PagerFragmentAdapter
import com.smart.power.point.adapter.PptPageAdapter
import com.smart.power.point.ads.BaseActivity
import com.smart.power.point.entity.PptPageModel
import com.smart.power.point.entity.evnet.PptBgEvent
import com.smart.power.point.entity.evnet.PptIconEvent
import com.smart.power.point.entity.evnet.PptPageBgEvent
import com.smart.power.point.entity.evnet.PptPageEvent
import com.smart.power.point.entity.evnet.PptPageIconEvent
import com.smart.power.point.entity.evnet.PptTextEvent
import com.smart.power.point.entity.evnet.UserEvent
import com.smart.power.point.base.BaseFragment
import com.smart.power.point.pageedit.PptBgFragment
import com.smart.power.point.pageedit.PptIconFragment
import com.smart.power.point.pageedit.PptPageEditFragment
import com.smart.power.point.pageedit.PptPageFourFragment
import com.smart.power.point.pageedit.PptPageOneFragment
import com.smart.power.point.pageedit.PptPageThreeFragment
import com.smart.power.point.pageedit.PptPageTwoFragment
import com.smart.power.point.pageedit.PptTextFragment
import com.smart.power.point.util.BitmapUtils
import com.smart.power.point.util.FileUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import java.io.File
import kotlinx.android.synthetic.main.activity_ppt_editor.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PptEditorActivity : BaseActivity() {

    /**
     * Null until the first page is shown and again right after the shown page is deleted; the
     * undo/redo buttons do nothing while it is null.
     */
    private var currentFragment: PptPageEditFragment? = null
    private lateinit var iconFragment: PptIconFragment
    /**
     * Keeps page models in slide order: an item's position is both its strip index and its number
     * in the exported file names.
     */
    private lateinit var adapter: PptPageAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_ppt_editor
    }

    override fun initViews() {
        findViewById<ViewGroup>(android.R.id.content).getChildAt(0).fitsSystemWindows = true
        // When the content root is a SwipeBackLayout, edge swiping is turned off so a horizontal
        // gesture cannot close the editor.
        val swipeBackLayout = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        if (swipeBackLayout is SwipeBackLayout) {
            swipeBackLayout.setEnableSwipeBack(false)
        }

        topBar.setTitle("新建PPT")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.btn_text_save, R.id.top_bar_right_image).setOnClickListener { savePpt() }
        // CENTER_INSIDE keeps the save icon at its own size inside the button instead of scaling
        // it to fill.
        topBar.findViewById<QMUIAlphaImageButton>(R.id.top_bar_right_image).scaleType = ImageView.ScaleType.CENTER_INSIDE

        setupPageList()
        setupBgPager()
        setupIconPager()
        setupTextPager()

        showBannerAd(bannerView)

        // ibPreview passes true and ibNext false, matching updateNavButtons, where ibPreview
        // reflects canUndo and ibNext reflects canRedo.
        ibPreview.setOnClickListener { currentFragment?.stepHistory(true) }
        ibNext.setOnClickListener { currentFragment?.stepHistory(false) }
    }

    override fun onAdAllowed() {
        super.onAdAllowed()
        // Posting defers the dialog until topBar's message queue runs, so it opens after the
        // current callback completes.
        topBar.post {
            showNameDialog()
        }
    }

    private fun setupPageList() {
        // Starts empty; setupPageList adds the first page only after the adapter and layout
        // manager are attached.
        adapter = PptPageAdapter(mutableListOf())
        adapter.setOnItemClickListener { _, _, position ->
            closePanels()
            adapter.setSelectedPosition(position)
            showFragment(adapter.getItem(position).getFragment())
        }
        recycler_ppt_page.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_ppt_page.adapter = adapter
        (recycler_ppt_page.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The editor always opens with one page of the same type as menu choice 0.
        addPage(PptPageOneFragment.companion.newInstance())
    }

    private fun setupBgPager() {
        val tabs = arrayListOf<BaseFragment>(PptBgFragment.FACTORY.newInstance("img"))
        val adapter = PagerFragmentAdapter(supportFragmentManager, tabs)
        vp_ppt_bg.adapter = adapter
        vp_ppt_bg.setSwipeable(false)
        vp_ppt_bg.offscreenPageLimit = 3
    }

    private fun setupIconPager() {
        iconFragment = PptIconFragment.companion.newInstance(1)
        val tabs = arrayListOf<BaseFragment>(iconFragment)
        val adapter = PagerFragmentAdapter(supportFragmentManager, tabs)
        vp_ppt_icon.adapter = adapter
        vp_ppt_icon.setSwipeable(false)
    }

    private fun setupTextPager() {
        val tabs = arrayListOf<BaseFragment>(PptTextFragment.FACTORY.newInstance(1))
        val adapter = PagerFragmentAdapter(supportFragmentManager, tabs)
        vp_ppt_text.adapter = adapter
        vp_ppt_text.setSwipeable(false)
    }

    private fun showLayoutDialog() {
        val builder = QMUIDialog.MenuDialogBuilder(this)
        // Choices 0 to 3 map to the four page fragments; any other index adds nothing.
        builder.addItems(arrayOf("标题-副标题", "标题-文本", "纯文本", "空白页")) { dialog, which ->
            dialog.dismiss()
            val page = when (which) {
                0 -> PptPageOneFragment.companion.newInstance()
                1 -> PptPageTwoFragment.companion.newInstance()
                2 -> PptPageThreeFragment.companion.newInstance()
                3 -> PptPageFourFragment.companion.newInstance()
                else -> return@addItems
            }
            addPage(page)
        }
        builder.show()
    }

    private fun addPage(page: PptPageEditFragment) {
        val pageModel = PptPageModel(page)
        adapter.addData(pageModel)
        // The index is looked up at call time, so it follows later deletions: with pages A, B, C,
        // deleting A makes B report 0 instead of 1.
        pageModel.getFragment().setPageListener(object : PptPageEditFragment.PageIndexProvider {
            override fun getPageIndex(): Int {
                return adapter.getItemPosition(pageModel)
            }
        })

        // The new model was appended, so this is the last position, for example 2 when it is the
        // third page.
        val index = adapter.getItemPosition(pageModel)
        adapter.setSelectedPosition(index)
        showFragment(adapter.getItem(index).getFragment())
        recycler_ppt_page.smoothScrollToPosition(index)
    }

    private fun showNameDialog() {
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_ppt_name)
        dialog.findViewById<QMUIAlphaTextView>(R.id.tv_btn_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<QMUIAlphaTextView>(R.id.tv_btn_save).setOnClickListener {
            // Trimming makes a name of only spaces count as empty; in that case the field's hint
            // is shown as the tip and the dialog stays open.
            val fileName = dialog.findViewById<EditText>(R.id.et_ppt_name).text.toString().trim()
            if (fileName.isEmpty()) {
                showPlainTip(topBar, dialog.findViewById<EditText>(R.id.et_ppt_name).hint.toString())
                return@setOnClickListener
            }
            // The name becomes a folder under the save directory, and an existing folder or file
            // of that name is refused without closing the dialog.
            val path = "${App.getContext().getSaveDir()}/$fileName"
            if (File(path).exists()) {
                Toast.makeText(this@PptEditorActivity, "文件已存在！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            dialog.dismiss()
            exportImages(path)
        }
        dialog.show()
    }

    private fun savePpt() {
        closePanels()
        // An empty strip is refused before any permission prompt appears.
        if (adapter.getItemCount() == 0) {
            Toast.makeText(this, "最少一张幻灯片！", Toast.LENGTH_SHORT).show()
            return
        }

        val request = XXPermissions.with(this)
        request.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        request.request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                // gateWithVip is reached only when every requested permission is granted; a
                // partial grant gets the same settings prompt as a denial.
                if (all) gateWithVip() else showPermissionDialog()
            }

            override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                showPermissionDialog()
            }
        })
    }

    private fun exportImages(path: String) {
        showLoadingDialog("")
        // Work runs off the UI thread; the page count is read once, before the loop starts.
        Thread {
            FileUtils.createDir(path)
            val count = adapter.getItemCount()
            for (i in 0 until count) {
                val bitmap = adapter.getItem(i).getBitmap()
                // Names are four-digit, zero-padded indexes (page 0 gives 0000.jpg, page 12 gives
                // 0012.jpg), so sorting by name keeps slide order.
                BitmapUtils.saveJpeg(this@PptEditorActivity, bitmap, path, String.format("%04d.jpg", i))
            }
            // The dialog, the result and finish() must run on the UI thread; the caller reads the
            // folder from the "path" extra.
            runOnUiThread {
                dismissWaitingDialog()
                val intent = Intent()
                intent.putExtra("path", path)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }.start()

    }

    override fun doOnBackPressed() {
        // closePanels returns true only when no panel was open, so the first back press closes a
        // panel and the next one leaves.
        if (closePanels(true)) {
            super.doOnBackPressed()
        }
    }

    fun onBtnClick(v: View) {
        // Views are compared by identity against the toolbar buttons; ibLayout opens the menu
        // instead of a panel.
        if (v === ibLayout) {
            showLayoutDialog()
            return
        }

        // Every branch that reaches slideIn assigns id; any other view returns first.
        val id: Int
        when (v) {
            ibBg -> {
                id = R.id.ll_ppt_bg
                EventBus.getDefault().post(PptBgEvent("all"))
            }
            ibIcon -> {
                id = R.id.ll_ppt_icon
                EventBus.getDefault().post(PptIconEvent())
            }
            ibText -> {
                id = R.id.ll_ppt_text
                EventBus.getDefault().post(PptTextEvent())
            }
            else -> return
        }
        // Slides the chosen panel up from the bottom over 200 ms.
        QMUIViewHelper.slideIn(findViewById<LinearLayout>(id), 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPptPageEvent(event: PptPageEvent) {
        when (event.getFlag()) {
            PptPageEvent.FLAG_DELETE -> {
                // The model is removed before the fragment, so the count checks below already see
                // the shortened list.
                adapter.removeAt(event.getPosition())

                val transaction = supportFragmentManager
                        .beginTransaction()
                // The shown fragment is removed and currentFragment cleared, so showFragment below
                // has nothing to hide.
                currentFragment?.let {
                    transaction.remove(it)
                    currentFragment = null
                }
                transaction.commit()

                // If a page moved into the deleted slot, it is shown; otherwise the last page was
                // deleted and the previous one is selected. For 3 pages, deleting index 0 shows
                // the new index 0, while deleting index 2 shows index 1.
                if (adapter.getItemCount() > event.getPosition()) {
                    showFragment(adapter.getItem(event.getPosition()).getFragment())
                } else if (adapter.getItemCount()  > 0) {
                    adapter.setSelectedPosition(event.getPosition() - 1)
                    showFragment(adapter.getItem(event.getPosition() - 1).getFragment())
                }
            }

            PptPageEvent.FLAG_UPDATE -> {
                // Stores the new thumbnail on the model, then setData refreshes that row.
                val page = adapter.getItem(event.getPosition())
                page.setBitmap(event.getBitmap())
                adapter.setData(event.getPosition(), page)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        // Unless the event asks only to close the layout, the shown page's sticker view is locked
        // before the panels close.
        if (!event.isCloseLayout()) {
            currentFragment?.getStickerView()?.setLocked(true)
        }
        closePanels()
    }

    /**
     * Slides out whichever bottom panel is open. Returns true when no panel was open.
     */
    private fun closePanels(closeAll: Boolean = false): Boolean {
        // The checks run in order (background, icon, text), and only the first visible panel is
        // closed.
        val event: Any = when {
            ll_ppt_bg.visibility == View.VISIBLE -> {
                QMUIViewHelper.slideOut(ll_ppt_bg, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
                // optType 2 is sent when the background panel is dismissed; the icon branch sends
                // the same value.
                PptPageBgEvent(0).apply { setOptType(2) }
            }

            ll_ppt_icon.visibility == View.VISIBLE -> {
                QMUIViewHelper.slideOut(ll_ppt_icon, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
                PptPageIconEvent().apply { setOptType(2) }
            }

            ll_ppt_text.visibility == View.VISIBLE -> {
                QMUIViewHelper.slideOut(ll_ppt_text, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
                // The text panel closes without posting any event.
                return false
            }

            else -> return true
        }

        // Posted after the slide-out begins, so subscribers hear of the close once the animation
        // has started.
        EventBus.getDefault().post(event)

        return false
    }

    private fun showFragment(page: PptPageEditFragment) {
        val transaction = supportFragmentManager
                .beginTransaction()

        // A fragment is added once and then only shown or hidden, so each page's fragment instance
        // survives switching.
        if (page.isAdded) {
            transaction.show(page)
        } else {
            transaction.add(R.id.fl_ppt, page)
        }
        currentFragment?.let {
            // The identity check keeps a reselected page from being hidden in the same transaction
            // that shows it.
            if (it !== page) {
                transaction.hide(it)
            }
        }

        currentFragment = page
        transaction.commit()
    }

    private fun showPermissionDialog() {
        val builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setMessage("未授予读写权限，无法进行保存！是否跳转系统权限管理授权？")
        builder.addAction("否") { dialog, _ -> dialog.dismiss() }
        builder.addAction("是") { dialog, _ ->
            dialog.dismiss()
            // Opens the system permission settings for this app through the permissions library.
            XXPermissions.startPermissionActivity(this@PptEditorActivity)
        }
        builder.show()
    }

    /**
     * The canUndo and canRedo flags pick the icon shown for each nav button.
     */
    fun updateNavButtons(canUndo: Boolean, canRedo: Boolean) {
        // The _nor variants are used when there is nothing to undo or redo.
        ibPreview.setImageResource(if (canUndo) R.mipmap.icon_pre else R.mipmap.icon_pre_nor)
        ibNext.setImageResource(if (canRedo) R.mipmap.icon_next else R.mipmap.icon_next_nor)
    }
}
