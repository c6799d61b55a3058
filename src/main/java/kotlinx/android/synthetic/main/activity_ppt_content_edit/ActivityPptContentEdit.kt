// Stands in for the code the Kotlin Android Extensions plugin generated for the layout
// activity_ppt_content_edit (the plugin cannot be used here): the views PptContentEditActivity uses.
package kotlinx.android.synthetic.main.activity_ppt_content_edit

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.smart.power.point.R

/**
 * Each getter looks the view up on every access, and the !! throws when the inflated layout has no
 * view with that id.
 */
val Activity.topBar: QMUITopBarLayout
    get() = findViewById<QMUITopBarLayout>(R.id.topBar)!!

val Activity.et_content: EditText
    get() = findViewById<EditText>(R.id.et_content)!!

val Activity.rootLayout: FrameLayout
    get() = findViewById<FrameLayout>(R.id.rootLayout)!!
