// Stands in for the code the Kotlin Android Extensions plugin generated for the layout
// activity_ppt_preview (the plugin cannot be used here): the views PptPreviewActivity uses.
package kotlinx.android.synthetic.main.activity_ppt_preview

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.smart.power.point.R

/**
 * topBar and rootLayout have the same names in activity_ppt_content_edit. Importing both packages
 * into one file makes them ambiguous.
 */
val Activity.topBar: QMUITopBarLayout
    get() = findViewById<QMUITopBarLayout>(R.id.topBar)!!

val Activity.recycler_ppt_preview: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_ppt_preview)!!

val Activity.rootLayout: FrameLayout
    get() = findViewById<FrameLayout>(R.id.rootLayout)!!
