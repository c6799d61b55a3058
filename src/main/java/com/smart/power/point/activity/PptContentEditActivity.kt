/*
 * Lets the user edit a single piece of text and hand it back to the calling screen. The screen's
 * title and starting text arrive in the "title" and "content" extras. The confirm button returns
 * the trimmed text under "content". The back button closes without setting a result.
 */
package com.smart.power.point.activity

import android.content.Intent
import android.view.Gravity
import com.smart.power.point.R
import com.smart.power.point.ads.BaseActivity
import kotlinx.android.synthetic.main.activity_ppt_content_edit.*

class PptContentEditActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_ppt_content_edit

    override fun initViews() {
        // A missing title becomes an empty string, so the top bar shows nothing and the hint below
        // reads just "请输入".
        val title = intent.getStringExtra("title") ?: ""
        topBar.setTitle(title)
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topBar.setTitleGravity(Gravity.START)
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
            val text = et_content.text.toString().trim()
            // Blank or whitespace-only input is ignored, so the screen stays open instead of
            // returning empty content.
            if (text.isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("content", text)
                // The caller reads "content" only on RESULT_OK, that is on a real confirm.
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        et_content.hint = "请输入$title"
        et_content.setText(intent.getStringExtra("content") ?: "")

        showBannerAd (rootLayout)
    }
}
