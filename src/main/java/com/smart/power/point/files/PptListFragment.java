/*
 * Shows the saved PPT folders from the app's PPT directory in a two-column grid, newest first, and
 * lets the user create, preview, delete and share them. The list loads only after storage
 * permission is granted, and the request is repeated each time the fragment becomes visible until
 * that happens. The editor launcher puts a returned path at the top of the list. The preview
 * launcher removes the item whose position was recorded when it was opened. Sharing collects a
 * folder's files into pptPaths and then calls gateWithVip, and onAdAllowed sends whatever pptPaths
 * holds at that time. Views are looked up through a cache that is emptied when the view is
 * destroyed.
 */
package com.smart.power.point.files;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.smart.power.point.App;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.activity.PptEditorActivity;
import com.smart.power.point.activity.PptPreviewActivity;
import com.smart.power.point.adapter.ImagePathAdapter;
import com.smart.power.point.ads.BaseFragment;
import com.smart.power.point.util.FileUtils;
import com.smart.power.point.util.MediaUtils;
import com.smart.power.point.util.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class PptListFragment extends BaseFragment implements ImagePathAdapter.ActionListener {

  /**
   * Created in lazyInit; the launcher callbacks and the permission flow use it, so they rely on
   * lazyInit having run first.
   */
  private ImagePathAdapter adapter;
  /**
   * Set only on a full grant, and stops setUserVisibleHint from asking again.
   */
  private boolean permissionGranted;
  /**
   * Files of the folder being shared; filled by onShare and read later by onAdAllowed.
   */
  private final ArrayList<String> pptPaths = new ArrayList<>();
  /**
   * Position of the deck opened in the preview, read when the preview returns.
   */
  private int previewPosition;

  // Both launchers are registered while the fragment is being created, as registering later is not
  // allowed.
  private final ActivityResultLauncher<Intent> editorLauncher = registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
              // A result counts only if it is OK and carries data; a missing or empty "path" extra
              // changes nothing.
              if (it.getResultCode() == Activity.RESULT_OK && it.getData() != null) {
                String path = it.getData().getStringExtra("path");
                if (path != null && path.length() != 0) {
                  // Index 0 keeps the new deck in the newest-first order that loadFiles produces.
                  adapter.addData(0, path);
                  updateEmptyView();
                }
              }
            }
          });

  private final ActivityResultLauncher<Intent> previewLauncher = registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
              if (it.getResultCode() == Activity.RESULT_OK) {
                // Relies on the list not having shifted while the preview was open, since
                // previewPosition was stored before launch.
                adapter.removeAt(previewPosition);
                updateEmptyView();
              }
            }
          });

  private void updateEmptyView() {
    ImageView ivEmpty = (ImageView) findViewCached(ViewIds.iv_empty);
    // The empty image shows only when the adapter holds no items at all.
    ivEmpty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
  }

  // Lists the saved PPT folders, newest first.
  private void loadFiles() {
    App context = App.getContext();
    String pptDir = context.getPptDir();
    File[] files = new File(pptDir).listFiles();
    // listFiles returns null when the directory is missing or unreadable; in that case, and when
    // it is empty, the current list and empty view stay as they were.
    if (files == null || files.length == 0) {
      return;
    }
    Arrays.sort(files, FileTimeComparator.INSTANCE);
    ArrayList<String> data = new ArrayList<>();
    for (File file : files) {
      data.add(file.getAbsolutePath());
    }
    adapter.setList(data);
    updateEmptyView();
  }

  private void requestStoragePermission() {
    XXPermissions request = XXPermissions.with(getContext());
    request.permission("android.permission.READ_EXTERNAL_STORAGE");
    request.request(new OnPermissionCallback() {
      @Override
      public void onGranted(List<String> list, boolean z) {
        // The second argument tells whether every requested permission was granted; a partial
        // grant only shows the toast and leaves the flag false.
        if (z) {
          permissionGranted = true;
          loadFiles();
        } else {
          Toast.makeText(requireActivity(), "无法访问本地存储", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onDenied(List<String> list, boolean z) {
        Toast.makeText(requireActivity(), "无法访问本地存储", Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Once permission has been granted, later visibility changes skip the request entirely.
    if (permissionGranted) {
      return;
    }
    if (isVisibleToUser) {
      requestStoragePermission();
    }
  }

  @Override
  @SuppressLint("NotifyDataSetChanged")
  protected void onBackPressed() {
    // -1 means nothing is selected, so the first back press clears a selection and redraws every
    // item instead of leaving.
    if (adapter.getSelectedPosition() != -1) {
      adapter.setSelectedPosition(-1);
      adapter.notifyDataSetChanged();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onDelete(String pptPath, int position) {
    QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getContext());
    builder.setTitle("提示");
    builder.setMessage("确认要删除吗?");
    builder.addAction("取消", DismissClickListener.INSTANCE);
    builder.addAction("确认", new QMUIDialogAction.ActionListener() {
      @Override
      public final void onClick(QMUIDialog dialogInterface, int which) {
        String msg;
        // The entry leaves the list and the media store only if the directory was actually
        // deleted; on failure the list stays unchanged.
        if (FileUtils.deleteDir(pptPath)) {
          MediaUtils.deleteFromMediaStore(getContext(), pptPath);
          adapter.getData().remove(position);
          adapter.setSelectedPosition(-1);
          updateEmptyView();
          msg = "刪除成功";
        } else {
          msg = "刪除失败，请稍后再试";
        }
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show();

        if (dialogInterface != null) {
          dialogInterface.dismiss();
        }
      }
    });
    builder.show();
  }

  @Override
  public void onShare(String pptPath) {
    if (pptPath == null || pptPath.length() == 0) {
      return;
    }
    // Cleared first so files from an earlier share are not sent along with this folder's.
    pptPaths.clear();
    // A path that is not a readable directory yields null and is treated as having no files.
    File[] files = new File(pptPath).listFiles();
    if (files != null) {
      for (File file : files) {
        pptPaths.add(file.getAbsolutePath());
      }
    }
    if (pptPaths.isEmpty()) {
      Toast.makeText(requireActivity(), "资源不存在", Toast.LENGTH_SHORT).show();
    } else {
      // Sharing is deferred; onAdAllowed sends the collected paths.
      gateWithVip();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_main3;
  }

  @Override
  protected void lazyInit() {
    ((QMUITopBarLayout) findViewCached(ViewIds.topbar)).setTitle("我的PPT");
    ((QMUITopBarLayout) findViewCached(ViewIds.topbar)).addRightImageButton(R.mipmap.icon_add_ppt, R.id.top_bar_right_image).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public final void onClick(View view) {
                editorLauncher.launch(new Intent(getContext(), PptEditorActivity.class));
              }
            });
    // Starts empty; loadFiles fills it once storage permission is granted.
    adapter = new ImagePathAdapter(new ArrayList<>());
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        String item = PptListFragment.this.adapter.getItem(position);
        Intent intent = new Intent(getContext(), PptPreviewActivity.class);
        intent.putExtra("path", item);
        // Stored before launching so the preview callback knows which item to remove.
        previewPosition = position;
        previewLauncher.launch(intent);
      }
    });
    adapter.setActionListener(this);
    RecyclerView recycler = (RecyclerView) findViewCached(ViewIds.recycler_main3);
    recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
    recycler.setAdapter(adapter);
  }

  @Override
  protected void onAdAllowed() {
    super.onAdAllowed();
    // Posted through the top bar so the share runs on the main thread after the current work
    // finishes.
    findViewCached(ViewIds.topbar).post(new Runnable() {
      @Override
      public final void run() {
        // One file goes out as a single share and several as a batch; an empty list shows the
        // missing-resource toast.
        if (pptPaths.size() == 1) {
          ShareUtils.shareImage(getContext(), pptPaths.get(0));
        } else if (pptPaths.size() > 1) {
          ShareUtils.shareImages(getContext(), pptPaths);
        } else {
          Toast.makeText(requireActivity(), "资源不存在", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cached views belong to the destroyed hierarchy, so clearing forces fresh lookups once a new
    // view exists.
    clearViewCache();
  }

  /**
   * Maps a view id to the view found for it; it is created on first lookup.
   */
  private HashMap viewCache;

  public void clearViewCache() {
    if (viewCache != null) viewCache.clear();
  }

  /**
   * Returns the cached view for the id, or looks it up in the fragment's root view and caches it.
   * It returns null before the view exists or after it is gone, and caches nothing in that case.
   */
  public View findViewCached(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View view = (View) viewCache.get(id);
    if (view == null) {
      View root = getView();
      if (null == root) return null;
      view = root.findViewById(id);
      viewCache.put(id, view);
    }

    return view;
  }
}
