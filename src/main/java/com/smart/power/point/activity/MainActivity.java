/*
 * Builds the home screen. initTabSegment adds four icon tabs and locks the pager against swiping,
 * initPager fills the pager with four fragments and binds the tab segment to it, and the inherited
 * showBannerAd fills the ad container. Tab position i selects page i, so the order of addTab calls
 * and of fragments must match. Views come through findCachedView, which keeps each lookup in a map
 * for the life of the activity.
 */
package com.smart.power.point.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.smart.power.point.R;
import com.smart.power.point.ads.BaseActivity;
import com.smart.power.point.adapter.PagerFragmentAdapter;
import com.smart.power.point.base.BaseFragment;
import com.smart.power.point.files.Main1Fragment;
import com.smart.power.point.files.Main2Fragment;
import com.smart.power.point.files.PptListFragment;
import com.smart.power.point.loginAndVip.ui.MineFragment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main screen with four tabs backed by a non-swipeable pager and an ad banner from the ads base.
 */
public final class MainActivity extends BaseActivity {
    /**
     * Lazily created map from view id to the view found for it.
     */
    private HashMap viewCache;

    /**
     * The builder is shared and changed in place. Each call overwrites the drawables and text
     * before build, so each tab gets its own icons while keeping the size and colours set once in
     * initTabSegment.
     */
    private final QMUITab createTabItem(QMUITabBuilder builder, int normalIconRes, int selectedIconRes, String title) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalIconRes));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedIconRes));
        builder.setText(title);
        return builder.build(this);
    }

    /**
     * All four pages are kept alive off screen because the limit equals the fragment count.
     * Passing false to setupWithViewPager keeps the tabs added in initTabSegment instead of taking
     * titles from the adapter.
     */
    private final void initPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new Main1Fragment());
        fragments.add(new Main2Fragment());
        fragments.add(new PptListFragment());
        fragments.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) findCachedView(R.id.pager);
        pager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragments));
        pager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) findCachedView(R.id.tabSegment)).setupWithViewPager(pager, false);
    }

    private final void initTabSegment() {
        ((QMUIViewPager) findCachedView(R.id.pager)).setSwipeable(false);
        // 10 sp in pixels, used as the tab text size, normal and selected.
        int size = QMUIDisplayHelper.sp2px(this, 10);
        QMUITabBuilder builder = ((QMUITabSegment) findCachedView(R.id.tabSegment)).tabBuilder();
        builder.setSelectedIconScale(1.0f);
        builder.setTextSize(size, size);
        // The first colour is used for unselected tabs and the second for the selected tab.
        builder.setColor(Color.parseColor("#CCCCCC"), Color.parseColor("#E6672D"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITabSegment tabSegment = (QMUITabSegment) findCachedView(R.id.tabSegment);
        tabSegment.addTab(createTabItem(builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "首页"));
        tabSegment.addTab(createTabItem(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "模板"));
        tabSegment.addTab(createTabItem(builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "ppt"));
        tabSegment.addTab(createTabItem(builder, R.mipmap.tab4_nor, R.mipmap.tab4_sel, "我的"));
        tabSegment.notifyDataChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // initTabSegment must run before initPager so the tabs exist when the segment is bound to
        // the pager.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabSegment();
        initPager();
        showBannerAd((FrameLayout) findCachedView(R.id.adContainer));
    }

    /**
     * Memoizes findViewById by id. Only a non-null result counts as a hit, so a missing id is
     * searched for again on each call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }
}
