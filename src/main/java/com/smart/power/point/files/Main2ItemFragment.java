/*
 * One page of the template tab: a two-column grid of goods for a single type, loaded by fetchGoods
 * from the type and title that newInstance puts in its arguments. Tapping an item opens a preview
 * with that item's id as a string and its title. On failure RetryErrorHandler shows a retry
 * button, and RetryClickListener calls back through retryFetch to run the same request again.
 */
package com.smart.power.point.files;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.rxjava.rxlife.RxLife;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.activity.ModelPreviewActivity;
import com.smart.power.point.adapter.MainCoverAdapter;
import com.smart.power.point.base.BaseFragment;
import com.smart.power.point.entity.model.DataModel;
import com.smart.power.point.entity.model.Main2ItemModel;

import java.util.ArrayList;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;

public final class Main2ItemFragment extends BaseFragment {

    public static final Companion companion = new Companion();

    private MainCoverAdapter adapter;
    private HashMap<Integer, View> viewCache;

    /**
     * Static entry point that lets classes in this package restart the private fetchGoods with the
     * original type and title.
     */
    public static final void retryFetch(Main2ItemFragment fragment, String type, String title) {
        fragment.fetchGoods(type, title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main2_item;
    }

    @Override
    protected void lazyInit() {
        adapter = new MainCoverAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                DataModel model = Main2ItemFragment.this.adapter.getItem(position);
                // String.valueOf turns the item's id into text, such as "42", for the launcher.
                ModelPreviewActivity.Launcher.start(getContext(), String.valueOf(model.getId()), model.getTitle());
            }
        });
        RecyclerView recyclerModel = (RecyclerView) findViewCached(ViewIds.recyclerMain2);
        recyclerModel.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerModel.setAdapter(adapter);
        // With no arguments, both type and title stay null and are passed on as null.
        String type = null;
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
        }
        String title = null;
        if (args != null) {
            title = args.getString("title");
        }
        fetchGoods(type, title);
    }

    /**
     * Sends one GET and binds it to this fragment through RxLife. On success it replaces the
     * adapter list, then shows the empty message for a null or empty list or hides the empty view.
     * Errors go to RetryErrorHandler, which keeps type and title for the retry.
     */
    private void fetchGoods(String type, String title) {
        String baseUrl = "https://api.mycat.sousui.cn/v1/goods/lists?bannerItemId=&categoryId=1&categoryItemId=%s&endGold=&goodsColor=&num=20&order=recommendTime&page=1";
        // Puts the type in as categoryItemId, and adds the title as the search query and the type as startGold.
        RxHttp.get(baseUrl, type)
                .add("search", title)
                .add("startGold", type)
                .asClass(Main2ItemModel.class).to(RxLife.to(this))
                .subscribe(new io.reactivex.rxjava3.functions.Consumer<Main2ItemModel>() {
                    @Override
                    public void accept(Main2ItemModel model) {
                        adapter.setList(model.getData());
                        if (model.getData() == null || model.getData().isEmpty()) {
                            ((QMUIEmptyView) findViewCached(ViewIds.emptyMain2)).show("暂无数据！", null);
                        } else {
                            ((QMUIEmptyView) findViewCached(ViewIds.emptyMain2)).hide();
                        }
                    }
                }, new RetryErrorHandler<>(this, type, title));
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Looks up views by id in the root view and caches them; it returns null and caches nothing
     * when the view is gone.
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
        // Clearing after the view is destroyed stops later lookups from returning views of the old
        // hierarchy.
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Holds the factory; the private constructor leaves the static companion field as the only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final Main2ItemFragment newInstance(String type, String title) {
            Main2ItemFragment fragment = new Main2ItemFragment();
            Bundle bundle = new Bundle();
            // These keys must match the ones lazyInit reads, or type and title arrive as null.
            bundle.putString("type", type);
            bundle.putString("title", title);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
