/*
 * Shows the page-background choices (a solid color palette, a gradient list and a picture list)
 * and turns each choice into a PptPageBgEvent on the default EventBus. The first event argument
 * tells the kind: 0 carries a color int, 1 a gradient item, 2 a built-in image resource id and 3
 * an album picture path. Custom colors come from ColorPickerDialog, and album pictures come back
 * through albumLauncher. setSelectedPositions keeps at most one row highlighted, and a PptBgEvent
 * from elsewhere clears all highlights. lazyInit must run once the view exists, since every setup
 * step calls requireView().
 */
package com.smart.power.point.pageedit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.smart.power.point.R
import com.smart.power.point.ViewIds
import com.smart.power.point.activity.AlbumActivity
import com.smart.power.point.adapter.PptBackgroundAdapter
import com.smart.power.point.adapter.PptColorAdapter
import com.smart.power.point.base.BaseFragment
import com.smart.power.point.entity.MediaModel
import com.smart.power.point.entity.evnet.PptBgEvent
import com.smart.power.point.entity.evnet.PptPageBgEvent
import com.smart.power.point.entity.evnet.UserEvent
import com.smart.power.point.util.ThemeColors
import com.smart.power.point.view.ColorPickerDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PptBgFragment(flag: String = "") : BaseFragment() {
    companion object {
        @JvmField
        val FACTORY = Factory()
    }

    private var imgAdapter: PptBackgroundAdapter? = null
    private var gradientAdapter: PptColorAdapter? = null
    private var colorAdapter: PptColorAdapter? = null

    // Receives the picture chosen in AlbumActivity and posts it as the page background
    private val albumLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // The picked item travels as a Serializable extra under the key "MediaModel", so any
            // other type in that slot is ignored.
            val serializable = result.data!!.getSerializableExtra("MediaModel")
            if (serializable is MediaModel) {
                EventBus.getDefault().post(PptPageBgEvent(3, serializable.path))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ppt_bg
    }

    override fun lazyInit() {
        registerEventBus()
        requireView().findViewById<View>(ViewIds.ivSolidBg).setOnClickListener(SolidBgClickListener)
        requireView().findViewById<View>(ViewIds.tvGradientBg).setOnClickListener(GradientBgClickListener)
        setupColorRecycler()
        setupGradientRecycler()
        setupImageRecycler()
        (requireView().findViewById<RecyclerView>(ViewIds.recyclerPptBgColor).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    /**
     * Position 0 is the album tile that setupImageRecycler treats specially, and positions 1 to 15
     * are the preset pictures, giving 16 entries.
     */
    private fun getBgImageResIds(): ArrayList<Int> {
        return ArrayList(
            listOf(
                R.mipmap.icon_open_ab, R.mipmap.ic_ppt_bg_img01, R.mipmap.ic_ppt_bg_img02,
                R.mipmap.ic_ppt_bg_img03, R.mipmap.ic_ppt_bg_img04, R.mipmap.ic_ppt_bg_img05,
                R.mipmap.ic_ppt_bg_img06, R.mipmap.ic_ppt_bg_img07, R.mipmap.ic_ppt_bg_img08,
                R.mipmap.ic_ppt_bg_img09, R.mipmap.ic_ppt_bg_img10, R.mipmap.ic_ppt_bg_img11,
                R.mipmap.ic_ppt_bg_img12, R.mipmap.ic_ppt_bg_img13, R.mipmap.ic_ppt_bg_img14,
                R.mipmap.ic_ppt_bg_img15
            )
        )
    }

    /**
     * A tap posts the color first and then moves the highlight to this row. Passing -1 for the
     * other two rows clears their selection.
     */
    private fun setupColorRecycler() {
        colorAdapter = PptColorAdapter(ThemeColors.getColorPalette(-1))
        colorAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The first item opens the custom color picker
                if (position == 0) {
                    showColorPicker()
                } else {
                    val color = colorAdapter!!.getItem(position)
                    EventBus.getDefault().post(PptPageBgEvent(0, color))
                }
                setSelectedPositions(position, -1, -1)
            }
        })
        val rv = requireView().findViewById<RecyclerView>(ViewIds.recyclerPptBgColor)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv.adapter = colorAdapter
        (rv.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    /**
     * The highlight moves before anything is posted. Position 0 opens the same picker as the solid
     * palette, so its result arrives as a type 0 color event rather than a type 1 gradient event.
     */
    private fun setupGradientRecycler() {
        gradientAdapter = PptColorAdapter(ThemeColors.getGradientBackgrounds(activity))
        gradientAdapter!!.setUseImage(true)
        gradientAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                setSelectedPositions(-1, position, -1)
                if (position == 0) {
                    showColorPicker()
                } else {
                    EventBus.getDefault().post(PptPageBgEvent(1, gradientAdapter!!.getItem(position)))
                }
            }
        })
        val rv = requireView().findViewById<RecyclerView>(ViewIds.recyclerPptGradientColor)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv.adapter = gradientAdapter
        (rv.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    /**
     * For example, tapping position 4 highlights it and posts PptPageBgEvent(2, resource id of
     * ic_ppt_bg_img04). Tapping position 0 opens the album instead, and the result returns through
     * albumLauncher as a type 3 event.
     */
    private fun setupImageRecycler() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val rv = requireView().findViewById<RecyclerView>(ViewIds.recyclerPptBgImg)
        rv.layoutManager = layoutManager
        imgAdapter = PptBackgroundAdapter(getBgImageResIds())
        imgAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                setSelectedPositions(-1, -1, position)
                if (position != 0) {
                    EventBus.getDefault().post(PptPageBgEvent(2, imgAdapter!!.getItem(position)))
                } else {
                    // The first item picks a picture from the album
                    val intent = Intent(context, AlbumActivity::class.java)
                    albumLauncher.launch(intent)
                }
            }
        })
        rv.adapter = imgAdapter
        (rv.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    /**
     * The dialog starts at black and posts only when the user confirms. Cancelling leaves the page
     * background unchanged, even though the row that opened it stays highlighted.
     */
    private fun showColorPicker() {
        ColorPickerDialog(false).setColor(Color.BLACK).setOnColorListener(object : ColorPickerDialog.OnColorListener {
            override fun onEnsure(color: Int) {
                EventBus.getDefault().post(PptPageBgEvent(0, color))
            }
        }).show(childFragmentManager, "gradient1_color")
    }

    /**
     * Each argument is an adapter position, and -1 clears that row. For example, tapping gradient
     * item 4 calls (-1, 4, -1), so only the gradient row keeps a highlight. Null adapters are
     * skipped.
     */
    private fun setSelectedPositions(color: Int, gradient: Int, picture: Int) {
        colorAdapter?.setSelectedColor(color)
        gradientAdapter?.setSelectedColor(gradient)
        imgAdapter?.setSelectedPosition(picture)
    }

    /**
     * Delivered on the main thread, so the adapters can be touched directly. This works only after
     * registerEventBus() in lazyInit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPptBgEvent(event: PptBgEvent) {
        setSelectedPositions(-1, -1, -1)
    }

    class Factory {
        /**
         * The flag goes both to the constructor and into the arguments bundle under "flag".
         */
        fun newInstance(flag: String): PptBgFragment {
            val fragment = PptBgFragment(flag)
            val args = Bundle()
            args.putString("flag", flag)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Posts a bare type 0 event with optType 1, then a UserEvent with true. The gradient listener
     * below posts optType 2 with false. Both are stateless singletons shared by every instance of
     * this fragment.
     */
    object SolidBgClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val event = PptPageBgEvent(0)
            event.optType = 1
            EventBus.getDefault().post(event)
            EventBus.getDefault().post(UserEvent(true, UserEvent.BG_EVENT))
        }
    }

    object GradientBgClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val event = PptPageBgEvent(0)
            event.optType = 2
            EventBus.getDefault().post(event)
            EventBus.getDefault().post(UserEvent(false, UserEvent.BG_EVENT))
        }
    }

}
