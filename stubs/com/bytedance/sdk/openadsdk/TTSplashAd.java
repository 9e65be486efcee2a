// Stand-in for the Pangle ad SDK's TTSplashAd (not served here): a placeholder splash view that
// shows for two seconds once on screen, then ends through onAdTimeOver ("跳过" ends it at once).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class TTSplashAd {

    private static final long SHOW_MILLIS = 2000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout splashView;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    private final Runnable notifyShow = () -> {
        if (listener != null) listener.onAdShow(getSplashView(), getInteractionType());
    };
    private final Runnable timeOver = () -> {
        if (listener != null) listener.onAdTimeOver();
    };

    TTSplashAd(Context context) {
        splashView = PlaceholderAdViews.create(context, 0xFF3F51B5, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, getInteractionType());
        });
        PlaceholderAdViews.addCornerButton(splashView, "跳过").setOnClickListener(v -> {
            mainHandler.removeCallbacks(timeOver);
            if (listener != null) listener.onAdSkip();
        });
        // The app attaches the view before it sets the listener, so both calls are posted.
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mainHandler.post(notifyShow);
                mainHandler.postDelayed(timeOver, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mainHandler.removeCallbacks(notifyShow);
                mainHandler.removeCallbacks(timeOver);
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Placeholder ads open nothing to download. */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
