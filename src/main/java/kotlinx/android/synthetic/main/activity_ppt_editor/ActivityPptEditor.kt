// Stands in for the code the Kotlin Android Extensions plugin generated for the layout
// activity_ppt_editor (the plugin cannot be used here): the views PptEditorActivity uses.
package kotlinx.android.synthetic.main.activity_ppt_editor

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.smart.power.point.R

/**
 * Each getter calls findViewById on every read and caches nothing. The !! turns an id missing from
 * the current content view into a NullPointerException, so read these only after setContentView
 * has installed a layout with these ids.
 */
val Activity.topBar: QMUITopBarLayout
    get() = findViewById<QMUITopBarLayout>(R.id.topBar)!!

/**
 * If a view of another class has this id, the read fails with a ClassCastException.
 */
val Activity.bannerView: FrameLayout
    get() = findViewById<FrameLayout>(R.id.bannerView)!!

val Activity.ibPreview: QMUIAlphaImageButton
    get() = findViewById<QMUIAlphaImageButton>(R.id.ibPreview)!!

val Activity.ibNext: QMUIAlphaImageButton
    get() = findViewById<QMUIAlphaImageButton>(R.id.ibNext)!!

/**
 * ibLayout, ibBg, ibIcon and ibText resolve to QMUIAlphaTextView, while ibPreview and ibNext are
 * QMUIAlphaImageButton.
 */
val Activity.ibLayout: QMUIAlphaTextView
    get() = findViewById<QMUIAlphaTextView>(R.id.ibLayout)!!

val Activity.ibBg: QMUIAlphaTextView
    get() = findViewById<QMUIAlphaTextView>(R.id.ibBg)!!

val Activity.ibIcon: QMUIAlphaTextView
    get() = findViewById<QMUIAlphaTextView>(R.id.ibIcon)!!

val Activity.ibText: QMUIAlphaTextView
    get() = findViewById<QMUIAlphaTextView>(R.id.ibText)!!

val Activity.recycler_ppt_page: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_ppt_page)!!

/**
 * The three pagers and the three LinearLayouts below share the suffixes bg, icon and text and
 * differ only in id.
 */
val Activity.vp_ppt_bg: QMUIViewPager
    get() = findViewById<QMUIViewPager>(R.id.vp_ppt_bg)!!

val Activity.vp_ppt_icon: QMUIViewPager
    get() = findViewById<QMUIViewPager>(R.id.vp_ppt_icon)!!

val Activity.vp_ppt_text: QMUIViewPager
    get() = findViewById<QMUIViewPager>(R.id.vp_ppt_text)!!

val Activity.ll_ppt_bg: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_ppt_bg)!!

val Activity.ll_ppt_icon: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_ppt_icon)!!

val Activity.ll_ppt_text: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_ppt_text)!!
