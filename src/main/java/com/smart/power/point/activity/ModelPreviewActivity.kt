/*
 * Shows a template's cover image and lets the user mark the template as collected or download its
 * file. initViews reads the "id" and "title" extras and closes at once if id is empty. It then
 * builds the top-bar buttons and loads the details, whose cover URL Glide fetches into a zoom view
 * locked at the fit-to-width scale. The download button runs a chain: storage permission, then
 * either onAdAllowed directly or gateWithVip, after which onAdAllowed fetches the download address
 * and downloadFile saves the file under the app save path. Collection state lives in the LitePal
 * CollectionModel table keyed by modelId and is mirrored in the collected flag, which finish uses
 * to choose the result.
 */
package com.smart.power.point.activity

import android.Manifest
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.rxjava.rxlife.RxLife
import com.smart.power.point.App
import com.smart.power.point.R
import com.smart.power.point.ViewIds
import com.smart.power.point.ads.AppConfig
import com.smart.power.point.ads.BaseActivity
import com.smart.power.point.entity.CollectionModel
import com.smart.power.point.entity.model.DownloadUrlModel
import com.smart.power.point.entity.model.ModelPreviewModel
import com.smart.power.point.util.FileUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import rxhttp.wrapper.param.RxHttp
import org.jetbrains.anko.startActivity
import org.litepal.LitePal
import java.io.File

class ModelPreviewActivity : BaseActivity() {

    /**
     * Mirrors whether a CollectionModel row exists for modelId. checkCollectionState sets it, and
     * the collection button toggles it.
     */
    private var collected = false
    /**
     * Set in initViews only after the "id" extra has been checked as non-empty. Every request and
     * database query in this class uses it.
     */
    private lateinit var modelId: String
    private lateinit var collectionBtn: QMUIAlphaImageButton

