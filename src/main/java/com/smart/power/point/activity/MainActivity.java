package com.smart.power.point.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.smart.power.point.R;
import com.smart.power.point.ad.AdActivity;
import com.smart.power.point.adapter.PagerFragmentAdapter;
import com.smart.power.point.base.BaseFragment;
import com.smart.power.point.files.Main1Fragment;
import com.smart.power.point.files.Main2Fragment;
import com.smart.power.point.files.PptListFragment;
import com.smart.power.point.loginAndVip.ui.MineFragment;

import f.e.a.p.f_2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main screen with four tabs backed by a non-swipeable pager and an ad banner from AdActivity.
 */
public final class MainActivity extends AdActivity {
    private HashMap viewCache;

    private final com.qmuiteam.qmui.widget.tab.a createTabItem(com.qmuiteam.qmui.widget.tab.c builder, int normalIconRes, int selectedIconRes, String title) {
        builder.f(ContextCompat.getDrawable(this, normalIconRes));
        builder.g(ContextCompat.getDrawable(this, selectedIconRes));
        builder.i(title);
        com.qmuiteam.qmui.widget.tab.a tab = builder.a(this);
        return tab;
    }

    /**
     * The fragment order must match the order in which the tabs are added in initTabSegment, since
     * the tab segment maps tabs to pages by index.
     */
    private final void initPager() {
        ArrayList<BaseFragment> arrayList = new ArrayList<>();
        arrayList.add(new Main1Fragment());
        arrayList.add(new Main2Fragment());
        arrayList.add(new PptListFragment());
        arrayList.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) findCachedView(R.id.pager);
        pager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), arrayList));
        QMUIViewPager pager2 = (QMUIViewPager) findCachedView(R.id.pager);
        // Keeps all four fragments alive, so switching tabs never recreates them.
        pager2.setOffscreenPageLimit(arrayList.size());
        ((QMUITabSegment) findCachedView(R.id.tabSegment)).N((QMUIViewPager) findCachedView(R.id.pager), false);
    }

    private final void initTabSegment() {
        ((QMUIViewPager) findCachedView(R.id.pager)).setSwipeable(false);
        // 10 is passed to f_2.l and the result is used as the tab icon width and height.
        int size = f_2.l(this, 10);
        com.qmuiteam.qmui.widget.tab.c builder = ((QMUITabSegment) findCachedView(R.id.tabSegment)).H();
        builder.h(1.0f);
        builder.j(size, size);
        // The normal and selected colours for tab text and icons.
        builder.b(Color.parseColor("#CCCCCC"), Color.parseColor("#E6672D"));
        builder.c(false);
        builder.k(false);
        QMUITabSegment tabSegment = (QMUITabSegment) findCachedView(R.id.tabSegment);
        tabSegment.q(createTabItem(builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "首页"));
        ((QMUITabSegment) findCachedView(R.id.tabSegment)).q(createTabItem(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "模板"));
        ((QMUITabSegment) findCachedView(R.id.tabSegment)).q(createTabItem(builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "ppt"));
        ((QMUITabSegment) findCachedView(R.id.tabSegment)).q(createTabItem(builder, R.mipmap.tab4_nor, R.mipmap.tab2_sel, "我的"));
        ((QMUITabSegment) findCachedView(R.id.tabSegment)).B();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Pairs with LauncherActivity's zero-duration finish so the switch from the splash fades.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Tabs are built before the pager is attached; the tab segment is then bound to the pager
        // in initPager without its own adapter.
        initTabSegment();
        initPager();
        initAdBanner((FrameLayout) findCachedView(R.id.adContainer));
    }

    /**
     * Cached id lookup; ids not present in the layout return null and are looked up again on every
     * call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}
