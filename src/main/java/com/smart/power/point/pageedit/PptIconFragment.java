/*
 * Shows a four-column grid of thirty page icons and reports the chosen one over EventBus. lazyInit
 * builds a list of mipmap ids named ic_ppt_icon_s1_NN and wraps it in PptIconAdapter. On an item
 * click, it turns the zero-based position into the matching ic_ppt_icon_d1_NN id, posts that id as
 * a PptPageIconEvent and marks the item selected. An incoming PptIconEvent clears the selection.
 * Views come through findViewCached, whose id-to-view map is emptied in onDestroyView; the adapter
 * exists only after lazyInit, and getAdapter throws before then.
 */
package com.smart.power.point.pageedit;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.adapter.PptIconAdapter;
import com.smart.power.point.base.BaseFragment;
import com.smart.power.point.entity.evnet.PptIconEvent;
import com.smart.power.point.entity.evnet.PptPageIconEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面图标Fragment
 */
public final class PptIconFragment extends BaseFragment {
    /**
     * 获取ppt图标数据资源id
     */
    public static final int getPageIconResId(PptIconFragment fragment, int position) {
        // The click listener in lazyInit passes a one-based icon number here, not the raw grid
        // position.
        return fragment.getIconResId(position);
    }
 // 创建 PptIconFragment 实例。
    public static final Factory companion = new Factory(null);

    /**
     * Maps a view id to the View found for it in the current layout; it is created on the first
     * lookup in findViewCached and emptied in onDestroyView.
     */
    private HashMap viewCache;
    /**
     * Assigned in lazyInit; read through getAdapter, which throws while this is still null.
     */
    public PptIconAdapter adapter;

    /**
     * The flag is not kept by this constructor; newInstance also writes it into the arguments
     * Bundle so it survives the fragment being recreated by the system, which uses the
     * no-argument constructor.
     */
    public PptIconFragment(int flag) {
    }

    public PptIconFragment() {
    }

    /**
     * 使用 Factory 模式创建 PptIconFragment 实例。
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker argument is ignored; companion is built by passing null here.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final PptIconFragment newInstance(int flag) {
            PptIconFragment fragment = new PptIconFragment(flag);
            Bundle argument = new Bundle();
            argument.putInt("flag", flag);
            fragment.setArguments(argument);
            return fragment;
        }
    }

    /**
     * 获取ppt图标数据列表。
     */
    private final ArrayList<Integer> loadIconList() {
        // Index n of the returned list holds the id for icon number n + 1, which is why the click
        // handler adds 1 to the position.
        ArrayList<Integer> iconList = new ArrayList<>();
        // Icons are numbered 1 through 30 and zero-padded to two digits, so i = 7 looks up the
        // mipmap named ic_ppt_icon_s1_07 and i = 12 looks up ic_ppt_icon_s1_12.
        for (int i = 1; i <= 30; i++) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Object[] formatArgs = {Integer.valueOf(i)};
            String format = String.format("%02d", Arrays.copyOf(formatArgs, formatArgs.length));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            Context context = getContext();
            Integer resId = null;
            // Without an attached context resId stays null and the icon is left out, so a detached
            // fragment gets an empty list.
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    String iconName = "ic_ppt_icon_s1_" + format;
                    Context currentContext = getContext();
                    resId = Integer.valueOf(resources.getIdentifier(iconName, "mipmap", currentContext != null ? currentContext.getPackageName() : null));
                }
            }
            if (resId != null) {
                iconList.add(resId);
            }
        }
        return iconList;
    }

    /**
     * 获取ppt图标数据资源id。
     */
    private final int getIconResId(int index) {
        // Builds the name the same way as loadIconList but with the ic_ppt_icon_d1_ prefix; a
        // click on grid position 0 arrives as index 1 and resolves ic_ppt_icon_d1_01.
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Object[] formatArgs = {Integer.valueOf(index)};
        String format = String.format("%02d", Arrays.copyOf(formatArgs, formatArgs.length));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        Context context = getContext();
        Integer resId = null;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                String iconName = "ic_ppt_icon_d1_" + format;
                Context currentContext = getContext();
                resId = Integer.valueOf(resources.getIdentifier(iconName, "mipmap", currentContext != null ? currentContext.getPackageName() : null));
            }
        }
        // With no context resId is still null, and this check throws instead of returning a value.
        Intrinsics.checkNotNull(resId);
        return resId.intValue();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_icon;
    }

    @Override
    protected void lazyInit() {
        // onPptIconEvent is an EventBus subscriber method, which receives PptIconEvent posts only
        // while the fragment is registered.
        registerEventBus();
        ArrayList<Integer> resIdList = loadIconList();
        // The field must be set before setAdapter below reads it; the click listener reads it
        // later through getAdapter.
        adapter = new PptIconAdapter(resIdList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
                Intrinsics.checkNotNullParameter(quickAdapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                // Grid positions start at 0 and icon numbers at 1, so position 4 selects icon 5,
                // named ic_ppt_icon_d1_05.
                int iconId = PptIconFragment.getPageIconResId(PptIconFragment.this, position + 1);
                EventBus.getDefault().post(new PptPageIconEvent(iconId));
                // A full notifyDataSetChanged rebinds every item, so both the new and the
                // previously selected icon are redrawn.
                PptIconFragment.this.getAdapter().setSelectedPosition(position);
                PptIconFragment.this.getAdapter().notifyDataSetChanged();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recycler_ppt_icon);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_ppt_icon");
        // Four columns, so the thirty icons fill seven full rows and one row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        RecyclerView iconRecyclerView = (RecyclerView) findViewCached(ViewIds.recycler_ppt_icon);
        Intrinsics.checkNotNullExpressionValue(iconRecyclerView, "recycler_ppt_icon");
        PptIconAdapter pptIconAdapter = adapter;
        if (pptIconAdapter != null) {
            iconRecyclerView.setAdapter(pptIconAdapter);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        ((ImageView) findViewCached(ViewIds.iv_ppt_icon_option_one)).setOnClickListener(PptIconOptionOneClick.instance);
        ((TextView) findViewCached(ViewIds.tv_ppt_icon_option_two)).setOnClickListener(PptIconOptionTwoClick.instance);
    }

    /**
     * 清除视图缓存。
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache == null) {
            return;
        }
        cache.clear();
    }

    public View findViewCached(int viewId) {
        // The map is created lazily, so lookups work even before anything else has touched the
        // cache.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View resultView = (View) this.viewCache.get(viewId);
        // A miss, or an id stored with a null view, falls through to a fresh findViewById.
        if (resultView == null) {
            View viewMain = getView();
            // Before the view exists or after it is destroyed, return null without caching, so a
            // later call retries.
            if (viewMain == null) {
                return null;
            }
            resultView = viewMain.findViewById(viewId);
            this.viewCache.put(viewId, resultView);
        }
        return resultView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the map after the view is destroyed stops findViewCached from handing back
        // views of the old layout once a new one is created.
        clearViewCache();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which this handler needs because it
     * changes the adapter and refreshes the RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPptIconEvent(PptIconEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        PptIconAdapter pptIconAdapter = adapter;
        if (pptIconAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        if (pptIconAdapter != null) {
            // -1 matches no grid position, so the selection points at no item after this event.
            pptIconAdapter.setSelectedPosition(-1);
        }
        RecyclerView.Adapter recyclerAdapter = adapter;
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    public final PptIconAdapter getAdapter() {
        PptIconAdapter pptIconAdapter = this.adapter;
        if (pptIconAdapter != null) {
            return pptIconAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }
}