    /**
     * url is the server download address. Everything from its first "/" onward is appended to the
     * save directory. For "a/b.ppt" that yields "<dir>//b.ppt", and the canonical path removes the
     * doubled separator.
     */
    private fun downloadFile(url: String) {
        val desDir = App.getContext().getSavePath()
        val filename = url.substring(url.indexOf("/"))
        val desFile = "$desDir/$filename"
        val file = File(desFile)
        // The directory check runs before the exists check, so a path that resolves outside the
        // save directory is neither reported as already downloaded nor written.
        if (!isInsideDir(File(desDir), file)) {
            dismissWaitingDialog()
            showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "下载失败！")
            return
        }
        // An existing file counts as done and is not downloaded again, whatever its contents.
        if (file.exists()) {
            dismissWaitingDialog()
            showSuccessTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "PPT已下载~")
            return
        }
        // RxLife binds the subscription to this activity's lifecycle, so neither callback runs
        // after the activity is destroyed.
        RxHttp
            .get(url)
            .asDownload(desFile)
            .to(RxLife.to<String>(this))
            .subscribe(object : io.reactivex.rxjava3.functions.Consumer<String>{
                override fun accept(result: String) {
                    dismissWaitingDialog()
                    // The media scan runs only when the file is actually on disk, so the gallery
                    // indexes nothing that is absent.
                    if (file.exists()) {
                        FileUtils.scanFile(this@ModelPreviewActivity, desFile)
                    }
                    showSuccessTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "下载成功~")
                }

            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    dismissWaitingDialog()
                    showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "下载失败！")
                }
            })
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator keeps out a sibling directory that shares the prefix. For example, base
     * "/data/save" and target "/data/saveX/a.ppt" give the prefix "/data/save/", which the target
     * does not start with, so the result is false.
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath.startsWith(prefix)
    }

    private fun loadDownloadAddr() {
        // The dialog opened here is dismissed either by this request's error callback or by one of
        // downloadFile's exits.
        showLoadingDialog("")
        RxHttp
            .get("https://api.appserver.example/v1/down/addr")
            .add("goodsId", modelId)
            .asClass(DownloadUrlModel::class.java)
            .to(RxLife.to<DownloadUrlModel>(this))
            .subscribe(object : io.reactivex.rxjava3.functions.Consumer<DownloadUrlModel> {
                override fun accept(result: DownloadUrlModel) {
                    // The raw server address is passed on, and downloadFile derives both the local
                    // file name and the target path from it.
                    downloadFile(result.data.downAddr)
                }

            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    dismissWaitingDialog()
                    showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "下载失败")
                }

            })
    }

    /**
     * Returns the scale that makes the image width fill the screen width. For example, 540 / 1080 gives
     * 0.5. A width of 0 yields infinity.
     */
    private fun calcFitScale(file: File): Float {
        return QMUIDisplayHelper.getScreenWidth(this) / readImageWidth(file)
    }

    private fun readImageWidth(file: File): Float {
        var option = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
        // without allocating pixel memory.
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, option)
        return option.outWidth.toFloat()
    }

    private fun checkCollectionState() {
        // findFirst yields null when no row matches, which makes collected false.
        collected = LitePal.where("modelId=?", modelId).findFirst(
            CollectionModel::class.java
        ) != null
        // Only the collected case changes the icon, because the button is created with the
        // uncollected icon.
        if (collected) {
            collectionBtn.setImageResource(R.mipmap.ic_model_collection_t)
        }
    }

    private fun loadModelDetails() {
        val request = RxHttp.postForm("https://api.appserver.example/v1/goods/details")
        request.add("id", modelId)
        request
            .asClass(ModelPreviewModel::class.java)
            .to(RxLife.to<ModelPreviewModel>(this))
            .subscribe(object : io.reactivex.rxjava3.functions.Consumer<ModelPreviewModel> {
                override fun accept(result: ModelPreviewModel) {
                    findViewById<QMUIEmptyView>(ViewIds.empty_model).hide()
                    // The details response is used only for its cover URL, which goes to Glide.
                    loadCoverImage(result.data.cover.imgUrl)
                }

            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    // On failure the empty view offers a retry, which runs the same request again
                    // with the same modelId.
                    findViewById<QMUIEmptyView>(ViewIds.empty_model).show(
                        false,
                        "加载失败",
                        null,
                        "重新加载"
                    ) {
                        loadModelDetails()
                    }
                }
            })

    }

    private fun showPermissionDialog() {
        QMUIDialog.MessageDialogBuilder(this).apply {
            setMessage("未授权访问本地存储，下载无法保存！是否跳转系统权限管理授权？")
            addAction("否", object : QMUIDialogAction.ActionListener{
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    // Refusing only closes the dialog, so nothing is downloaded.
                    dialog?.dismiss()
                }
            })
            addAction("是", object : QMUIDialogAction.ActionListener{
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    dialog?.dismiss()
                    // Opens the system permission page for this app, without naming a specific
                    // permission.
                    XXPermissions.startPermissionActivity(this@ModelPreviewActivity)
                }
            })
        }.show()
    }

    private fun requestStoragePermission() {
        // Both write and read storage are requested together, and the download proceeds only if
        // all of them are granted.
        var permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission(*permissions)
        permissionRequest.request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    if (all) {
                        // AppConfig.useServerAddr decides whether the download starts at once or
                        // only after the ad gate (gateWithVip, in the ads base class).
                        if (AppConfig.useServerAddr) {
                            onAdAllowed()
                        } else {
                            gateWithVip()
                        }

                    } else {
                        // A partial grant is handled like a denial, with the same dialog.
                        showPermissionDialog()
                    }
                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                    showPermissionDialog()
                }
            })
    }

    private fun loadCoverImage(url: String) {
        // asFile makes Glide deliver a file on disk, which the zoom view then decodes from a file
        // URI instead of from a bitmap.
        Glide.with(this).asFile().apply {
            load(url)
        }.into(object : com.bumptech.glide.request.target.CustomTarget<File>() {
            override fun onResourceReady(
                resource: File,
                transition: Transition<in File>?
            ) {
                // The custom minimum scale type makes the view honour the explicit setMinScale
                // value below.
                findViewById<SubsamplingScaleImageView>(ViewIds.ssiv_preview_model).setMinimumScaleType(
                    SubsamplingScaleImageView.SCALE_TYPE_CUSTOM
                )
                // Minimum and maximum are both the fit scale, so the image cannot be zoomed and
                // only panned. For example, a 1080-pixel screen and a 540-pixel-wide image give
                // 2.0 for both.
                findViewById<SubsamplingScaleImageView>(ViewIds.ssiv_preview_model).setMinScale(
                    calcFitScale(resource)
                )
                findViewById<SubsamplingScaleImageView>(ViewIds.ssiv_preview_model).setMaxScale(
                    calcFitScale(resource)
                )

                // The initial ImageViewState uses the same fit scale and no rotation, so the first
                // frame already matches the locked zoom.
                findViewById<SubsamplingScaleImageView>(ViewIds.ssiv_preview_model)
                    .setImage(
                        ImageSource.uri(Uri.fromFile(resource)),
                        ImageViewState(
                            calcFitScale(resource),
                            PointF(
                                0f, 0f
                            ),
                            SubsamplingScaleImageView.ORIENTATION_0
                        )
                    )
            }

            // The target keeps no drawable of its own, because the view reads the image by its
            // file URI, so there is nothing to release here.
            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_preview_model

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitleGravity(Gravity.START)
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        var title = intent.getStringExtra("title")
        // A missing or empty title falls back to the default. The resolved value is also what gets
        // saved with a collection.
        if (TextUtils.isEmpty(title)) {
            title = "模板详情"
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle(title)
        val id = intent.getStringExtra("id")
        // The return is needed because modelId is still unassigned at this point, and any later
        // use of it would throw.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "模板有误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // The non-null assertion holds because TextUtils.isEmpty is true for null, which has
        // already returned above.
        modelId = id!!

        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightImageButton(
            R.mipmap.ic_model_download,
            R.id.top_bar_right_image1
        ).setOnClickListener { requestStoragePermission() }
        // The button is kept in a field because checkCollectionState and the toggle below both
        // change its icon.
        collectionBtn = findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightImageButton(R.mipmap.ic_model_collection, R.id.top_bar_right_image)
        collectionBtn
            .setOnClickListener {
                if (collected) {
                    collected = false
                    // The delete removes every row with this modelId, so duplicate rows are also
                    // cleared.
                    LitePal.deleteAll(CollectionModel::class.java, "modelId=?", modelId)
                    collectionBtn.setImageResource(R.mipmap.ic_model_collection)
                } else {
                    collected = true
                    var model = CollectionModel()
                    model.modelId = modelId
                    model.modelTitle = title
                    model.save()
                    collectionBtn.setImageResource(R.mipmap.ic_model_collection_t)
                }


            }
        // Called after collectionBtn is assigned, because checkCollectionState may set its icon.
        loadModelDetails()
        checkCollectionState()
        findViewById<TextView>(ViewIds.downtip).setText("模版下载保存位置：${App.getContext().getSavePath()}")
        showBannerAd(findViewById<FrameLayout>(ViewIds.ad_container))
    }

    override fun onAdAllowed() {
        super.onAdAllowed()
        // Reached either straight from the permission grant or after gateWithVip, and starts the
        // address request that leads to downloadFile.
        loadDownloadAddr()
    }

    override fun finish() {
        // RESULT_OK is reported only when the item ends up not collected, so the caller can
        // refresh its collection list.
        if (!collected) {
            setResult(RESULT_OK)
        }
        // When collected is true, no result is set here, so the caller sees whatever result was
        // set earlier, or the default.
        super.finish()
    }

    companion object Launcher {
        /**
         * A null context does nothing. The extras "id" and "title" are the keys that initViews
         * reads.
         */
        fun start(context: Context?, id: String, title: String) {
            if (context != null) {
                // Anko's startActivity puts each pair into the Intent as an extra before
                // launching.
                context.startActivity<ModelPreviewActivity>("id" to id, "title" to title)
            }
        }
    }
}
