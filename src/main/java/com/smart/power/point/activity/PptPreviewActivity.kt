/*
 * Shows the pages of one saved PPT as a vertical list, where the pages are the files in a folder
 * whose path comes in the "path" extra. The top-bar share button asks gateWithVip for access, and
 * onAdAllowed then shares every collected page path. The delete button deletes the folder after a
 * confirmation dialog. Both a confirmed delete and an unusable path close the screen with
 * RESULT_OK.
 */
package com.smart.power.point.activity

import android.view.Gravity
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.smart.power.point.R
import com.smart.power.point.adapter.PptPreviewAdapter
import com.smart.power.point.ads.BaseActivity
import com.smart.power.point.util.FileUtils
import kotlinx.android.synthetic.main.activity_ppt_preview.*
import java.io.File

class PptPreviewActivity : BaseActivity() {
    /**
     * Holds the full path of each folder entry. It is filled once in initViews and then read by
     * both the adapter and the share step in onAdAllowed.
     */
    private val pptPaths = ArrayList<String>()

    override fun getLayoutId(): Int
        = R.layout.activity_ppt_preview

    override fun initViews() {
        val path = intent.getStringExtra("path")
        if (!path.isNullOrEmpty() && File(path).exists()) {
            val list = File(path).list()
            if (!list.isNullOrEmpty()) {
                // Entries are ordered by comparing their String hash codes rather than their
                // names, so the page order follows the hashes, not alphabetical order.
                list.sortWith(Comparator {
                    o1: String, o2: String -> o1.hashCode() - o2.hashCode()
                })
                list.forEach {
                    pptPaths.add("$path/$it")
                }
            }

            // The title is the last path segment, so "/x/decks/Plan" shows "Plan". A path with no
            // slash is shown whole, because lastIndexOf gives -1 and the substring starts at 0.
            topBar.setTitle(path.substring(path.lastIndexOf("/") + 1))
            topBar.setTitleGravity(Gravity.START)
            topBar.addLeftBackImageButton().setOnClickListener {
                finish()
            }
            topBar.addRightImageButton(R.mipmap.icon_share, R.id.top_bar_right_image1).setOnClickListener {
                gateWithVip()
            }
            topBar.addRightImageButton(R.mipmap.icon_del, R.id.top_bar_right_image).setOnClickListener {
                val builder = QMUIDialog.MessageDialogBuilder(this)
                builder.setMessage("确定删除此PPT？")
                builder.addAction("取消", DismissClickListener)
                builder.addAction("确定",object :QMUIDialogAction.ActionListener{
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()
                        FileUtils.deleteDir(path)
                        setResult(RESULT_OK)
                        finish()
                    }
                })
                builder.show()
            }

            // The adapter receives the same list that sharing uses, so the pages shown and the
            // files shared are always the same set.
            val adapter = PptPreviewAdapter(pptPaths)
            recycler_ppt_preview.layoutManager = LinearLayoutManager(this)
            recycler_ppt_preview.adapter = adapter

            showBannerAd (rootLayout)
        } else {
            // This runs when the extra is missing or empty, or the folder no longer exists. Like a
            // delete, it closes the screen with RESULT_OK.
            Toast.makeText(this, "PPT出错了！", Toast.LENGTH_SHORT).show()
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onAdAllowed() {
        super.onAdAllowed()

        FileUtils.shareFileList(this, pptPaths)
    }

}
