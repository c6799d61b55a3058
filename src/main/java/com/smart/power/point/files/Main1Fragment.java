/*
 * Home tab that lists recommended templates in a two-column grid and has a button that opens the
 * editor. lazyInit builds the adapter, attaches it and starts loadData. The result fills the
 * adapter and switches the empty view between hidden, an empty message, and a failure message with
 * a retry button. Views are found through an id cache that is emptied when the view is destroyed.
 */
package com.smart.power.point.files;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.rxjava.rxlife.RxLife;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.activity.ModelListActivity;
import com.smart.power.point.activity.PptEditorActivity;
import com.smart.power.point.adapter.MainModelAdapter;
import com.smart.power.point.base.BaseFragment;
import com.smart.power.point.entity.model.DataModel;
import com.smart.power.point.entity.model.Main1RecommendModel;

import java.util.ArrayList;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;

public final class Main1Fragment extends BaseFragment {

    private MainModelAdapter adapterModel;
    /**
     * Maps view id to view; it is created on first lookup and emptied in onDestroyView, so its
     * entries refer only to the current view hierarchy.
     */
    private HashMap<Integer, View> viewCache;

    // Registered while the fragment is being created, as registering later is not allowed
    private final ActivityResultLauncher<Intent> editorLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), ActivityResultHandler.INSTANCE);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main1;
    }

    @Override
    protected void lazyInit() {
        // The adapter must exist before loadData runs, since the success callback writes into it.
        adapterModel = new MainModelAdapter(new ArrayList<>());
        adapterModel.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                DataModel model = adapterModel.getItem(position);
                Intent intent = new Intent(getActivity(), ModelListActivity.class);
                intent.putExtra(ModelListActivity.companion.getIdKey(), model.getId());
                intent.putExtra(ModelListActivity.companion.getTitleKey(), model.getName());
                startActivity(intent);
            }
        });
        // findViewCached returns null when getView is null, so this setup depends on lazyInit
        // running after the view exists.
        RecyclerView recyclerModel = (RecyclerView) findViewCached(ViewIds.recyclerMain1Model);
        recyclerModel.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerModel.setAdapter(adapterModel);
        loadData();

        ImageView imgAdd = (ImageView) findViewCached(ViewIds.imgAdd);
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editorLauncher.launch(new Intent(getContext(), PptEditorActivity.class));
            }
        });
        // Height follows a 1029:345 ratio of the screen width minus 32
        ViewGroup.LayoutParams layoutParams = imgAdd.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen at density 3
        // gives (1080 - 96) * 345 / 1029 = 329 after truncation.
        layoutParams.height = (com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenWidth(getContext()) - com.qmuiteam.qmui.util.QMUIDisplayHelper.dpToPx(32)) * 345 / 1029;
        imgAdd.setLayoutParams(layoutParams);
    }

    /**
     * Issues one GET for the recommendation list and binds the subscription to this fragment
     * through RxLife. Each retry from the error view calls this again and sends a fresh request.
     */
    private void loadData() {
        String baseUrl = "https://api.mycat.sousui.cn/v1/banner/lists?bannerId=1&categoryId=1&key=YOUR_API_KEY&num=4&order=recommendTime&page=1";
        RxHttp.get(baseUrl).asClass(Main1RecommendModel.class).to(RxLife.to(this)).subscribe(new io.reactivex.rxjava3.functions.Consumer<Main1RecommendModel>() {
            @Override
            public void accept(Main1RecommendModel model) {
                // The adapter receives the result first, even when it is null or empty; the check
                // below only decides what the empty view shows.
                adapterModel.setList(model.getData());
                if (model.getData() == null || model.getData().isEmpty()) {
                    ((QMUIEmptyView) findViewCached(ViewIds.emptyMain1)).show("暂无数据！", null);
                } else {
                    ((QMUIEmptyView) findViewCached(ViewIds.emptyMain1)).hide();
                }
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ((QMUIEmptyView) findViewCached(ViewIds.emptyMain1)).show(false, "加载失败！", null, "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * On a miss the id is looked up in the root view and stored; with no root it returns null and
     * caches nothing. A null from findViewById is stored too, but it reads back as a miss, so
     * later calls look it up again.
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
}
