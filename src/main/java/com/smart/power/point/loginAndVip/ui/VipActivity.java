/*
 * Shows three VIP membership tiers, lets the user pick a tier and a payment channel, takes
 * payment, and then records the membership on the server. initViews preselects the permanent tier
 * and Alipay, then loadVipPrices fetches the tiers into vipList and updatePriceViews fills the
 * three price slots. Any failed load opens a blocking dialog that offers exit or retry. Clicks go
 * through vipBtnClick, which updates curVipType and payByWechat and, on the open button, starts
 * payWithWechat or payWithAlipay. A successful payment on either channel calls submitVipOrder with
 * its order number; the two result callbacks share retryCount, and onVipOpenSuccess saves the user
 * and closes the screen.
 */
package com.smart.power.point.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.RxLife;
import com.smart.power.point.App;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.activity.PrivacyActivity;
import com.smart.power.point.base.BaseActivity;
import com.smart.power.point.ads.AppConfig;
import com.smart.power.point.loginAndVip.model.ApiModel;
import com.smart.power.point.loginAndVip.model.User;
import com.smart.power.point.loginAndVip.model.VipConfigModel;
import com.smart.power.point.loginAndVip.model.VipGoodsModel;
import com.smart.power.point.loginAndVip.wechatpay.OnRequestListener;
import com.smart.power.point.loginAndVip.wechatpay.WechatModel;
import com.smart.power.point.loginAndVip.wechatpay.WechatPayTools;
import com.smart.power.point.support.UserManager;
import com.smart.power.point.support.VipTypes;
import com.smart.power.point.support.pay.PayCallback;
import com.smart.power.point.support.pay.PaySignUtils;
import com.smart.power.point.support.pay.AlipayPayer;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.jetbrains.anko.internals.AnkoInternals;

