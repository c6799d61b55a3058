/*
 * Runs one editable slide page: an abstract fragment whose subclass supplies a background view, a
 * sticker view and a menu button, and which turns menu picks, editor results and EventBus events
 * into text stickers, icon stickers and backgrounds. Every applied change goes into recordList, an
 * undo/redo history walked by currentIndex (last applied step) and maxIndex (last stored step).
 * Background and icon changes are stored as pending records without moving currentIndex, so a
 * later cancel event drops them and a confirm event commits them. After each visible change
 * postPageUpdate captures the background view and posts it with the page index, so setPageListener
 * must be called before lazyInit runs.
 */
package com.smart.power.point.pageedit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.nightonke.boommenu.BoomButtons.BoomButton
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum
import com.nightonke.boommenu.BoomButtons.HamButton
import com.nightonke.boommenu.BoomMenuButton
import com.nightonke.boommenu.ButtonEnum
import com.nightonke.boommenu.Piece.PiecePlaceEnum
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.smart.power.point.R
import com.smart.power.point.activity.PptContentEditActivity
import com.smart.power.point.activity.PptEditorActivity
import com.smart.power.point.base.BaseFragment
import com.smart.power.point.entity.evnet.PptPageBgEvent
import com.smart.power.point.entity.evnet.PptPageEvent
import com.smart.power.point.entity.evnet.PptPageIconEvent
import com.smart.power.point.entity.evnet.PptPageTextEvent
import com.smart.power.point.entity.evnet.PptTextEvent
import com.smart.power.point.util.BitmapUtils
import com.smart.power.point.util.BoomMenuActionListener
import com.smart.power.point.view.stickers.DrawableSticker
import com.smart.power.point.view.stickers.Sticker
import com.smart.power.point.view.stickers.StickerUtils
import com.smart.power.point.view.stickers.StickerView
import com.smart.power.point.view.stickers.TextSticker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundDrawable

/**
 * 编辑图片 文字 背景
 */
abstract class PptPageEditFragment: BaseFragment(), StickerView.OnStickerOperationListener {
    /**
     * 标题,副标题,文本
     */
    protected var titleSticker: TextSticker? = null
    /**
     * The title, subtitle and body text stickers are each kept once per page, so a second edit of
     * the same kind rewrites the existing sticker instead of adding another.
     */
    protected var subtitleSticker: TextSticker? = null
    protected var textSticker:TextSticker? = null
    /**
     * lateinit, so any capture or delete before setPageListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: PageIndexProvider
    /**
     * Holds DrawableSticker, TextSticker and PptPageBgEvent records in the order they were made;
     * it stays null until lazyInit, and the many !! uses rely on that having run.
     */
    private var recordList: ArrayList<Any>? = null
    /**
     * Index of the last applied record; -1 means nothing is applied and undo is disabled.
     */
    private var currentIndex = -1
    //最大下标
    private var maxIndex = -1
    /**
     * Lets the host report which slide this fragment shows, so captures and deletes are tagged
     * with the right page.
     */
    interface PageIndexProvider {
        fun getPageIndex(): Int
    }
    override fun onViewInflated() {
        registerEventBus()
    }

    /**
     * Posting to the background view defers the first capture until after layout, when the view
     * has a size to draw.
     */
    override fun lazyInit() {
        recordList = arrayListOf()
        getBackgroundView().post(object : Runnable {
            override fun run() {
                EventBus.getDefault().post(PptPageEvent.update(BitmapUtils.captureView(this@PptPageEditFragment.getBackgroundView()), listener.getPageIndex()))
            }

        })
        getStickerView().setOnStickerOperationListener(this)
        setupBoomMenu()
    }

