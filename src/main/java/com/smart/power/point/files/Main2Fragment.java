/*
 * Template tab that pairs a horizontal tab strip with a pager of Main2ItemFragment pages, one for
 * each Main2TypeModel entry. initData fills the parallel fragments and titles lists and the tab
 * adapter, and lazyInit then hands those lists to the pager adapter. Tapping a tab moves the
 * pager, and pager scrolling moves the tab selection and scrolls the strip, so the two stay
 * aligned by index.
 */
package com.smart.power.point.files;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.adapter.PagerFragmentAdapter;
import com.smart.power.point.adapter.TabAdapter;
import com.smart.power.point.base.BaseFragment;
import com.smart.power.point.entity.Main2TypeModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class Main2Fragment extends BaseFragment {

    private TabAdapter tabAdapter;
    private HashMap<Integer, View> viewCache;

    /**
     * Kept in step with titles: index i is both pager page i and tab i.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    private void initData() {
        // Clearing first keeps a second call from adding duplicate pages and tabs.
        fragments.clear();
        titles.clear();
        for (Main2TypeModel type : Main2TypeModel.getModels()) {
            fragments.add(Main2ItemFragment.companion.newInstance(type.getId(), type.getTitle()));
            titles.add(type.getTitle());
        }
        tabAdapter = new TabAdapter(titles);
        RecyclerView rvTab = (RecyclerView) findViewCached(ViewIds.tabRv);
        rvTab.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvTab.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                tabAdapter.setSelectedPosition(position);
                // The smooth setCurrentItem below fires onPageScrolled, which sets the same
                // selection again as the pager moves.
                tabAdapter.notifyDataSetChanged();
                ((QMUIViewPager) findViewCached(ViewIds.vpMain2)).setCurrentItem(position, true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main2;
    }

    @Override
    protected void lazyInit() {
        // initData must run first, because the pager adapter takes the filled lists.
        initData();
        // The child fragment manager scopes the page fragments to this fragment.
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getChildFragmentManager(), fragments, titles);
        QMUIViewPager viewPager = (QMUIViewPager) findViewCached(ViewIds.vpMain2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Keeps the tab strip in step with the pager while it scrolls
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page, so while the user drags from page 2
                // toward page 3 the selection stays 2 until page 3 settles. This runs on every
                // scroll frame.
                tabAdapter.setSelectedPosition(position);
                tabAdapter.notifyDataSetChanged();
                scrollTabTo(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("模板");
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Looks up views by id and caches them; it returns null without caching when the view is gone,
     * and onDestroyView empties the cache.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public final void scrollTabTo(int position) {
        RecyclerView rvTab = (RecyclerView) findViewCached(ViewIds.tabRv);
        rvTab.smoothScrollToPosition(position);
    }
}
