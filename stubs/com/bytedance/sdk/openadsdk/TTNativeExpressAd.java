// Stand-in for the Pangle ad SDK's TTNativeExpressAd (not served here): a placeholder banner view
// whose "×" corner button opens the dislike dialog set on it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;

public final class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout expressView;
    private final float widthDp;
    private final float heightDp;
    private final DislikeInfo dislikeInfo;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private int slideIntervalTime;

    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        int heightPx = (int) (heightDp * context.getResources().getDisplayMetrics().density);
        expressView = PlaceholderAdViews.create(context, 0xFF607D8B, heightPx);
        expressView.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
        });
        PlaceholderAdViews.addCornerButton(expressView, "×").setOnClickListener(v -> {
            if (dislikeDialog != null) dislikeDialog.show();
        });
        expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A removed banner reports nothing more.
            }
        });
        FilterWord block = new FilterWord("屏蔽");
        block.addOption(new FilterWord("屏蔽该广告主"));
        FilterWord quality = new FilterWord("内容质量差");
        quality.addOption(new FilterWord("内容低俗"));
        quality.addOption(new FilterWord("虚假欺诈"));
        block.addOption(quality);
        dislikeInfo = new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("重复出现"), block),
                new PersonalizationPrompt("个性化推荐"));
    }

    /** Milliseconds between carousel turns; a placeholder banner has one page. */
    public void setSlideIntervalTime(int slideIntervalTime) {
        this.slideIntervalTime = slideIntervalTime;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }

    /** Reports the ready view with the slot's size in dp, on the main thread. */
    public void render() {
        mainHandler.post(() -> {
            if (listener != null) listener.onRenderSuccess(expressView, widthDp, heightDp);
        });
    }

    public View getExpressAdView() {
        return expressView;
    }
}