    /**
     * The four menu items map by position to the indices 0 to 3 handled in onBoomDidHide, so
     * reordering the addBuilder calls changes what each item does.
     */
    private fun setupBoomMenu(){
        //按照Ham类型为BoomMenu按钮加载显示项
        getBoomMenuButton().setButtonEnum(ButtonEnum.Ham)
        getBoomMenuButton().setPiecePlaceEnum(PiecePlaceEnum.HAM_4)
        getBoomMenuButton().setButtonPlaceEnum(ButtonPlaceEnum.HAM_4)
        getBoomMenuButton().addBuilder(HamButton.Builder().normalImageRes(R.mipmap.ic_ppt_page_title1).normalText("标题").subNormalText("点击编辑标题"))
        getBoomMenuButton().addBuilder(HamButton.Builder().normalImageRes(R.mipmap.ic_ppt_page_title2).normalText("副标题").subNormalText("点击编辑副标题"))
        getBoomMenuButton().addBuilder(HamButton.Builder().normalImageRes(R.mipmap.ic_ppt_page_text).normalText("文本").subNormalText("点击编辑文本"))
        getBoomMenuButton().addBuilder(HamButton.Builder().normalImageRes(R.mipmap.ic_ppt_page_delete).normalText("删除").subNormalText("点击删除此张幻灯片"))
        // The click only records its index, and the action runs once the menu has finished hiding.
        getBoomMenuButton().setOnBoomListener(object : BoomMenuActionListener() {
            private var mIndex = -1

            // 按点击记下的菜单项执行编辑或删除
            override fun onBoomDidHide() {
                println("mIndex=$mIndex")
                // A hide with no click leaves mIndex at -1 and does nothing; resetting it to -1
                // afterwards stops the next hide from repeating the last action.
                if (mIndex == -1) return
                when(mIndex){
                    0 -> {
                        val content = titleSticker?.text ?: ""
                        openContentEditor("标题", content, mIndex)
                    }
                    1 -> {
                        val content = subtitleSticker?.text ?: ""
                        openContentEditor("副标题", content, mIndex)
                    }
                    2 -> {
                        val content = textSticker?.text ?: ""
                        openContentEditor("文本", content, mIndex)
                    }
                    3 -> {
                        //删除
                        QMUIDialog.MessageDialogBuilder(context)
                                .setMessage("确定删除此幻灯片？")
                                .addAction("取消") { dialog, _ -> dialog.dismiss() }
                                .addAction("确定") { dialog, _ ->
                                    dialog.dismiss()
                                    // The page itself does not remove anything here; it only posts
                                    // a delete event with its page index for another component to
                                    // act on.
                                    EventBus.getDefault().post(PptPageEvent.delete(listener.getPageIndex()))
                                }
                                .show()
                    }
                }
                mIndex = -1
            }

            override fun onClicked(index: Int, boomButton: BoomButton?) {
                mIndex = index
            }
        })
    }

    protected abstract fun getBackgroundView(): View

    abstract fun getStickerView(): StickerView

    protected abstract fun getBoomMenuButton(): BoomMenuButton

