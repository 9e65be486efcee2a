/*
 * Collects a text report about a failed VIP purchase, a contact string and up to three
 * screenshots, then posts them to api/saveContact. The send button checks login, then content,
 * then contact, and stops with a tip at the first failure. Otherwise uploadAndSubmit uploads any
 * selected images and passes the returned URLs to submitFeedback, which joins them into the
 * request. selectedImages is the shared state: the picker callback appends to it, the delete
 * buttons remove from it, and updateImageViews redraws the three thumbnail slots from it.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.zaldavan.ylql.color.App;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.base.BaseActivity;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.util.upload.ImageUploader;
import com.zaldavan.ylql.color.util.upload.UploadCallback;
import com.zaldavan.ylql.color.loginAndVip.model.VipConfigModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import k.f.i.r;
import k.f.i.t;

//会员开通失败反馈
public final class VipFeedbackActivity extends BaseActivity {

    /**
     * 布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vipfeedback;
    }

    /**
     * feedBtnClick uses this to open the picker, so initData has to assign it before the add-image
     * button is tapped.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    /**
     * Local paths of the picked screenshots in display order; thumbnail slot n shows element n-1.
     */
    private final ArrayList<String> selectedImages = new ArrayList<>();

    /**
     * Sets up the top bar's back and send buttons and registers the picker launcher; the send
     * listener validates the form before anything is uploaded.
     */
    @Override
    protected void initData() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("会员开通失败反馈");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_vip_feedback_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                VipFeedbackActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.login_vip_feedback_send, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            //提交反馈
            public final void onClick(View view) {
                // Login is checked first because submitFeedback later reads the current user's
                // username.
                UserManager userManager = UserManager.getInstance();
                if (!userManager.isLoggedIn()) {
                    VipFeedbackActivity.showTip(VipFeedbackActivity.this, (QMUITopBarLayout) findCachedView(ViewIds.topBar), "您还未登录哦");
                    return;
                }
                EditText content = (EditText) findCachedView(ViewIds.content);
                if (TextUtils.isEmpty(content.getText().toString())) {
                    VipFeedbackActivity.showTip(VipFeedbackActivity.this, (QMUITopBarLayout) findCachedView(ViewIds.topBar), "请输入反馈内容");
                    return;
                }
                EditText contact = (EditText) findCachedView(ViewIds.contact);
                if (TextUtils.isEmpty(contact.getText().toString())) {
                    VipFeedbackActivity.showTip(VipFeedbackActivity.this, (QMUITopBarLayout) findCachedView(ViewIds.topBar), "请输入联系方式");
                    return;
                }
                // submitFeedback reads both fields again, so it sends whatever they hold once any
                // upload has finished.
                VipFeedbackActivity.startUpload(VipFeedbackActivity.this);
            }
        });
        // Picked paths are appended rather than replacing the list, so earlier picks stay; nothing
        // changes unless isPicker() returns true.
        this.pickerLauncher = this.registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            public final void onActivityResult(MediaPickerResult result) {
                if (result.isPicker()) {
                    VipFeedbackActivity.getSelectedImages(VipFeedbackActivity.this).addAll(result.getPathData());
                    VipFeedbackActivity.refreshImages(VipFeedbackActivity.this);
                }
            }
        });
    }

    public static final void startUpload(final VipFeedbackActivity vipFeedbackActivity) {
        vipFeedbackActivity.uploadAndSubmit();
    }

    private   void uploadAndSubmit() {
        // Each outcome below (upload failure, success, non-200 code or request error) calls
        // hideLoading before showing its result.
        showTip("请稍后...");
        // With no screenshots the upload is skipped and submitFeedback gets null, which it sends
        // as an empty imgs value.
        if (selectedImages.size() > 0) {
            ImageUploader.getInstance().uploadImages(selectedImages, new UploadCallback<List<String>>() {
                @Override
                public final void onResult(List<String> urls) {
                    // A null list means the upload failed; no request is sent, and the form keeps
                    // its entries.
                    if (urls != null) {
                        VipFeedbackActivity.onImagesUploaded(VipFeedbackActivity.this, urls);
                    } else {
                        VipFeedbackActivity.hideLoading(VipFeedbackActivity.this);
                        VipFeedbackActivity.showTip(VipFeedbackActivity.this,
                                (QMUITopBarLayout) VipFeedbackActivity.this.findCachedView(ViewIds.topBar), "图片上传失败");
                    }
                }
            });
        } else {
            submitFeedback(null);
        }
    }

    /**
     * Runs only with a non-null URL list from the uploader and passes it to submitFeedback.
     */
    public static final void onImagesUploaded(final VipFeedbackActivity vipFeedbackActivity, List<String> urls) {
        vipFeedbackActivity.submitFeedback(urls);
    }

    private  final  void submitFeedback(List<String> strings) {
        // 图片地址以逗号拼接
        String imgs = "";
        // For [u1, u2], index 0 is below size-1 = 1, so a comma follows u1; index 1 is not, which
        // gives u1,u2. Null or empty input leaves imgs empty.
        if (strings != null && !strings.isEmpty()) {
            int index = 0;
            for (Iterator<String> iterator = strings.iterator(); iterator.hasNext(); index++) {
                String url = iterator.next();
                imgs = imgs + url + (index < strings.size() - 1 ? "," : "");
            }
        }
        // The app name, package name, logged-in username, both form fields and the joined URL
        // string are each added under a fixed key.
        t request = r.p("api/saveContact");
        request.s("appName", this.getString(R.string.app_name));
        request.s("packageName", App.getContext().getPackageName());
        request.s("accountName", UserManager.getInstance().getCurUser().getUsername());
        EditText content = (EditText) this.findCachedView(ViewIds.content);
        request.s("content", content.getText().toString());
        EditText contact = (EditText) this.findCachedView(ViewIds.contact);
        request.s("contact", contact.getText().toString());
        request.s("imgs", imgs);
        // RxLife.asOnMain delivers results on the main thread and binds the subscription to this
        // activity, so both consumers can touch views.
        request.b(VipConfigModel.class).to(RxLife.asOnMain(this)).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public final void accept(VipConfigModel apiModel) {
                // Only code 200 counts as success: it shows a toast and finishes the activity. Any
                // other code keeps the form open with a retry tip.
                if (apiModel.getCode() == 200) {
                    VipFeedbackActivity.hideLoading(VipFeedbackActivity.this);
                    Toast.makeText(VipFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    VipFeedbackActivity.this.finish();
                } else {
                    VipFeedbackActivity.hideLoading(VipFeedbackActivity.this);
                    VipFeedbackActivity.showTip(VipFeedbackActivity.this, (QMUITopBarLayout) VipFeedbackActivity.this.findCachedView(ViewIds.topBar), "提交失败，请稍后再试");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                // Errors from the request stream get the same tip as a non-200 code.
                VipFeedbackActivity.hideLoading(VipFeedbackActivity.this);
                VipFeedbackActivity.showTip(VipFeedbackActivity.this, (QMUITopBarLayout) findCachedView(ViewIds.topBar), "提交失败，请稍后再试");
            }
        });
    }

    /**
     * Returns the live list, not a copy, so the picker callback's addAll changes selectedImages
     * directly.
     */
    public static final ArrayList getSelectedImages(VipFeedbackActivity vipFeedbackActivity) {
        return vipFeedbackActivity.selectedImages;
    }

    /**
     * Called after the picker appends new paths, to redraw the thumbnails.
     */
    public static final void refreshImages(final VipFeedbackActivity vipFeedbackActivity) {
        vipFeedbackActivity.updateImageViews();
    }

    /**
     * Shows one slot per selected image in list order and hides the rest.
     */
    private final void updateImageViews() {
        RelativeLayout layout;
        // Each case sets all three slots, so a shorter list after a delete hides the leftover
        // slots. For example, deleting the first of [a, b, c] gives [b, c], which shows b and c in
        // slots 1 and 2 and hides slot 3.
        switch(this.selectedImages.size()) {
            case 0:
                layout = (RelativeLayout) this.findCachedView(ViewIds.img1Layout);
                layout.setVisibility(View.GONE);
                layout = (RelativeLayout) this.findCachedView(ViewIds.img2Layout);
                layout.setVisibility(View.GONE);
                layout = (RelativeLayout) this.findCachedView(ViewIds.img3Layout);
                layout.setVisibility(View.GONE);
                return;
            case 1:
                layout = (RelativeLayout) this.findCachedView(ViewIds.img1Layout);
                layout.setVisibility(View.VISIBLE);
                layout = (RelativeLayout) this.findCachedView(ViewIds.img2Layout);
                layout.setVisibility(View.GONE);
                layout = (RelativeLayout) this.findCachedView(ViewIds.img3Layout);
                layout.setVisibility(View.GONE);
                Glide.with(this).load(this.selectedImages.get(0)).into((ImageView) this.findCachedView(ViewIds.img1));
                break;
            case 2:
                layout = (RelativeLayout) this.findCachedView(ViewIds.img1Layout);
                layout.setVisibility(View.VISIBLE);
                layout = (RelativeLayout) this.findCachedView(ViewIds.img2Layout);
                layout.setVisibility(View.VISIBLE);
                layout = (RelativeLayout) this.findCachedView(ViewIds.img3Layout);
                layout.setVisibility(View.GONE);
                Glide.with(this).load(this.selectedImages.get(0)).into((ImageView) this.findCachedView(ViewIds.img1));
                Glide.with(this).load(this.selectedImages.get(1)).into((ImageView) this.findCachedView(ViewIds.img2));
                break;
            case 3:
                layout = (RelativeLayout) this.findCachedView(ViewIds.img1Layout);
                layout.setVisibility(View.VISIBLE);
                layout = (RelativeLayout) this.findCachedView(ViewIds.img2Layout);
                layout.setVisibility(View.VISIBLE);
                layout = (RelativeLayout) this.findCachedView(ViewIds.img3Layout);
                layout.setVisibility(View.VISIBLE);
                Glide.with(this).load(this.selectedImages.get(0)).into((ImageView) this.findCachedView(ViewIds.img1));
                Glide.with(this).load(this.selectedImages.get(1)).into((ImageView) this.findCachedView(ViewIds.img2));
                Glide.with(this).load(this.selectedImages.get(2)).into((ImageView) this.findCachedView(ViewIds.img3));
                break;
            // A count above three leaves the views unchanged.
            default:
                return;
        }
    }

    /**
     * Handles the add and delete taps by comparing the clicked view, by identity, with the cached
     * views.
     */
    public final void feedBtnClick(View view) {
        if (view == this.findCachedView(ViewIds.addImage)) {
            // With three images the picker is not opened; otherwise it is asked for at most 3
            // minus the current count, e.g. 1 when two are already chosen.
            if (this.selectedImages.size() == 3) {
                this.showTimedLoading((QMUITopBarLayout) this.findCachedView(ViewIds.topBar), "最多上传3张截图哦");
            } else {
                this.pickerLauncher.launch((new MediaPickerParameter()).max(3 - this.selectedImages.size()).requestCode(1));
            }
        } else {
            if (view == this.findCachedView(ViewIds.deleteImg1)) {
                // Removing by index shifts later paths down one place, which is why the slots are
                // fully redrawn afterwards.
                this.selectedImages.remove(0);
            } else if (view == this.findCachedView(ViewIds.deleteImg2)) {
                this.selectedImages.remove(1);
            } else {
                // Clicks on any other view return without a redraw.
                if (view != this.findCachedView(ViewIds.deleteImg3)) {
                    return;
                }

                this.selectedImages.remove(2);
            }

            this.updateImageViews();
        }
    }

    /**
     * Maps a view id to the view found for it; the map is created lazily on the first lookup.
     */
    private HashMap<Integer, View> viewCache;


    public View findCachedView(int vId){
        if (viewCache == null){
            viewCache=new HashMap<>();
        }


            View view= viewCache.get(vId);


            // Only a null entry triggers a search, so an id that findViewById cannot find is
            // searched again on every call.
            if (view==null){

                view=findViewById(vId);
                viewCache.put(vId,view);
            }




        return view;
    }

    /**
     * Shows a timed tip anchored on the given top bar through BaseActivity.showTimedTip.
     */
    public static final void showTip(final VipFeedbackActivity vipFeedbackActivity, QMUITopBarLayout qmuiTopBarLayout, String msg) {
        vipFeedbackActivity.showTimedTip(qmuiTopBarLayout, msg);
    }

    /**
     * Ends the waiting state through dismissDialog; each submit outcome calls this.
     */
    public static final void hideLoading(final VipFeedbackActivity vipFeedbackActivity) {
        vipFeedbackActivity.dismissDialog();
    }
}
