/*
 * Asks the user to confirm leaving the app and shows a native ad meanwhile. When online, it reuses
 * the preloaded ad at index 2 of SplashScreen.adSlots if that one has loaded; otherwise it
 * requests a fresh ad with AdLoader. Offline, the ad area is hidden. Both ad paths fill the
 * ad_unified layout through populateNativeAdView. Only a freshly requested ad is kept in nativeAd,
 * which is destroyed when a newer one arrives or in onDestroy. Yes and No each play a bounce and
 * then act when it ends: Yes closes the task, No closes just this screen.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.NativeAdHolder;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.R;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.SplashScreen;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.concurrent.ScheduledExecutorService;

public class Exit_activity extends Activity {

    TextView yesText, noText, areSureText, adLoadingText,adAttributionText;
    ScheduledExecutorService executor;
    RelativeLayout adLayout;

    /**
     * Only ads delivered to requestNativeAd's listener are stored here; the preloaded ad from
     * SplashScreen is never assigned to it.
     */
    private UnifiedNativeAd nativeAd;

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_exit_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        yesText = findViewById(R.id.yes);
        noText = findViewById(R.id.no);
        areSureText = this.findViewById(R.id.aresure);
        adLayout = this.findViewById(R.id.adLayout);
        adAttributionText = this.findViewById(R.id.adattrid);
         adLoadingText = this.findViewById(R.id.adload);

        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

        if (isNetworkAvailable(getApplicationContext())) {
            if (SplashScreen.adSlots != null && SplashScreen.adSlots.size() > 0) {
                // A preloaded holder is used only when it reports loaded; otherwise a new request
                // is made, as when the list is null or empty.
                NativeAdHolder nativeAdHolder = SplashScreen.adSlots.get(2);
                if (nativeAdHolder.isLoaded()) {
                    // The ad is ready, so the loading text is hidden at once instead of in a load
                    // callback.
                    adLoadingText.setVisibility(View.GONE);
                    showNativeAd(frameLayout,nativeAdHolder.getNativeAd());
                } else {
                    requestNativeAd(frameLayout);
                }
            } else {
                requestNativeAd(frameLayout);
            }
        }
        else {
            // Offline, no request is made and the whole ad block is hidden.
            adLayout.setVisibility(View.GONE);
        }
        yesText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Animation loadAnimation = AnimationUtils.loadAnimation(Exit_activity.this.getApplicationContext(), R.anim.bounce);
                Exit_activity.this.yesText.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {

                    // Acting only when the animation ends lets the bounce be seen before the
                    // screen closes.
                    public void onAnimationEnd(Animation animation) {
                        if (Exit_activity.this.executor != null) {
                            Exit_activity.this.executor.shutdownNow();
                        }
                        // finishAffinity closes this activity and the ones below it in the task
                        // that share its affinity, so the app exits rather than going back to an
                        // earlier screen.
                        Exit_activity.this.finishAffinity();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        });
        this.noText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Animation loadAnimation = AnimationUtils.loadAnimation(Exit_activity.this.getApplicationContext(), R.anim.bounce);
                Exit_activity.this.noText.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        if (Exit_activity.this.executor != null) {
                            Exit_activity.this.executor.shutdownNow();
                        }
                        // No closes only this screen and returns to whatever launched it.
                        Exit_activity.this.finish();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        });
    }

    public void showNativeAd(FrameLayout frameLayout, UnifiedNativeAd nativeAd) {
        try {
            // Each call inflates a new ad_unified layout, and removeAllViews leaves the
            // placeholder holding only this ad; any exception is logged and leaves the placeholder
            // unchanged.
            View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            populateNativeAdView(nativeAd, adView.findViewById(R.id.ad));
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            frameLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestNativeAd(FrameLayout frameLayout) {
        // The ad unit id comes from a string resource, so it can change without touching this
        // code.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (nativeAd != null) {
                    // The previous ad is destroyed before it is replaced, so only one loaded ad is
                    // held at a time.
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                // The loading text is hidden only once an ad arrives; a failure hides the whole
                // layout instead.
                adLoadingText.setVisibility(View.GONE);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        // Default video options are attached so that native ads containing video can be served.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // With no ad to show, the ad area and its loading text are hidden, as offline.
                adLayout.setVisibility(View.GONE);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * First assigns the asset views, then fills them from the ad. A missing body or call-to-action
     * is made INVISIBLE, which keeps its layout space; a missing icon is made GONE, which
     * collapses it.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Images the MediaView adds get adjustViewBounds, so their bounds follow the image's
        // aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // setNativeAd comes after every asset view is assigned, so the SDK can register these
        // views for impressions and clicks.
        adView.setNativeAd(nativeAd);
        adLoadingText.setVisibility(View.GONE);
        VideoController vc = nativeAd.getVideoController();
    if (vc.hasVideoContent()) {
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
    }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases only the ad this screen requested; a preloaded ad shown from SplashScreen is
        // not destroyed here.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK and closes only this screen, unlike Yes, which closes the task.
        setResult(RESULT_OK);
        finish();
        if (this.executor != null) {
            this.executor.shutdownNow();
        }
    }

}
