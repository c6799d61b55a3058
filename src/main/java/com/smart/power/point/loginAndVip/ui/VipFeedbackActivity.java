/*
 * Collects a feedback form about a failed membership purchase: a text body, a contact and up to
 * three screenshots picked from the device. Picked paths build up in selectedImages, which drives
 * the three thumbnail slots through refreshImageViews and is trimmed by the delete buttons in
 * feedBtnClick. The send button checks login, content and contact. uploadImagesThenSubmit then
 * shows a loading dialog, uploads any images through OssUploader and hands the returned urls to
 * submitFeedback, which posts the form with the urls joined by commas. Every path that ends the
 * flow closes the loading dialog, and success also closes the screen.
 */
package com.smart.power.point.loginAndVip.ui;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.smart.power.point.App;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.base.BaseActivity;
import com.smart.power.point.loginAndVip.model.VipConfigModel;
import com.smart.power.point.support.UserManager;
import com.smart.power.point.oss.Callback;
import com.smart.power.point.oss.OssUploader;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipFeedbackActivity extends BaseActivity {
    /**
     * Lazily created id-to-view map used only by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Registered in initViews and launched by feedBtnClick from the add-image button.
     */
    private ActivityResultLauncher<MediaPickerParameter> mediaPickerLauncher;

    /**
     * Local paths of the picked screenshots in slot order. Index 0 shows in slot 1, and a delete
     * shifts later paths down one slot.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();

    /**
     * Receives the uploaded urls, or null when there were no images, and posts them with the app
     * name, package name, username, content and contact fields.
     */
    private final void submitFeedback(List<String> urls) {
        // Joins the uploaded image urls with commas
        String imgs = "";
        // A null list and an empty list both leave imgs as the empty string.
        if (!(urls == null || urls.isEmpty())) {
            int index = 0;
            for (String url : urls) {
                StringBuilder imgsBd = new StringBuilder();
                imgsBd.append(imgs);
                StringBuilder urlBd = new StringBuilder();
                urlBd.append(url);
                urlBd.append(",");
                // A comma follows every url except the last. For example, [a, b, c] builds "a,",
                // then "a,b,", then "a,b,c".
                imgsBd.append(index < urls.size() - 1 ? urlBd.toString() : url);
                imgs = imgsBd.toString();
                index++;
            }
        }
        RxHttpFormParam req = RxHttp.postForm("api/saveContact");
        req.add("appName", getString(R.string.app_name));
        Application context = App.getContext();
        req.add("packageName", context.getPackageName());
        UserManager instance = UserManager.getInstance();
        req.add("accountName", instance.getUser().getUsername());
        EditText content = (EditText) findCachedView(ViewIds.content);
        req.add("content", content.getText().toString());
        EditText contact = (EditText) findCachedView(ViewIds.contact);
        req.add("contact", contact.getText().toString());
        req.add("imgs", imgs);
        // Code 200 is success: the loading dialog closes, a toast shows and the screen finishes.
        // Any other code or a request error closes the dialog and warns on the top bar, keeping
        // the typed text for a retry.
        req.asClass(VipConfigModel.class).to(RxLife.to(this)).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public final void accept(VipConfigModel apiModel) {
                if (apiModel.getCode() == 200) {
                    dismissWaitingDialog();
                    Toast toast = Toast.makeText(VipFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                    return;
                }
                dismissWaitingDialog();
                showWarningTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "提交失败，请稍后再试");
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                dismissWaitingDialog();
                showWarningTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "提交失败，请稍后再试");
            }
        });
    }

    /**
     * Shows one slot per selected image, hides the rest and loads each path into its slot with
     * Glide. With more than three images no branch matches and the slots stay as they were.
     */
    private final void refreshImageViews() {
        int size = this.selectedImages.size();
        // 8 and 0 are View.GONE and View.VISIBLE.
        if (size == 0) {
            RelativeLayout img1Layout = (RelativeLayout) findCachedView(ViewIds.img1Layout);
            img1Layout.setVisibility(8);
            RelativeLayout img2Layout = (RelativeLayout) findCachedView(ViewIds.img2Layout);
            img2Layout.setVisibility(8);
            RelativeLayout img3Layout = (RelativeLayout) findCachedView(ViewIds.img3Layout);
            img3Layout.setVisibility(8);
        } else if (size != 1) {
            if (size != 2) {
                if (size == 3) {
                    RelativeLayout img1Layout2 = (RelativeLayout) findCachedView(ViewIds.img1Layout);
                    img1Layout2.setVisibility(0);
                    RelativeLayout img2Layout2 = (RelativeLayout) findCachedView(ViewIds.img2Layout);
                    img2Layout2.setVisibility(0);
                    RelativeLayout img3Layout2 = (RelativeLayout) findCachedView(ViewIds.img3Layout);
                    img3Layout2.setVisibility(0);
                    Glide.with(this).load(this.selectedImages.get(0)).into((ImageView) findCachedView(ViewIds.img1));
                    Glide.with(this).load(this.selectedImages.get(1)).into((ImageView) findCachedView(ViewIds.img2));
                    Glide.with(this).load(this.selectedImages.get(2)).into((ImageView) findCachedView(ViewIds.img3));
                }
            } else {
                // Example: deleting the middle of [a, b, c] leaves [a, c], so this branch shows a
                // in slot 1 and c in slot 2 and hides slot 3.
                RelativeLayout img1Layout3 = (RelativeLayout) findCachedView(ViewIds.img1Layout);
                img1Layout3.setVisibility(0);
                RelativeLayout img2Layout3 = (RelativeLayout) findCachedView(ViewIds.img2Layout);
                img2Layout3.setVisibility(0);
                RelativeLayout img3Layout3 = (RelativeLayout) findCachedView(ViewIds.img3Layout);
                img3Layout3.setVisibility(8);
                Glide.with(this).load(this.selectedImages.get(0)).into((ImageView) findCachedView(ViewIds.img1));
                Glide.with(this).load(this.selectedImages.get(1)).into((ImageView) findCachedView(ViewIds.img2));
            }
        } else {
            RelativeLayout img1Layout4 = (RelativeLayout) findCachedView(ViewIds.img1Layout);
            img1Layout4.setVisibility(0);
            RelativeLayout img2Layout4 = (RelativeLayout) findCachedView(ViewIds.img2Layout);
            img2Layout4.setVisibility(8);
            RelativeLayout img3Layout4 = (RelativeLayout) findCachedView(ViewIds.img3Layout);
            img3Layout4.setVisibility(8);
            Glide.with(this).load(this.selectedImages.get(0)).into((ImageView) findCachedView(ViewIds.img1));
        }
    }

    /**
     * Opens the loading dialog that submitFeedback (or a failed upload) closes; with no images the
     * upload step is skipped.
     */
    private final void uploadImagesThenSubmit() {
        showLoadingDialog("请稍后...");
        if (this.selectedImages.size() > 0) {
            // The callback gets null when the upload fails. The loading dialog opened above is
            // then closed here, because submitFeedback is never reached.
            OssUploader.getInstance().uploadFiles(this.selectedImages, new Callback<List<String>>() {
                @Override
                public final void onResult(List<String> urls) {
                    if (urls != null) {
                        submitFeedback(urls);
                    } else {
                        dismissWaitingDialog();
                        showWarningTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "图片上传失败");
                    }
                }
            });
        } else {
            // With no images the form is sent at once with null, which becomes an empty imgs
            // field.
            submitFeedback(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vipfeedback;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("会员开通失败反馈");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_vip_feedback_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.login_vip_feedback_send, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Checks run in the order login, content, contact. The first that fails shows its
                // tip and nothing is sent.
                UserManager instance = UserManager.getInstance();
                if (!instance.isLoggedIn()) {
                    showWarningTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "您还未登录哦");
                    return;
                }
                EditText content = (EditText) findCachedView(ViewIds.content);
                // TextUtils.isEmpty only rejects zero length, so a body made of spaces passes this
                // check.
                if (TextUtils.isEmpty(content.getText().toString())) {
                    showWarningTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "请输入反馈内容");
                    return;
                }
                EditText contact = (EditText) findCachedView(ViewIds.contact);
                if (TextUtils.isEmpty(contact.getText().toString())) {
                    showWarningTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "请输入联系方式");
                } else {
                    uploadImagesThenSubmit();
                }
            }
        });
        // Registration happens here, before the activity is started, as AndroidX requires. Picked
        // paths are appended, so repeated picks add to the earlier selection instead of replacing
        // it.
        ActivityResultLauncher<MediaPickerParameter> registerForActivityResult = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult callback) {
                // When isPicker() is false, the selection and the slots stay unchanged.
                if (callback.isPicker()) {
                    selectedImages.addAll(callback.getPathData());
                    refreshImageViews();
                }
            }
        });
        this.mediaPickerLauncher = registerForActivityResult;
    }

    // Caches views by id so repeated lookups skip findViewById
    public View findCachedView(int id) {
        // The map is created on first use.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null result is stored but reads back as null, so an unknown id goes to findViewById
        // again on every call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * The add button opens the picker unless three images are already chosen. A delete button
     * removes the image shown in its slot and redraws, and any other view returns without a
     * redraw.
     */
    public final void feedBtnClick(View v) {
        if (!Intrinsics.areEqual(v, (ImageView) findCachedView(ViewIds.addImage))) {
            if (Intrinsics.areEqual(v, (ImageView) findCachedView(ViewIds.deleteImg1))) {
                // Each delete button removes by index: deleteImg2 removes index 1, so the image
                // from slot 3 moves into slot 2 after the redraw.
                this.selectedImages.remove(0);
            } else if (Intrinsics.areEqual(v, (ImageView) findCachedView(ViewIds.deleteImg2))) {
                this.selectedImages.remove(1);
            } else if (Intrinsics.areEqual(v, (ImageView) findCachedView(ViewIds.deleteImg3))) {
                this.selectedImages.remove(2);
            } else {
                return;
            }
            refreshImageViews();
        } else if (this.selectedImages.size() == 3) {
            showPlainTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "最多上传3张截图哦");
        } else {
            // The picker's limit is the room left: with one image chosen, max is 3 - 1 = 2, so the
            // total can reach three.
            this.mediaPickerLauncher.launch(new MediaPickerParameter().max(3 - this.selectedImages.size()).requestCode(1));
        }
    }
}
