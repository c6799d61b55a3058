/*
 * Shows the device's images in a four-column grid, lets the user pick one, and returns it to the
 * caller. initViews builds the top bar, the adapter and the grid, then asks for read-storage
 * permission. A full grant loads images through MediaUtils into the adapter. Any other outcome
 * shows an empty view whose button opens the system permission screen. When the user comes back
 * from that screen, onSystemPermissionReturned checks the grant again and loads the images if it
 * is now held.
 */
package com.smart.power.point.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.smart.power.point.R
import com.smart.power.point.ViewIds
import com.smart.power.point.adapter.AlbumAdapter
import com.smart.power.point.ads.BaseActivity
import com.smart.power.point.entity.MediaModel
import com.smart.power.point.util.MediaUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class AlbumActivity : BaseActivity() {

    /**
     * Assigned in initViews before the permission request starts, because both the grant path and
     * onSystemPermissionReturned reach loadAlbums, whose callback writes into it.
     */
    private lateinit var adapter: AlbumAdapter

    private fun loadAlbums() {
        // The empty view is hidden first so that an earlier permission message does not stay over
        // the grid once images arrive.
        findViewById<QMUIEmptyView>(ViewIds.empty_album).hide()
        MediaUtils.loadImages(this,  object : MediaUtils.MediaLoadCallback{
            override fun onLoaded(list: ArrayList<MediaModel>) {
                // setList replaces the adapter's data instead of appending, so loading again after
                // returning from settings does not duplicate images.
                adapter.setList(list)
            }
        })
    }

    private fun showPermissionEmptyView() {
        findViewById<QMUIEmptyView>(ViewIds.empty_album).show(
            false,
            "未授予读取存储权限，无法访问相册！",
            null,
            "去授权"
        ) {
            // The button opens the system permission screen for this one permission, and the
            // outcome comes back through onSystemPermissionReturned.
            XXPermissions.startPermissionActivity(this@AlbumActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    private fun requestStoragePermission() {
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissionRequest.request(object : OnPermissionCallback {
                // Here all being false means only part of the request was granted, so the album
                // stays hidden behind the empty view.
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    if (all) {
                        loadAlbums()
                    } else {
                        showPermissionEmptyView()
                    }
                }

                // A denial shows the same view whether or not the never flag is set.
                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                    showPermissionEmptyView()
                }
            })
    }

    override fun getLayoutId(): Int = R.layout.activity_album

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("相册")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener {
                // Whatever getSelectedItem returns is put as is under the "MediaModel" key, which
                // the caller reads from the result Intent.
                var model = adapter.getSelectedItem()
                var intent = Intent()
                intent.putExtra("MediaModel", model)
                setResult(RESULT_OK, intent)
                finish()
            }
        adapter = AlbumAdapter(arrayListOf())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A tap only moves the selection inside the adapter, and nothing is returned until
                // the confirm button is pressed.
                adapter.setSelectedPosition(position)
            }
        })

        findViewById<RecyclerView>(ViewIds.recycler_album).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ViewIds.recycler_album).adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recycler_album).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(
            false
        )
        // The request comes last, after the adapter is attached to the grid, because a grant loads
        // straight into the adapter.
        requestStoragePermission()
        showBannerAd(findViewById<FrameLayout>(ViewIds.ad_container))
    }

    override fun onSystemPermissionReturned() {
        super.onSystemPermissionReturned()
        // Only a permission that is now held triggers a load; otherwise the permission empty view
        // stays visible.
        if(XXPermissions.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadAlbums()
        }
    }
}