public final class VipActivity extends BaseActivity {
    /**
     * Tier products from the server. After a successful load it holds exactly three entries. Both
     * updatePriceViews and getCurrentVipPrice look a tier up here by product name.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    /**
     * Retry budget shared by UpdateVipCallback and UpdateVipErrorCallback. With a start value of
     * 3, one order is sent at most four times: the first try plus three retries.
     */
    private int retryCount = 3;
    /**
     * Holds one of the three tier names: permanent, annual or monthly. It picks the slot whose
     * name and price are used, the order description, and the vipType code that is sent to the
     * server.
     */
    private String curVipType;
    /**
     * Chooses the payment channel when the open button is tapped. initViews sets it to false, so
     * Alipay is the default.
     */
    private boolean payByWechat = true;
    /**
     * Lazily created map from view id to view, filled by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initViews() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setBottomDividerAlpha(0);
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                VipActivity.this.finish();
            }
        });
        // The permanent tier is preselected to match slot 1, which is marked selected just below.
        // The open button's label is filled in later from slot 1's price.
        this.curVipType = "永久会员";
        LinearLayout vipLayout1 = (LinearLayout) this.findCachedView(ViewIds.vipLayout1);
        vipLayout1.setSelected(true);
        // Original prices are shown crossed out
        TextView originalPrice1 = (TextView) this.findCachedView(ViewIds.originalPrice1);
        TextView originalPrice1Copy = (TextView) this.findCachedView(ViewIds.originalPrice1);
        originalPrice1.setPaintFlags(originalPrice1Copy.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView originalPrice2 = (TextView) this.findCachedView(ViewIds.originalPrice2);
        TextView originalPrice2Copy = (TextView) this.findCachedView(ViewIds.originalPrice2);
        originalPrice2.setPaintFlags(originalPrice2Copy.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView originalPrice3 = (TextView) this.findCachedView(ViewIds.originalPrice3);
        TextView originalPrice3Copy = (TextView) this.findCachedView(ViewIds.originalPrice3);
        originalPrice3.setPaintFlags(originalPrice3Copy.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Payment starts on Alipay: its icon shows the selected state, the WeChat icon is hidden,
        // and payByWechat is set to false to match.
        ImageView payWechat = (ImageView) this.findCachedView(ViewIds.payWechat);
        payWechat.setImageResource(R.mipmap.login_vip_wechat_pay_nor);
        ImageView payAli = (ImageView) this.findCachedView(ViewIds.payAli);
        payAli.setImageResource(R.mipmap.login_vip_ali_pay_sel);
        ImageView payWechatEnabled = (ImageView) this.findCachedView(ViewIds.payWechat);
        payWechatEnabled.setVisibility(View.GONE);
        ImageView payAliEnabled = (ImageView) this.findCachedView(ViewIds.payAli);
        payAliEnabled.setVisibility(View.VISIBLE);
        this.payByWechat = false;
        payWechatEnabled = (ImageView) this.findCachedView(ViewIds.payWechat);
        payWechatEnabled.setEnabled(false);
        payAliEnabled = (ImageView) this.findCachedView(ViewIds.payAli);
        payAliEnabled.setEnabled(false);
        // The price request runs last, so the strike-through and the default selection are already
        // in place when updatePriceViews writes the text.
        this.loadVipPrices();
    }

    /**
     * Shows a waiting dialog and posts the app key to the price endpoint. The request is bound to
     * this activity's lifecycle through RxLife. The waiting dialog is dismissed on every path, and
     * the failure dialog is shown on every path except a 200 reply carrying exactly three tiers.
     */
    private final void loadVipPrices() {
        this.showLoadingDialog("请稍后...");
        RxHttpFormParam param = RxHttp.postForm("api/queryVipPriceByKey");
        param.add("key", "YOUR_APP_KEY");
        param.asClass(VipConfigModel.class).to(RxLife.to(this)).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public final void accept(VipConfigModel apiModel) {
                if (apiModel.getCode() == 200) {
                    Collection<VipGoodsModel> tmpList = apiModel.getObj();
                    if (!tmpList.isEmpty()) {
                        VipActivity.this.vipList.clear(); // a retry replaces an earlier short reply
                        VipActivity.this.vipList.addAll(tmpList);
                        // Each of the three slots needs its own product, so any other count counts
                        // as a failed load, even a non-empty one.
                        if (VipActivity.this.vipList.size() == 3) {
                            VipActivity.this.updatePriceViews();
                        } else {
                            VipActivity.this.showLoadFailedDialog();
                        }
                    } else {
                        VipActivity.this.showLoadFailedDialog();
                    }
                } else {
                    VipActivity.this.showLoadFailedDialog();
                }

                VipActivity.this.dismissWaitingDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                VipActivity.this.dismissWaitingDialog();
                VipActivity.this.showLoadFailedDialog();
            }
        });
    }

    @SuppressLint({"SetTextI18n"})
    private final void updatePriceViews() {
        int size = this.vipList.size();

        for (int i = 0; i < size; ++i) {
            VipGoodsModel model = this.vipList.get(i);
            String productName = model.getProductName();
            if (productName != null) {
                switch (productName) {
                    case "年度会员":
                        ((TextView) this.findCachedView(ViewIds.name2)).setText(model.getProductName());
                        ((TextView) this.findCachedView(ViewIds.price2)).setText("\u00a5" + model.getProductPrice());
                        ((TextView) this.findCachedView(ViewIds.originalPrice2)).setText("\u00a5" + model.getProductOriginalPrice());
                        break;
                    case "月度会员":
                        ((TextView) this.findCachedView(ViewIds.name3)).setText(model.getProductName());
                        ((TextView) this.findCachedView(ViewIds.price3)).setText("\u00a5" + model.getProductPrice());
                        ((TextView) this.findCachedView(ViewIds.originalPrice3)).setText("\u00a5" + model.getProductOriginalPrice());
                        break;
                    case "永久会员":
                        ((TextView) this.findCachedView(ViewIds.name1)).setText(model.getProductName());
                        ((TextView) this.findCachedView(ViewIds.price1)).setText("\u00a5" + model.getProductPrice());
                        ((TextView) this.findCachedView(ViewIds.originalPrice1)).setText("\u00a5" + model.getProductOriginalPrice());
                        break;
                }
            }
        }

        TextView openVip = (TextView) this.findCachedView(ViewIds.openVip);
        // The open button repeats the selected tier's price as already shown. For example, with
        // the annual tier selected and a price of "128", the label reads "¥128  开通VIP".
        switch (this.curVipType) {
            case "年度会员":
                openVip.setText(((TextView) this.findCachedView(ViewIds.price2)).getText() + "  开通VIP");
                break;
            case "月度会员":
                openVip.setText(((TextView) this.findCachedView(ViewIds.price3)).getText() + "  开通VIP");
                break;
            case "永久会员":
                openVip.setText(((TextView) this.findCachedView(ViewIds.price1)).getText() + "  开通VIP");
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of two actions. "退出" (exit) closes
     * the screen. "重试" (retry) calls loadVipPrices again, and that call clears and refills
     * vipList.
     */
    private final void showLoadFailedDialog() {
        QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("会员数据加载失败");
        dialogBuilder.setCancelable(false);
        dialogBuilder.addAction("退出", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.this.finish();
            }
        });
        dialogBuilder.addAction(0, "重试", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.this.loadVipPrices();
            }
        });
        int vipDialog = R.style.QMUI_Dialog;
        dialogBuilder.create(vipDialog).show();
    }

    /**
     * Builds the order number as current milliseconds, a four-digit random number and the channel
     * string, joined by underscores. The random part is (rand × 9 + 1) × 1000 truncated to an int,
     * so it always falls between 1000 and 9999. For example, rand 0.5 gives (4.5 + 1) × 1000 =
     * 5500.
     */
    private final String generateOrderNo() {
        double rand = Math.random();
        int needRandom = (int) ((rand * 9.0D + 1.0D) * 1000.0D);
        return System.currentTimeMillis() + "_" + needRandom + "_" + this.getString(R.string.channel);
    }

    /**
     * Finds the price of the tier named by curVipType. It returns "0" when no product has that
     * name, for example while vipList is still empty.
     */
    private final String getCurrentVipPrice() {
        int size = this.vipList.size();

        for (int i = 0; i < size; ++i) {
            VipGoodsModel model = this.vipList.get(i);
            if (TextUtils.equals(this.curVipType, model.getProductName())) {
                return model.getProductPrice();
            }
        }

        return "0";
    }

    @SuppressLint({"SetTextI18n"})
    public final void vipBtnClick(View view) {
        if (view == this.findCachedView(ViewIds.payWechat)) {
            this.payByWechat = true;
            ((ImageView) this.findCachedView(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_sel);
            ((ImageView) this.findCachedView(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_nor);
        } else if (view == this.findCachedView(ViewIds.payAli)) {
            this.payByWechat = false;
            ((ImageView) this.findCachedView(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
            ((ImageView) this.findCachedView(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_sel);
        } else if (view == this.findCachedView(ViewIds.vipLayout1)) {
            // Slot 1 uses its own background images (check1 and normal1), while slots 2 and 3
            // share the plain check and normal images.
            this.curVipType = "永久会员";
            TextView openVip = (TextView) this.findCachedView(ViewIds.openVip);
            openVip.setText(((TextView) this.findCachedView(ViewIds.price1)).getText() + "  开通VIP");
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout1)).setSelected(true);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout2)).setSelected(false);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout3)).setSelected(false);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_check1);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view == this.findCachedView(ViewIds.vipLayout2)) {
            this.curVipType = "年度会员";
            TextView openVip = (TextView) this.findCachedView(ViewIds.openVip);
            openVip.setText(((TextView) this.findCachedView(ViewIds.price2)).getText() + "  开通VIP");
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout1)).setSelected(false);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout2)).setSelected(true);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout3)).setSelected(false);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_check);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view == this.findCachedView(ViewIds.vipLayout3)) {
            this.curVipType = "月度会员";
            TextView openVip = (TextView) this.findCachedView(ViewIds.openVip);
            openVip.setText(((TextView) this.findCachedView(ViewIds.price3)).getText() + "  开通VIP");
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout1)).setSelected(false);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout2)).setSelected(false);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout3)).setSelected(true);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_check);
        } else if (view == this.findCachedView(ViewIds.openVip)) {
            // A user who is already a member gets a tip and no payment is started.
            if (UserManager.getInstance().isVip()) {
                this.showPlainTip((QMUITopBarLayout) this.findCachedView(ViewIds.topBar), "您已经是会员了");
                return;
            }

            String price = this.getCurrentVipPrice();
            if (price == null || price.length() == 0) {
                this.showWarningTip((QMUITopBarLayout) this.findCachedView(ViewIds.topBar), "会员数据加载失败");
                return;
            }

            // The server price is parsed as whole yuan. For example, "68" becomes 68, which is
            // sent to WeChat as 6800 or passed to Alipay as 68.
            int amount = Integer.parseInt(price);
            if (this.payByWechat) {
                // WeChat Pay expects the amount in cents
                this.payWithWechat(amount * 100);
                return;
            }

            this.payWithAlipay(amount);
        } else if (view == this.findCachedView(ViewIds.tvReadAndAgreePrivacy)) {
            // Opens the privacy screen, passing 2 to its launch helper.
            PrivacyActivity.companion.launch(this, 2);
        } else if (view == this.findCachedView(ViewIds.feedback)) {
            AnkoInternals.internalStartActivity(this, VipFeedbackActivity.class, new Pair[0]);
        }
    }

    /**
     * Builds a WeChat unified order whose description is the selected tier's displayed name, a
     * hyphen, and the app name. If curVipType matches none of the three tiers, no model is built,
     * so a toast is shown and the screen closes.
     */
    private final void payWithWechat(int money) {
        String orderNo = this.generateOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            Toast toast = Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT);
            toast.show();
            this.finish();
            return;
        }

        WechatModel wechatModel = null;
        switch (this.curVipType) {
            case "年度会员":
                wechatModel = new WechatModel(orderNo, String.valueOf(money),
                        ((TextView) this.findCachedView(ViewIds.name2)).getText() + "-" + this.getString(R.string.app_name),
                        this.getAppPackageName(), "https://www.baidu.com/");
                break;
            case "月度会员":
                wechatModel = new WechatModel(orderNo, String.valueOf(money),
                        ((TextView) this.findCachedView(ViewIds.name3)).getText() + "-" + this.getString(R.string.app_name),
                        this.getAppPackageName(), "https://www.baidu.com/");
                break;
            case "永久会员":
                wechatModel = new WechatModel(orderNo, String.valueOf(money),
                        ((TextView) this.findCachedView(ViewIds.name1)).getText() + "-" + this.getString(R.string.app_name),
                        this.getAppPackageName(), "https://www.baidu.com/");
                break;
        }

        if (wechatModel == null) {
            Toast toast = Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT);
            toast.show();
            this.finish();
        } else {
            this.showLoadingDialog("正在支付，请稍后...");
            // The update retry budget is reset before each WeChat payment, so retries left over
            // from an earlier order do not carry over.
            this.retryCount = 3;
            // The order number travels in PayResultCallback, so the later submitVipOrder sends the
            // same number that was paid.
            WechatPayTools.wechatPayUnifyOrder(this, "", "", "", wechatModel, new PayResultCallback(this, orderNo));
        }
    }

    /**
     * Signs an Alipay order on the device and hands the resulting order string to AlipayPayer. The
     * amount is passed in whole yuan, as a string of the integer price.
     */
    private final void payWithAlipay(int money) {
        final String orderNo = this.generateOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            this.finish();
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }

        // The subject is the app name, a hyphen and the displayed tier name. If curVipType matches
        // no tier, the subject is the app name alone.
        String subject = this.getString(R.string.app_name);
        if (TextUtils.equals(this.curVipType, "永久会员")) {
            subject = subject + "-" + ((TextView) this.findCachedView(ViewIds.name1)).getText().toString();
        } else if (TextUtils.equals(this.curVipType, "年度会员")) {
            subject = subject + "-" + ((TextView) this.findCachedView(ViewIds.name2)).getText().toString();
        } else if (TextUtils.equals(this.curVipType, "月度会员")) {
            subject = subject + "-" + ((TextView) this.findCachedView(ViewIds.name3)).getText().toString();
        }

        String totalAmount = String.valueOf(money);
        Application context = App.getContext();
        Map params = PaySignUtils.buildOrderParamMap("YOUR_ALIPAY_APP_ID", true, context.getPackageName(), totalAmount, subject, orderNo);
        // The order string is the encoded parameter list, then "&", then the signature built over
        // the same parameter map.
        String orderInfo = PaySignUtils.buildOrderParam(params) + "&" + PaySignUtils.getSign(params, "YOUR_RSA2_PRIVATE_KEY", true);
        this.showLoadingDialog("正在支付，请稍后...");
        AlipayPayer payer = new AlipayPayer(this);
        payer.setOrderInfo(orderInfo);
        payer.setListener(new PayCallback() {
            @Override
            public void onPayResult(String status, String msg, String resultInfo) {
                // Status "9000" moves on to recording the membership. "6001" shows "支付取消" (payment
                // cancelled). Any other status shows a failure tip. Only the last two branches
                // dismiss the waiting dialog; on success it stays up until the update callbacks
                // dismiss it.
                if (TextUtils.equals(status, "9000")) {
                    VipActivity.this.submitVipOrder(orderNo);
                } else if (TextUtils.equals(status, "6001")) {
                    VipActivity.this.dismissWaitingDialog();
                    VipActivity.this.showWarningTip((QMUITopBarLayout) VipActivity.this.findCachedView(ViewIds.topBar), "支付取消");
                } else {
                    VipActivity.this.dismissWaitingDialog();
                    VipActivity.this.showWarningTip((QMUITopBarLayout) VipActivity.this.findCachedView(ViewIds.topBar), "支付失败");
                }
            }
        });
        payer.setShowLoading(true);
        payer.build();
    }

    /**
     * Reads the app's package name back through PackageManager. Any exception is printed and turns
     * into null, which is then passed into the WeChat model.
     */
    private final String getAppPackageName() {
        try {
            Application context = App.getContext();
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(App.getContext().getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the user's stored username and password, the vipType code for curVipType, and the paid
     * order number to the update endpoint. The reply goes to UpdateVipCallback and errors go to
     * UpdateVipErrorCallback, and both may call this method again with the same order number.
     */
    private final void submitVipOrder(final String orderNo) {
        RxHttpFormParam param = RxHttp.postForm("api/updateVip");
        param.add("appid", "YOUR_APP_KEY");
        User user = UserManager.getInstance().getUser();
        param.add("username", user.getUsername());
        user = UserManager.getInstance().getUser();
        param.add("psw", user.getPassword());
        param.add("vipType", VipTypes.getVipCode(this.curVipType));
        param.add("orderNo", orderNo);
        param.asClass(ApiModel.class).to(RxLife.to(this)).subscribe(new UpdateVipCallback(this, orderNo), new UpdateVipErrorCallback(this, orderNo));
    }

    /**
     * Saves the user, clears the AppConfig.needOpenVip flag, and finishes with result -1
     * (Activity.RESULT_OK), so whichever screen opened this one can see that the membership was
     * opened.
     */
    private final void onVipOpenSuccess(User user) {
        Toast toast = Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT);
        toast.show();
        UserManager.getInstance().saveUser(user);
        AppConfig.needOpenVip = false;
        this.setResult(-1);
        this.finish();
    }

    /**
     * Calls findViewById once per id and then serves later calls from the map. A lookup that
     * returns null is cached as null, and because get then returns null it is looked up again on
     * the next call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Runs when the membership update request throws. It shares retryCount with UpdateVipCallback,
     * so the budget counts both bad replies and errors for one order.
     */
    static final class UpdateVipErrorCallback implements Consumer<Throwable> {
        final VipActivity activity;
        final String orderNo;

        @Override
        public final void accept(Throwable it) {
            this.activity.dismissWaitingDialog();
            if (this.activity.retryCount > 0) {
                // retry the update a few times before falling back to a local VIP record
                --this.activity.retryCount;
                ((QMUITopBarLayout) this.activity.findCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateErrorRunnable(this), 1000L);
            } else {
                // Once the budget is used up, the paid membership is recorded only on the device:
                // the current user is marked VIP with the tier code and order number, openVipFaild
                // is set to true, and the success path runs.
                this.activity.dismissWaitingDialog();
                User user = UserManager.getInstance().getUser();
                user.setIsVip(1);
                user.setVipType(VipTypes.getVipCode(this.activity.curVipType));
                user.setOrderNo(this.orderNo);
                user.setOpenVipFaild(true);
                this.activity.onVipOpenSuccess(user);
            }
        }

        UpdateVipErrorCallback(VipActivity activity, String orderNo) {
            this.activity = activity;
            this.orderNo = orderNo;
        }

        /**
         * Fires one second after a failed update and resubmits the same order through
         * submitVipOrder.
         */
        static final class RetryUpdateErrorRunnable implements Runnable {
            final UpdateVipErrorCallback callback;

            @Override
            public final void run() {
                this.callback.activity.submitVipOrder(this.callback.orderNo);
            }

            RetryUpdateErrorRunnable(UpdateVipErrorCallback callback) {
                this.callback = callback;
            }
        }
    }

    /**
     * Handles the update reply. Code 200 takes the returned user. Any other code retries after one
     * second while retryCount is above zero, or else falls back to a locally marked VIP user, as
     * the error callback does.
     */
    static final class UpdateVipCallback implements Consumer<ApiModel> {
        final VipActivity activity;
        final String orderNo;

        @Override
        public final void accept(ApiModel apiModel) {
            this.activity.dismissWaitingDialog();
            User user;
            if (apiModel.getCode() != 200) {
                if (this.activity.retryCount > 0) {
                    // retry the update a few times before falling back to a local VIP record
                    --this.activity.retryCount;
                    ((QMUITopBarLayout) this.activity.findCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateRunnable(this), 1000L);
                    return;
                }

                this.activity.dismissWaitingDialog();
                user = UserManager.getInstance().getUser();
                user.setIsVip(1);
                user.setVipType(VipTypes.getVipCode(this.activity.curVipType));
                user.setOrderNo(this.orderNo);
                user.setOpenVipFaild(true);
            } else {
                // The stored password is copied onto the returned user, so the saved user keeps
                // the password that later update requests read from UserManager.
                user = apiModel.getObj();
                User curUser = UserManager.getInstance().getUser();
                user.setPassword(curUser.getPassword());
            }

            this.activity.onVipOpenSuccess(user);
        }

        UpdateVipCallback(VipActivity activity, String orderNo) {
            this.activity = activity;
            this.orderNo = orderNo;
        }

        /**
         * Resubmits the same order number one second after a non-200 reply.
         */
        static final class RetryUpdateRunnable implements Runnable {
            final UpdateVipCallback callback;

            @Override
            public final void run() {
                this.callback.activity.submitVipOrder(this.callback.orderNo);
            }

            RetryUpdateRunnable(UpdateVipCallback callback) {
                this.callback = callback;
            }
        }
    }

    /**
     * Receives the WeChat payment result and moves handling onto the UI thread with runOnUiThread,
     * because the result path touches dialogs and views.
     */
    static final class PayResultCallback implements OnRequestListener {
        final VipActivity activity;
        final String orderNo;

        @Override
        public final void onCallback(int code, String message) {
            this.activity.runOnUiThread(new PayResultRunnable(this, code, message));
        }

        PayResultCallback(VipActivity activity, String orderNo) {
            this.activity = activity;
            this.orderNo = orderNo;
        }

        static final class PayResultRunnable implements Runnable {
            final PayResultCallback callback;
            final int code;
            final String message;

            @Override
            public final void run() {
                // Code 0 leads on to the membership update with the same order number. Any other
                // code dismisses the waiting dialog and shows the message that came with the
                // result.
                if (this.code == 0) {
                    this.callback.activity.submitVipOrder(this.callback.orderNo);
                } else {
                    this.callback.activity.dismissWaitingDialog();
                    VipActivity activity = this.callback.activity;
                    activity.showWarningTip((QMUITopBarLayout) activity.findCachedView(ViewIds.topBar), this.message);
                }
            }

            PayResultRunnable(PayResultCallback callback, int code, String message) {
                this.callback = callback;
                this.code = code;
                this.message = message;
            }
        }
    }
}
