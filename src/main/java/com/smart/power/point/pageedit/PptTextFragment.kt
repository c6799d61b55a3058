/*
 * Shows the text styling choices (font, color and style toggles) and, after each change, posts one
 * PptPageTextEvent that combines the current state of all three lists. emitTextEvent reads all
 * three adapters together, so every tap republishes the full typeface, color and style set rather
 * than only the changed part. A custom color from ColorPickerDialog is kept in textColor and used
 * while the palette selection sits on position 0. A PptTextEvent resets the selections without
 * posting anything.
 */
package com.smart.power.point.pageedit

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.smart.power.point.R
import com.smart.power.point.ViewIds
import com.smart.power.point.adapter.FontAdapter
import com.smart.power.point.adapter.PptColorAdapter
import com.smart.power.point.adapter.PptFontStyleAdapter
import com.smart.power.point.base.BaseFragment
import com.smart.power.point.entity.evnet.PptPageTextEvent
import com.smart.power.point.entity.evnet.PptTextEvent
import com.smart.power.point.entity.evnet.UserEvent
import com.smart.power.point.util.ThemeColors
import com.smart.power.point.view.ColorPickerDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PptTextFragment(flag: Int = 0) : BaseFragment() {
    companion object {
        @JvmField
        val FACTORY = Factory()
    }

    /**
     * Holds the last color confirmed in the picker and starts as black. It is read only when the
     * palette selection is below 1.
     */
    private var textColor = Color.BLACK
    private var fontAdapter: FontAdapter? = null
    private var colorAdapter: PptColorAdapter? = null
    private var styleAdapter: PptFontStyleAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_ppt_text
    }

    /**
     * All three adapters must be set before the first tap, because emitTextEvent reads every one
     * of them.
     */
    override fun lazyInit() {
        registerEventBus()
        setupFontRecycler()
        setupColorRecycler()
        setupStyleRecycler()
        requireView().findViewById<View>(ViewIds.tvTextReset).setOnClickListener(TextResetClickListener)
    }

    /**
     * The color is stored before emitting, so emitTextEvent sees it while the palette selection is
     * 0.
     */
    private fun showColorPicker() {
        ColorPickerDialog(false).setColor(Color.BLACK).setOnColorListener(object : ColorPickerDialog.OnColorListener {
            override fun onEnsure(color: Int) {
                textColor = color
                emitTextEvent()
            }
        }).show(childFragmentManager, "gradient1_color")
    }

    private fun setupColorRecycler() {
        colorAdapter = PptColorAdapter(ThemeColors.getColorPalette(-1))
        colorAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The selection is updated before emitting, because emitTextEvent reads the chosen
                // color from the adapter. For example, tapping position 3 stores 3, and the event
                // then carries colorAdapter.getItem(3).
                colorAdapter?.setSelectedColor(position)
                // The first item opens the custom color picker
                if (position == 0) {
                    showColorPicker()
                } else {
                    emitTextEvent()
                }
            }
        })
        val rv = requireView().findViewById<RecyclerView>(ViewIds.recyclerPptTextColor)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv.adapter = colorAdapter
        (rv.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    private fun setupFontRecycler() {
        // The empty entry stands for the default typeface
        val fonts = ArrayList<String>()
        fonts.add("")
        // assets.list returns bare file names, so each one gets the "fonts/" prefix that
        // Typeface.createFromAsset needs. A null result throws here.
        val fontFiles = fragmentContext.assets.list("fonts")!!
        val count = fontFiles.size
        for (index in 0 until count) {
            val fileName = fontFiles[index]
            fonts.add("fonts/$fileName")
        }
        val fontAdapter = FontAdapter(fonts)
        this.fontAdapter = fontAdapter
        fontAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The local fontAdapter shadows the field, so the field is named explicitly in the
                // listener.
                this@PptTextFragment.fontAdapter?.setSelectedPosition(position)
                emitTextEvent()
            }
        })
        val rv = requireView().findViewById<RecyclerView>(ViewIds.recyclerPptTextFont)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv.adapter = this.fontAdapter
        (rv.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    private fun setupStyleRecycler() {
        val styleAdapter = PptFontStyleAdapter(buildStyleItems())
        this.styleAdapter = styleAdapter
        styleAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped style is toggled before emitting, so the event carries the new
                // states.
                this@PptTextFragment.styleAdapter?.toggleSelected(position)
                emitTextEvent()
            }
        })
        val rv = requireView().findViewById<RecyclerView>(ViewIds.recyclerPptTextStyle)
        // Four columns fit the four items from buildStyleItems on one row.
        rv.layoutManager = GridLayoutManager(context, 4)
        rv.adapter = this.styleAdapter
        (rv.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    private fun emitTextEvent() {
        val fontPosition = if (fontAdapter != null) fontAdapter!!.getSelectedPosition() else 0
        // A new Typeface is loaded from assets on every emit while a non-default font is selected.
        val typeface = if (fontAdapter!!.getItem(fontPosition).length == 0) {
            Typeface.DEFAULT
        } else {
            Typeface.createFromAsset(fragmentContext.assets, fontAdapter!!.getItem(fontPosition))
        }
        // Position 0 is the picker entry, so the picked custom color is used then
        var resolvedColor = textColor
        val selectedColor = if (colorAdapter != null) colorAdapter!!.getSelectedColor() else 0
        // For example, a selection of 2 uses palette entry 2, while a selection of 0 falls back to
        // textColor.
        if (selectedColor >= 1) {
            resolvedColor = colorAdapter!!.getItem(selectedColor)
        }
        val selectedStates = if (styleAdapter != null) styleAdapter!!.getSelectedStates() else null
        val event = PptPageTextEvent(typeface, resolvedColor, selectedStates)
        EventBus.getDefault().post(event)
    }

    /**
     * Looks up the drawables by name: is_d1 to is_d4 for the normal state and is_s1 to is_s4 for
     * the selected state, giving four items. getIdentifier returns 0 for any name that is not
     * found.
     */
    fun buildStyleItems(): List<PptFontStyleAdapter.StyleItem> {
        val items = ArrayList<PptFontStyleAdapter.StyleItem>()
        val resources = fragmentContext.resources
        var index = 1
        while (index < 5) {
            val mipmapIdNormal = resources.getIdentifier("is_d$index", "mipmap", fragmentContext.packageName)
            val mipmapIdSelected = resources.getIdentifier("is_s$index", "mipmap", fragmentContext.packageName)
            val item = PptFontStyleAdapter.StyleItem()
            item.selectedResId = mipmapIdSelected
            item.normalResId = mipmapIdNormal
            items.add(item)
            index++
        }
        return items
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPptTextEvent(event: PptTextEvent) {
        // Resets the font, style and color selections to their first positions, but leaves
        // textColor unchanged and posts no PptPageTextEvent.
        fontAdapter?.setSelectedPosition(0)
        styleAdapter?.toggleSelected(-1)
        colorAdapter?.setSelectedColor(0)
    }

    class Factory {
        /**
         * The Int flag is stored in the arguments under "flag" and also passed to the constructor.
         */
        fun newInstance(flag: Int): PptTextFragment {
            val fragment = PptTextFragment(flag)
            val args = Bundle()
            args.putInt("flag", flag)
            fragment.setArguments(args)
            return fragment
        }
    }

    object TextResetClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Stateless singleton that only posts UserEvent(false, 0). Resetting the local
            // selections happens elsewhere.
            EventBus.getDefault().post(UserEvent(false, 0))
        }
    }
}