    /**
     * 标题,副标题,文本输入
     */
    private fun openContentEditor(title: String, content: String, index: Int) {
        // The editor opens with the sticker's current text, or an empty string when that sticker
        // does not exist yet.
        val intent = Intent(context, PptContentEditActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("content", content)
        // The launcher is registered when the fragment is created (registering at click time
        // throws once the fragment is started); editIndex tells it which sticker the text is for.
        editIndex = index
        contentLauncher.launch(intent)
    }

    private var editIndex = -1

    /**
     * Only an OK result with non-empty content changes the page, so a cancelled or empty edit
     * leaves the stickers and history untouched.
     */
    private val contentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            object : ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    if (result.resultCode == Activity.RESULT_OK) {
                        if (result.data != null) {
                            val content = result.data!!.getStringExtra("content")
                            if (!content.isNullOrEmpty()) {
                                // editIndex 0, 1 and 2 match the first three menu items; any other
                                // value skips the sticker change but still posts a capture.
                                when(editIndex){
                                    0 -> addTitleSticker(content)
                                    1 -> addSubtitleSticker(content)
                                    2 -> addTextSticker(content)
                                }
                                postPageUpdate()
                            }
                        }
                    }
                }
            })

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onPptPageBgEvent(event: PptPageBgEvent) {
        // Only a fragment whose activity is alive and that is currently visible reacts.
        if (activity?.isDestroyed == false && isVisible) {
            // optType 1 restores the background at the cursor and trims pending records, 2 commits
            // them by moving the cursor to maxIndex, and any other value previews the background
            // as a pending record.
            when (event.optType) {
                1 -> {
                    opCancel(true)
                }
                2 -> {
                    resetCurrentIndex()
                    refreshToolbar()
                }
                else -> {
                    // Stored without forward, so currentIndex does not move and the change stays
                    // pending until a type 2 event arrives.
                    addRecord(event)
                    applyBackground(event)
                }
            }
        }
    }

    /**
     * PPT 页, Icon 添加
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onPptPageIconEvent(event: PptPageIconEvent) {
        if (activity?.isDestroyed == false && isVisible) {
            when (event.optType) {
                1 -> opCancel()
                2 -> {
                    resetCurrentIndex()
                    refreshToolbar()
                }
                else -> {
                    val sticker = getStickerView()
                    // A non-empty pic takes the picture path; otherwise the icon is added. Both
                    // record the new sticker as pending, but the picture path captures the page
                    // only inside its callback.
                    if (event.pic != null && event.pic.isNotEmpty()) {
                        StickerUtils.addStickerPic(sticker, event.pic, object : 
                            StickerUtils.AddStickerPicBack {
                            override fun onBack(sticker: DrawableSticker?) {
                                addRecord(sticker!!)
                                postPageUpdate()
                            }

                        })
                    } else {
                        StickerUtils.addSticker(sticker, event.icon, object : 
                            StickerUtils.AddStickerPicBack {
                            override fun onBack(sticker: DrawableSticker?) {
                                addRecord(sticker!!)
                            }

                        })
                        // Captured straight after addSticker returns, without waiting for its
                        // callback.
                        postPageUpdate()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onPptPageTextEvent(event: PptPageTextEvent) {
        if (activity?.isDestroyed == false && isVisible) {
            val sticker = getStickerView().currentSticker
            // Style changes apply only when the selected sticker is a TextSticker; otherwise every
            // optType, cancel and confirm included, is ignored.
            if (sticker !is TextSticker) return
            when (event.optType) {
                1 -> {
                    opCancel()
                }
                2 -> {
                    resetCurrentIndex()
                    refreshToolbar()
                }
                else -> {
                    if(event.typeface != null){
                        sticker.setTypeface(event.typeface)
                    }
                    //字体风格
                    val isItalic = event.fontStyleAry[PptPageTextEvent.ITALIC]
                    val isBold = event.fontStyleAry[PptPageTextEvent.BOLD]
                    val isUnderline = event.fontStyleAry[PptPageTextEvent.UNDER_LINE]
                    val isCenterline = event.fontStyleAry[PptPageTextEvent.CENTER_LINE]
                    sticker.setItalicBold(isItalic, isBold)
                    sticker.setUnderLine(isUnderline)
                    sticker.setCenterLine(isCenterline)
                    //字体颜色
                    if(event.color != 0){
                        sticker.setTextColor(event.color)
                    }
                    // Style edits replace the sticker in place and add no history record, so undo
                    // does not revert them.
                    getStickerView().replace(sticker)
                    postPageUpdate()
                }
            }
        }
    }

    override fun onStickerFlipped(sticker: Sticker?) {
    }

    override fun onStickerDoubleTapped(sticker: Sticker?) {
    }

    /**
     * Any sticker tap posts an empty PptTextEvent for other listeners.
     */
    override fun onStickerClicked(sticker: Sticker?) {
        EventBus.getDefault().post(PptTextEvent())
    }

    override fun onStickerDeleted(sticker: Sticker?) {
        postPageUpdate()
        // The deleted sticker's record goes with it, so size and maxIndex shrink together and the
        // cursor stays on the same step.
        val index = sticker?.let { recordList!!.indexOf(it) } ?: -1
        // Example: records [A, B, C] with currentIndex 2 and maxIndex 2; deleting B removes index
        // 1, giving [A, C] with currentIndex 1 and maxIndex 1.
        if (index >= 0) {
            recordList!!.removeAt(index)
            if (index <= currentIndex) currentIndex--
            maxIndex--
        }
        refreshToolbar()
    }

    override fun onStickerDragFinished(sticker: Sticker?) {
        postPageUpdate()
    }

    override fun onStickerZoomFinished(sticker: Sticker?) {
        postPageUpdate()
    }

    /**
     * Stores the record at maxIndex + 1, which is the end of the list while maxIndex is the last
     * index; forward also advances the cursor, committing the record at once. From an empty
     * history, addRecord(x, true) makes maxIndex 0 and currentIndex 0.
     */
    fun addRecord(event: Any, forward: Boolean = false){
        val index = ++maxIndex
        if(forward) {
            currentIndex++
        }
        recordList?.add(index, event)
    }

    //Title
    protected open fun addTitleSticker(content: String, forward: Boolean = true){
        // An existing title only gets new text and a resize, and adds no history record.
        if(titleSticker != null){
            titleSticker?.text = content
            titleSticker?.resizeText()
            getStickerView().replace(titleSticker)
        } else {
            // A new title is recorded with forward true unless it comes from redo, which passes
            // false so the record already in the list is not duplicated.
            titleSticker = StickerUtils.addTextSticker(getStickerView(), content, Color.parseColor("#333333"), 12f, true)
            titleSticker?.textType = 1
            if(forward){
                addRecord(titleSticker!!, true)
            }
            // Moving the cursor to maxIndex also commits any pending background or icon records
            // stored before it.
            resetCurrentIndex()
            refreshToolbar()
        }
    }
    //SubTitle
    protected open fun addSubtitleSticker(content: String, forward: Boolean = true){
        if(subtitleSticker != null){
            subtitleSticker?.text = content
            subtitleSticker?.resizeText()
            getStickerView().replace(subtitleSticker)
        } else {
            subtitleSticker = StickerUtils.addTextSticker(getStickerView(), content, Color.parseColor("#333333"), 9f)
            subtitleSticker?.textType = 2
            if(forward){
                addRecord(subtitleSticker!!, true)
            }
            resetCurrentIndex()
            refreshToolbar()
        }
    }
    //Text
    protected open fun addTextSticker(content: String){
        if(textSticker != null){
            textSticker?.text = content
            textSticker?.resizeText()
            getStickerView().replace(textSticker)
        } else {
            // Body text is always recorded, since no redo path calls this method.
            textSticker = StickerUtils.addTextSticker(getStickerView(), content, Color.parseColor("#333333"), 6f)
            addRecord(textSticker!!, true)
            resetCurrentIndex()
            refreshToolbar()
        }
    }

    /**
     * Puts the cursor on the last stored record, or on -1 when the history is empty.
     */
    fun resetCurrentIndex(): Int {
        currentIndex = if(recordList!!.size == 0) -1 else maxIndex
        return currentIndex
    }

    /**
     * Example: four records with currentIndex 1 give canUndo true and canRedo true (1 < 3); at
     * currentIndex 3 redo turns off.
     */
    fun refreshToolbar(){
        val undoCount = recordList?.size ?: 0
        val canUndo = currentIndex >= 0
        val canRedo = currentIndex < undoCount - 1
        (activity as PptEditorActivity).updateNavButtons(canUndo, canRedo)
    }

    /**
     * Undo reverses the record at currentIndex and steps the cursor back; redo steps forward and
     * re-applies the next record. Both capture the page and refresh the toolbar when a record is
     * handled.
     */
    fun stepHistory(undo: Boolean) {
        val stickerView = getStickerView()
        val size = recordList!!.size - 1
        if(undo) {
            // With nothing applied, undo only paints the background white, without a capture or a
            // toolbar refresh.
            if(currentIndex < 0) {
                getBackgroundView().setBackgroundColor(Color.WHITE)
            } else if(currentIndex <= size) {
                val next = recordList!![currentIndex]
                val newIndex = currentIndex - 1
                when(next) {
                    is DrawableSticker -> {
                        stickerView.remove(next)
                        currentIndex = newIndex
                    }
                    is TextSticker -> {
                        // Title and subtitle records are removed through the live sticker fields,
                        // while other text records are removed directly.
                        var currentSticker = when (next.textType) {
                            1 -> {
                                titleSticker
                            }
                            2 -> {
                                subtitleSticker
                            }
                            else -> {
                                next
                            }
                        }
                        stickerView.remove(currentSticker)
                        //重置当前下标,textSticker
                        currentIndex = newIndex
                        // After undo, textSticker points at the record now under the cursor only
                        // if it is body text, so a later text edit updates that sticker instead of
                        // creating one.
                        if(currentIndex > -1){
                            var next = recordList!![currentIndex]
                            textSticker = if(next is TextSticker && next?.textType == 0) next else null
                        }else {
                            textSticker = null
                        }
                    }
                    else -> {
                        // Undoing a background shortens maxIndex and shows the previous record if
                        // it is a background, or white when none remains; a sticker record just
                        // before it leaves the background as it was.
                        maxIndex--
                        if(newIndex < 0) {
                            getBackgroundView().setBackgroundColor(Color.WHITE)
                        } else {
                            val bg = recordList!![newIndex]
                            if(bg is PptPageBgEvent) applyBackground(bg)
                        }
                        currentIndex = newIndex
                    }
                }
                postPageUpdate()
                refreshToolbar()
            } else {
                refreshToolbar()
            }
        } else { //redo
            // Redo only acts while currentIndex is below the last index, so at the end of history
            // it does nothing, not even a toolbar refresh.
            if(currentIndex < size) {
                val newIndex = currentIndex + 1
                currentIndex = newIndex
                val all = recordList!![currentIndex]
                when(all) {
                    is DrawableSticker -> {
                        all.resetConfig()
                        stickerView.addSticker(all)
                    }
                    is TextSticker -> {
                        all.resetConfig()
                        if (all.textType == 1) {
                            // Title and subtitle are restored through their add methods with
                            // forward false, so they keep their single-instance rules and add no
                            // record.
                            addTitleSticker(all.text, false)
                        } else if (all.textType == 2) {
                            addSubtitleSticker(all.text, false)
                        } else {
                            stickerView.addSticker(all)
                        }
                    }
                    else -> {
                        // A redone background moves maxIndex back up, mirroring the decrement on
                        // background undo.
                        maxIndex++
                        if(all is PptPageBgEvent) applyBackground(all)
                    }
                }
                postPageUpdate()
                refreshToolbar()
                // newIndex is the cursor just set, so textSticker follows the redone record when
                // it is body text.
                val next = if (newIndex <= size){
                    recordList!![newIndex]
                } else {
                    null
                }
                textSticker = if (next is TextSticker && next?.textType == 0) next else null
            }
        }
    }

    /**
     * reset true suits the background flow, where only the background must be restored; false
     * removes the pending stickers stored after the cursor. Both then drop everything after
     * currentIndex.
     */
    fun opCancel(reset: Boolean = false){
        val stickerView = getStickerView()
        if(reset) {
            if(currentIndex == -1) {
                getBackgroundView().setBackgroundColor(Color.WHITE)
            } else {
                val all = recordList?.get(currentIndex)
                if(all is PptPageBgEvent) applyBackground(all)
            }
        } else {
            for (i in 0 until recordList!!.size) {
                // Only indices from currentIndex + 1 to maxIndex count as pending; background
                // events in that range match neither branch and are just dropped by the trim.
                if (currentIndex + 1 <= i && maxIndex >= i) {
                    val all = recordList!![i]
                    when (all) {
                        is DrawableSticker -> stickerView.remove(all as Sticker)
                        is TextSticker -> stickerView.remove(all as Sticker)
                    }
                }
            }
        }
        trimRecordList()
        postPageUpdate()
    }

    // 丢弃当前下标之后的记录
    private fun trimRecordList() {
        val size = recordList?.size ?: 0
        // A cursor of -1 drops every record, so nothing cancelled can come back through redo.
        if(currentIndex >= -1 && currentIndex < size) {
            // Example: five records with currentIndex 1 keep indices 0 and 1, so maxIndex and
            // currentIndex both become 1; a cursor of -1 gives the empty range 0..-1 and an empty
            // list.
            recordList = ArrayList(recordList!!.slice(IntRange(0, currentIndex)))
            maxIndex = recordList!!.size - 1
            currentIndex = maxIndex
        }
    }

    fun applyBackground(event: PptPageBgEvent) {
        // flag 0 reads bg[0] as a color and flags 1 and 2 as a resource id; any other flag except
        // 3 returns without changing the view or capturing.
        when (event.flag) {
            0 -> getBackgroundView().setBackgroundColor(event.bg[0])
            1 -> getBackgroundView().setBackgroundResource(event.bg[0])
            2 -> getBackgroundView().setBackgroundResource(event.bg[0])
            // Glide loads bgPic asynchronously, so the capture is posted in onResourceReady once
            // the drawable is set, not when this method returns.
            3 -> {
                val bgFuture = Glide.with(this)
                        .asDrawable()
                        .load(event.bgPic)
                val bg = object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable,
                                                 transition: Transition<in Drawable>?) {
                        getBackgroundView().backgroundDrawable = resource
                        postPageUpdate()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                }
                bgFuture.into(bg)
                // Returning here skips the immediate capture below, which would still show the old
                // background.
                return
            }
            else -> return
        }
        postPageUpdate()
    }

    /**
     * The sticker view is locked while the background view is drawn to a bitmap and unlocked
     * afterwards; the bitmap goes out with the page index from the listener.
     */
    private fun postPageUpdate() {
        getStickerView().setLocked(true)
        EventBus.getDefault().post(PptPageEvent.update(
                BitmapUtils.captureView(getBackgroundView()), listener.getPageIndex()))
        getStickerView().setLocked(false)
    }

    /**
     * Returns this so a caller can set the listener while creating the fragment.
     */
    fun setPageListener(l: PageIndexProvider): PptPageEditFragment {
        listener = l
        return this
    }
}
