/*
 * Shows a two-column grid of templates for one banner item, and tapping an item opens its preview.
 * initViews sets up the back button, title, adapter and grid, then calls loadModels with the
 * intent's id and shows a banner ad. loadModels fetches the list over RxHttp, fills the adapter
 * and switches the empty view between its hidden, no-data and error states. On failure,
 * LoadErrorHandler shows a reload button whose RetryClickListener calls loadModels again with the
 * same id. All view lookups go through findCachedView, which keeps found views in viewCache.
 */
package com.smart.power.point.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.ads.BaseActivity;
import com.smart.power.point.adapter.ClassifyAdapter;
import com.smart.power.point.entity.model.DataModel;
import com.smart.power.point.entity.model.ModelListModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import io.reactivex.rxjava3.functions.Consumer;
import rxhttp.wrapper.param.RxHttp;

public final class ModelListActivity extends BaseActivity {
    /**
     * Holder object whose getters forward to the static key getters below.
     */
    public static final Companion companion = new Companion();
    private static String idKey = "id";
    private static String titleKey = "title";
    private ClassifyAdapter adapter;
    /**
     * Map from boxed view id to View; it stays null until the first findCachedView call creates
     * it.
     */
    private HashMap viewCache;

    /**
     * Error consumer for loadModels; it keeps the banner item id so a retry repeats exactly the
     * failed request.
     */
    static final class LoadErrorHandler implements Consumer<Throwable> {
        final ModelListActivity activity;
        final String bannerItemId;

        LoadErrorHandler(ModelListActivity activity, String bannerItemId) {
            this.activity = activity;
            this.bannerItemId = bannerItemId;
        }

        /**
         * Puts the empty view into its error state with no spinner, a failure message and a reload
         * button; the listener holds this handler so it can reach both fields.
         */
        @Override
        public final void accept(Throwable it) {
            ((QMUIEmptyView) this.activity.findCachedView(ViewIds.emptyView)).show(false, "加载失败！", null, "重新加载", new RetryClickListener(this));
        }
    }

    /**
     * Click handler for the reload button; it reaches the activity and id through the handler
     * rather than storing them again.
     */
    static final class RetryClickListener implements View.OnClickListener {
        final LoadErrorHandler handler;

        RetryClickListener(LoadErrorHandler handler) {
            this.handler = handler;
        }

        @Override
        public final void onClick(View it) {
            // Re-issues the request; on success the empty view is hidden again only if the new
            // list is non-empty.
            this.handler.activity.loadModels(this.handler.bannerItemId);
        }
    }

    public static final String getIdKey() {
        return idKey;
    }

    public static final String getTitleKey() {
        return titleKey;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_model_list;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ModelListActivity.this.finish();
            }
        });
        String titleName = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to a fixed default heading.
        if (titleName == null || titleName.length() == 0) {
            titleName = "推荐模板";
        }
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle(titleName);
        this.adapter = new ClassifyAdapter(new ArrayList<>());
        this.adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
                // The clicked row's goods id is turned into a string because the preview launcher
                // takes the id and title as strings.
                ModelListModel.ThisDataModel.ClassifysModel model = adapter.getItem(position);
                DataModel goods = model.getGoods();
                String goodsId = String.valueOf(goods.getId());
                String title = goods.getTitle();
                ModelPreviewActivity.Launcher.start(ModelListActivity.this, goodsId, title);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.recyclerModelList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(this.adapter);
        // The id extra is read as an int and sent as a string query parameter; an intent without
        // "id" requests bannerItemId "36".
        loadModels(String.valueOf(getIntent().getIntExtra("id", 36)));
        // The ad is set up after the load starts; the request runs asynchronously, so this does
        // not wait for the data.
        showBannerAd((FrameLayout) findCachedView(ViewIds.frameLayout));
    }

    private final void loadModels(String bannerItemId) {
        // The subscription is bound to this activity's lifecycle through RxLife, so results
        // arriving after it is gone are not delivered.
        RxHttp.get("https://api.templates.example/v1/banner/goods/lists?key=YOUR_API_KEY")
                .add("bannerItemId", bannerItemId).asClass(ModelListModel.class).to(RxLife.to(this)).subscribe(new Consumer<ModelListModel>() {
            @Override
            public final void accept(ModelListModel model) {
                ModelListModel.ThisDataModel data = model.getData();
                // The list is handed to the adapter before the check below, so a null or empty
                // list still replaces earlier rows.
                adapter.setList(data.getClassifys());
                Collection classifys = data.getClassifys();
                // A null and an empty list are treated the same and both show the no-data message.
                if (classifys == null || classifys.isEmpty()) {
                    ((QMUIEmptyView) ModelListActivity.this.findCachedView(ViewIds.emptyView)).show("暂无数据！", null);
                } else {
                    ((QMUIEmptyView) ModelListActivity.this.findCachedView(ViewIds.emptyView)).hide();
                }
            }
        }, new LoadErrorHandler(this, bannerItemId));
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getIdKey() {
            return ModelListActivity.getIdKey();
        }

        public final String getTitleKey() {
            return ModelListActivity.getTitleKey();
        }
    }

    // Looks up a view once and caches it by id.
    public View findCachedView(int id) {
        // The cache is created on first use rather than at construction.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id is autoboxed to an Integer key, and the same boxing is used for put.
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        // Only a cache miss reaches findViewById; the found view is then cached under its id.
        view = findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }
}
