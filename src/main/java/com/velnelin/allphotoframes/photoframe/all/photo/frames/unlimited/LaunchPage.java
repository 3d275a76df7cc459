/*
 * Builds the app's home screen. On create it asks for storage permission, sets up a floating popup
 * native ad and a banner native ad, fills a grid of promoted apps, and sizes five tiles from the
 * screen width that open other screens, the rate dialog, a share sheet or a store link.
 * AdsDownloadTask downloads a JSON catalogue into the file at adsFilePath. loadAds and
 * loadStoreLink then parse that file into selectedAds for the promo grid and into the static
 * playStoreLink for the "more" tile. onResume checks whether that file exists to show or hide the
 * more tile, and starts a download when the file is missing. Back opens the exit screen for a
 * result, and this activity finishes only when that screen returns OK.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.creation.Bg_Grid_Creations;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds.ExitAddsActivity;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds.PromoAd;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds.PromoData;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.ratedialog.RateDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchPage extends AppCompatActivity {
    /**
     * Set to true by loadPopupAd's listener as soon as any popup ad arrives and never reset in
     * this class; the popup button checks it before inflating popupNativeAd.
     */
    public static boolean popupAdLoaded;
    /**
     * Last ad delivered to loadPopupAd's listener. Being static, it is shared by every instance of
     * this activity and outlives any one of them.
     */
    public static UnifiedNativeAd popupNativeAd;
    RecyclerView adsRecyclerView;
    /**
     * Stays null until loadStoreLink parses the cache file; while it is null, tapping the more
     * tile does nothing.
     */
    public static String playStoreLink;
    /**
     * Source address for every AdsDownloadTask this activity starts, copied from AdUtils.storeUrl
     * when the activity object is constructed.
     */
    String adsUrl = AdUtils.storeUrl;
    /**
     * Picked once in onCreate and passed as the "color" extra to both the categories screen and
     * the creations screen, so both receive the same value during one activity lifetime.
     */
    String randomColor;
    /**
     * Rebuilt from scratch on each loadAds call; selectedAds is the subset, in section order, that
     * the adapter reads when it is not using built-in promos.
     */
    ArrayList<PromoAd> allAds = new ArrayList<>();
    ArrayList<PromoAd> selectedAds = new ArrayList<>();
    ImageView favCheckbox;
    /**
     * Assigned in onCreate from AdUtils.storeFilePath. Every read and write of the cache goes
     * through it, so none of those methods may run before that assignment.
     */
    public String adsFilePath;
    LinearLayout savedPicsLayout;
    LinearLayout withNameLayout;
    LinearLayout rateLayout;
    LinearLayout shareLayout;
    LinearLayout moreLayout;
    /**
     * Filled in onCreate from the default display; onResume reads widthPixels from it to resize
     * the bottom tiles, so it must be set before the first onResume.
     */
    DisplayMetrics displayMetrics;
    private Dialog permissionDialog;
    /**
     * The only value ever assigned is 0; requestStoragePermission reads it to choose the storage
     * wording for its dialog text.
     */
    private int permissionMode;
    /**
     * True from the tap that opens the popup until the back key or the close button hides it; the
     * button's click handler does nothing while it is true.
     */
    private boolean popupShowing = false;
    private LinearLayout popupButton;
    RelativeLayout popupLayout;
    FrameLayout popupAdPlaceholder;
    Animation popupAnimation;
    private TextView adHint;
    /**
     * Banner ad most recently delivered to loadNativeAd; it is destroyed when a newer one replaces
     * it.
     */
    private UnifiedNativeAd nativeAd;
    ImageView popupImage;
    RelativeLayout adLayout;
    ImageView addImage;
    RelativeLayout eraseLoading;
    /**
     * Reads the whole cache file, parses it as JSON and walks the "Playstorename" array. Each
     * element overwrites playStoreLink, so only the last entry's "app_play_store_link" survives.
     * For example, entries A then B leave playStoreLink equal to B. A missing file, bad JSON or a
     * missing key is printed and leaves playStoreLink unchanged.
     */
    public void loadStoreLink(){
        try{
            File file = new File(adsFilePath);
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
                // readLine strips line endings, so one is added back; JSON parsing treats it as
                // whitespace.
                stringBuilder.append('\n');
            }
            br.close();
            String jsonStr = stringBuilder.toString();
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray storeLinksArray = jsonObj.getJSONArray("Playstorename");
            for (int i = 0; i < storeLinksArray.length(); i++) {
                JSONObject c = storeLinksArray.getJSONObject(i);
                playStoreLink = c.getString("app_play_store_link");
            }
        }catch (JSONException ex) {
            ex.printStackTrace();
        }catch (IOException ex) {
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // Back closes the popup ad first, if it is showing
            if (popupLayout != null) {
                if (popupLayout.getVisibility() == View.VISIBLE) {
                    // A fresh popup ad is requested as the popup closes. Its listener shows and
                    // re-enables the popup button when the ad arrives.
                    loadPopupAd();
                    popupAdPlaceholder.removeAllViews();
                    popupLayout.setVisibility(View.GONE);
                    popupShowing = false;
                    // Returning false without calling super means the default back handling, which
                    // leads to onBackPressed and the exit screen, does not start for this press.
                    return false;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
    /**
     * Binds one ad's assets to the views of an inflated ad_unified_popup layout. Each optional
     * asset that is null hides its view: the icon with GONE, and the others with INVISIBLE so
     * their space is kept. setNativeAd is called only after every asset view is registered and
     * filled. The close button is also wired here: it clears the placeholder, hides the overlay,
     * resets popupShowing and requests the next ad.
     */
    private void populatePopupAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Image children added to the media view get adjustViewBounds, so a still image keeps its
        // aspect ratio inside the media area.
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
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        // The close button lives inside the freshly inflated ad view, so its listener has to be
        // attached again for every inflation.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAdPlaceholder.removeAllViews();
                popupLayout.setVisibility(View.GONE);
                popupShowing = false;
                loadPopupAd();
            }
        });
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

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called after all asset views are registered, so the SDK sees the complete view set when
        // it takes over clicks and impressions.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();
        // For video ads a lifecycle callback is attached whose onVideoEnd only delegates to the
        // default behaviour.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Initializes the ads SDK with the app id from resources, looks up the popup views, and keeps
     * the overlay hidden until the button is tapped. It then starts the first popup ad request.
     * The button stays without an ad image until loadPopupAd's listener fills it, makes it visible
     * and enables it.
     */
    private void initPopup() {
        MobileAds.initialize(this,
                getString(R.string.admob_app_id));
        popupButton = findViewById(R.id.popupButton);
        popupAdPlaceholder = findViewById(R.id.popup_adplaceholder);
        popupLayout = findViewById(R.id.layoutContainer);
        popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        popupImage = findViewById(R.id.popUpImageView);
        adHint = findViewById(R.id.ad_hint);
        // Swallows clicks so they do not reach the views behind the popup
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        popupLayout.setVisibility(View.INVISIBLE);
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first tap the button's pulse is stopped, and the button is hidden and
                // disabled so it cannot be tapped twice. The overlay is then shown. If an ad has
                // loaded, a new popup layout is inflated with popupNativeAd and replaces whatever
                // the placeholder held. If no ad has loaded, the overlay opens with an empty
                // placeholder.
                if (!popupShowing) {
                    popupAnimation.cancel();
                    popupAnimation.reset();
                    popupButton.clearAnimation();
                    popupButton.setVisibility(View.GONE);
                    popupButton.setEnabled(false);
                    popupLayout.setVisibility(View.VISIBLE);
                    popupShowing = true;
                    if (popupLayout.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    if (popupAdLoaded) {
                        View adView = getLayoutInflater().inflate(R.layout.ad_unified_popup, null);
                        UnifiedNativeAdView nativeAdView = adView.findViewById(R.id.ad);
                        populatePopupAd(popupNativeAd, nativeAdView);
                        popupAdPlaceholder.removeAllViews();
                        popupAdPlaceholder.addView(adView);
                    }
                }
            }
        });
        // Set before any ad can arrive, so the pulse that loadPopupAd starts on the button loops
        // until the button is tapped or an icon-less ad replaces it.
        popupAnimation.setRepeatCount(Animation.INFINITE);
        loadPopupAd();
    }


    /**
     * Returns the icon's bitmap, or null when the ad has no icon or the icon has no drawable. The
     * drawable is cast to BitmapDrawable, so any other drawable type throws ClassCastException
     * back to the caller.
     */
    private Bitmap getIconBitmap(UnifiedNativeAd nativeAd) {
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            return null;
        }
        Drawable drawable = icon.getDrawable();
        if (drawable == null) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Requests one unified native ad for the content unit id in resources, marking the request
     * with the test device id from resources. When the ad arrives, it is stored in the static
     * fields, the button's look is chosen, and the button is shown and enabled. A failed load is
     * ignored, so the button keeps whatever state the last tap or close left it in.
     */
    private void loadPopupAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                popupAdLoaded = true;
                Bitmap iconBitmap = getIconBitmap(nativeAd);
                // With an icon bitmap, the button shows the advertiser icon, the hint text and the
                // looping pulse. Without one, it falls back to R.drawable.ad and tries to run it
                // as an AnimationDrawable, printing the exception if that drawable is some other
                // type.
                if (iconBitmap != null) {
                    popupImage.setImageBitmap(iconBitmap);
                    adHint.setVisibility(View.VISIBLE);
                    popupButton.startAnimation(popupAnimation);

                } else {
                    popupImage.setImageResource(R.drawable.ad);
                    popupButton.clearAnimation();
                    adHint.setVisibility(View.GONE);
                    try {
                        ((AnimationDrawable) popupImage.getDrawable()).start();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                popupNativeAd = nativeAd;
                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
            }
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
    }

    /**
     * Shows RateDialog and acts on the chosen rating. A rating of 0 does nothing. Ratings 1 to 3
     * open a feedback dialog that sends the typed text by mail. Ratings 4 and 5 open this
     * package's store details page. A fractional value such as 2.5 matches no branch and also does
     * nothing.
     */
    public void showRateDialog() {
        final RateDialog rateDialog = new RateDialog(LaunchPage.this);
        rateDialog.show();
        rateDialog.setRatingListener(new RateDialog.RatingListener() {
            @Override
            public void onRatingChanged(float rating) {

            }

            @Override
            public void onRatingSelected(float rating) {

                // These are float comparisons against whole numbers, so they match only exact
                // whole-star values such as 3.0f.
                if(rating!=0){
                    if(rating==1||rating==2||rating==3){
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LaunchPage.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        // The content view is passed only so the inflated root gets layout params;
                        // attachToRoot is false, so the dialog alone owns the view.
                        final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ratefeedback, viewGroup, false);
                        dialogBuilder.setView(dialogView);
                        final AlertDialog dialog = dialogBuilder.create();
                        // Because the dialog cannot be cancelled, it closes only through Cancel or
                        // a successful send; back and outside taps leave it open.
                        dialog.setCancelable(false);
                        final Animation cancelanimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                        final Animation okanimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                        final Button okButton = dialogView.findViewById(R.id.buttonOk);
                        final Button cancelButton = dialogView.findViewById(R.id.cancel);
                        final EditText review = dialogView.findViewById(R.id.userreview);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each button's action runs in onAnimationEnd, so the bounce plays
                                // out fully before anything happens.
                                cancelButton.startAnimation(cancelanimation);
                                cancelanimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                });

                            }
                        });
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                okButton.startAnimation(okanimation);
                                okanimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        String reviewText = review.getText().toString().trim();
                                        // After trim, matches("") is true only for an empty
                                        // string, so blank or whitespace-only feedback shows a
                                        // toast and leaves the dialog open.
                                        if (reviewText.matches("")) {
                                            Toast.makeText(LaunchPage.this, "Please write feedback..", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        try {

                                            // The send intent is pinned to one mail app package
                                            // and wrapped in a chooser. dismiss comes after
                                            // startActivity, so if starting throws, the exception
                                            // is swallowed and the dialog stays open.
                                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "All Photo Frames");
                                            emailIntent.putExtra(Intent.EXTRA_TEXT, reviewText + " , Thank you for your feedback...");
                                            emailIntent.setType("text/html");
                                            emailIntent.setPackage("com.google.android.gm");
                                            startActivity(Intent.createChooser(emailIntent, "Send mail"));
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        });

                        dialog.show();
                    }
                    else if(rating==4||rating==5){
                        try {

                            // The market: scheme is tried first. When no app handles it,
                            // startActivity throws and the catch opens the same details page over
                            // https instead.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            startActivity(intent);

                        } catch (Exception e) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            startActivity(intent);

                        }
                    }
                }
            }

            @Override
            public void onDismiss() {

            }

        });
    }
    /**
     * When the device is online and the cache file is missing, a download starts. The bottom tiles
     * are then resized: each is a third of the screen width wide and width/3.8 high, and the more
     * tile is shown only when the cache exists. For example, a width of 1080 gives 360 by (int)
     * 284.2 = 284. It also resets the rating bar shared by RateDialog when that bar exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(AdUtils.hasInternet(LaunchPage.this)) {
            if (!new File(adsFilePath).exists()) {
                try {
                    new AdsDownloadTask(adsUrl).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The download above runs asynchronously, so this check sees the file as it was before
        // that download. AdsDownloadTask calls onResume again after it writes the file.
        if(new File(adsFilePath).exists()){
            moreLayout.setVisibility(View.VISIBLE);
            rateLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            rateLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3.8f);
            shareLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            shareLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3.8f);
            moreLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            moreLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3.8f);

        }else{
            // Without the cache, only the rate and share tiles get sizes; the more tile is GONE
            // and its size is left as it was.
            moreLayout.setVisibility(View.GONE);
            rateLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            rateLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3.8f);
            shareLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            shareLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3.8f);

        }
        // RateDialog.ratingBar is static; this block is skipped while it is null.
        if(RateDialog.ratingBar!=null){
            RateDialog.ratingBar.setVisibility(View.VISIBLE);
            // The excellent image is set only if the bar already reads 0 before the reset below.
            // After a nonzero rating, the image is left as it was.
            if(RateDialog.ratingBar.getRating() == 0){
                if(RateDialog.ratingImage!=null){
                    RateDialog.ratingImage.setImageResource(R.drawable.excellent);
                }
            }
            RateDialog.ratingBar.setRating(0);
            RateDialog.ratingBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_amn));
        }
    }


    /**
     * Order matters here. The permission request is asynchronous, and its result later reaches
     * onRequestPermissionsResult. adsFilePath is assigned well after LoadingDownloadTask is
     * started, but that task writes in onPostExecute on the main thread, after onCreate returns,
     * so the path is set by then. The tiles are measured from displayMetrics before their click
     * handlers are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        eraseLoading = findViewById(R.id.erase_loading);
        // Request code 0. onRequestPermissionsResult does not check the grant results; it only
        // restarts the catalogue download when online.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 0);


            try {
                initPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AdUtils.hasInternet(getApplicationContext())) {
                // This refresh runs only when online and when the cache file already exists, so it
                // updates an existing cache. The first download when no file exists is done by
                // AdsDownloadTask further down.
                if (new File(AdUtils.storeFilePath).exists()) {
                    try {
                        new LoadingDownloadTask(AdUtils.storeUrl, true, 0).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            setupHeader();
            favCheckbox = findViewById(R.id.fav_checkbox_cat);
            favCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API 23 and above, missing either storage permission sends the user
                    // through requestStoragePermission instead of opening the screen. Below 23,
                    // the screen opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        permissionMode = 0;
                        requestStoragePermission();
                    } else {
                        Intent intent = new Intent(LaunchPage.this, Selection_Activity.class);
                        intent.putExtra("type", "Favourite");
                        // This colour is drawn at random for each tap, independently of
                        // randomColor.
                        intent.putExtra("color", AdUtils.colors[(new Random()).nextInt(AdUtils.colors.length)]);
                        startActivity(intent);
                    }
                }

            });
            addImage = findViewById(R.id.addimage);

            adLayout = findViewById(R.id.adLayout);
            adAttribution = findViewById(R.id.adattrid);
            adLoadingText = findViewById(R.id.adload);


            final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
            if (AdUtils.hasInternet(this)) {
                // Prefers an ad preloaded by SplashScreen. A random slot is picked: if it has
                // loaded, its ad is shown at once; if it has not, or if no slots exist, a fresh ad
                // is requested. Offline, the ad area is hidden and the placeholder image is shown.
                if (SplashScreen.adSlots != null && SplashScreen.adSlots.size() > 0) {
                    Random random = new Random();
                    int randomIndex = random.nextInt(SplashScreen.adSlots.size());
                    NativeAdHolder adSlot = SplashScreen.adSlots.get(randomIndex);
                    if (adSlot.isLoaded()) {
                        adLoadingText.setVisibility(View.GONE);
                        addImage.setVisibility(View.GONE);
                        showNativeAd(frameLayout, adSlot.getNativeAd());
                    } else {
                        loadNativeAd(frameLayout);
                    }
                } else {
                    loadNativeAd(frameLayout);
                }
            } else {
                adLayout.setVisibility(View.GONE);
                addImage.setVisibility(View.VISIBLE);
            }


            // Makes sure the data directory exists before any cache write; the second call further
            // down finds it already present.
            ensureDataDir();
            adsFilePath = AdUtils.storeFilePath;
            adsRecyclerView = findViewById(R.id.ads_recyclerview);
            adsRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            // The grid starts with built-in PromoData entries in three columns. loadAds swaps in a
            // new adapter for the downloaded list once the cache parses.
            adsRecyclerView.setAdapter(new PromoAdapter(true));
            if (AdUtils.hasInternet(this)) {
                try {
                    // Unlike onResume, this starts a download whether or not the cache already
                    // exists.
                    new AdsDownloadTask(adsUrl).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            randomColor = AdUtils.colors[(new Random()).nextInt(AdUtils.colors.length)];
            ensureDataDir();
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Animation withNameAnimation;
            final Animation savedPicsAnimation;
            Animation rateAnimation;
            Animation shareAnimation;
            Animation moreAnimation;
            withNameAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            savedPicsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            rateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            shareAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            moreAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            savedPicsLayout = findViewById(R.id.savedpics);
            withNameLayout = findViewById(R.id.withname);
            rateLayout = findViewById(R.id.rate);
            shareLayout = findViewById(R.id.share);
            moreLayout = findViewById(R.id.more);
            // The top two tiles are square at width/3. The bottom three are width/3 by width/3.8.
            // For example, a width of 720 gives 240 by 240 and 240 by (int) 189.5 = 189.
            withNameLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            withNameLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3f);
            savedPicsLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            savedPicsLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3f);

            rateLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            rateLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3.8f);
            shareLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            shareLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3.8f);
            moreLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            moreLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3.8f);
            // Each tile plays its bounce and acts in onAnimationEnd. Each click sets a new
            // listener on the same Animation object, replacing the previous one.
            withNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    withNameLayout.startAnimation(withNameAnimation);
                    withNameAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // This uses the same permission test as the favourites button. Without
                            // permission, no screen opens until the user grants it and taps again.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                                permissionMode = 0;
                                requestStoragePermission();
                            } else {
                                Intent intent = new Intent(LaunchPage.this, Categories_Activity.class);
                                intent.putExtra("color", randomColor);
                                startActivity(intent);

                            }
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });

            savedPicsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savedPicsLayout.startAnimation(savedPicsAnimation);
                    savedPicsAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                                permissionMode = 0;
                                requestStoragePermission();
                            } else {
                                Intent intent = new Intent(LaunchPage.this, Bg_Grid_Creations.class);
                                intent.putExtra("color", randomColor);
                                startActivity(intent);

                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

            rateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateLayout.startAnimation(rateAnimation);
                    rateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Any exception while building or showing the rate dialog is printed,
                            // and the home screen stays as it is.
                            try {
                                showRateDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareLayout.startAnimation(shareAnimation);
                    shareAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                // The shared text holds a fixed store link built from a literal
                                // package name, not from getPackageName. Failures to start the
                                // chooser are swallowed.
                                final String appName = "All Photo frames";
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");

                                String shareBody = "\nLet me recommend you this application\n\n";
                                String shareText = "https://play.google.com/store/apps/details?id=" + "com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited" + "\n\n";
                                shareText = shareBody + shareText;
                                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                                startActivity(Intent.createChooser(intent, "choose one"));
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreLayout.startAnimation(moreAnimation);
                    moreAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The link opens only when online and already parsed; a null link does
                            // nothing, with no message. If no app can open it, a toast is shown.
                            if (AdUtils.hasInternet(LaunchPage.this)) {
                                try {
                                    if (playStoreLink != null) {
                                        Uri uri = Uri.parse(playStoreLink);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    // No installed app opens the link.
                                    Toast.makeText(LaunchPage.this, "No app found to open this link", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(LaunchPage.this, "No Internet Connecion ", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                }
            });
    }


    /**
     * Creates the parent directories, deletes any existing file and writes the text in the
     * platform default charset. Errors are printed, and the stream is closed in finally. It does
     * the same as writeAdsFile on the same path, so whichever download finishes last decides the
     * file's content.
     */
    private void writeCacheFile(String cacheData) {
        FileOutputStream fos = null;
        try {
            File file = new File(adsFilePath);
            File dir = file.getParentFile();
            dir.mkdirs();
            if(file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            fos.write(cacheData.getBytes());
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(fos!=null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The back arrow goes through onBackPressed, so it opens the exit screen rather than closing
     * directly.
     */
    private void setupHeader() {
        ImageView headerBack = findViewById(R.id.header_back);
        TextView headerName = findViewById(R.id.header_text);
        headerName.setText("Photo Frames 2020");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * adLoadingText is hidden once an ad is bound, both in onCreate's preloaded path and in
     * populateNativeAd.
     */
    private TextView adAttribution, adLoadingText;
    /**
     * Inflates ad_unified, binds the given ad to the view found under R.id.ad, and replaces the
     * frame's children with it. Any exception is printed, and the frame keeps its earlier content.
     */
    public void showNativeAd(FrameLayout frameLayout, UnifiedNativeAd nativeAd) {
        try {
            View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            UnifiedNativeAdView nativeAdView = adView.findViewById(R.id.ad);
            populateNativeAd(nativeAd, nativeAdView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            frameLayout.invalidate();
            addImage.setVisibility(View.GONE);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Hides the placeholder image and requests one banner ad with default video options; unlike
     * the popup request, no test device is added. When the ad arrives, the previous ad is
     * destroyed, the new one is stored and bound, and the frame's content is replaced. A failed
     * load is ignored, leaving the frame as it was.
     */
    private void loadNativeAd(final FrameLayout frameLayout) {
        addImage.setVisibility(View.GONE);
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // Release the previously shown ad before replacing it
                        if (LaunchPage.this.nativeAd != null) {
                            LaunchPage.this.nativeAd.destroy();
                        }
                        LaunchPage.this.nativeAd = nativeAd;
                        // Here the layout's root itself is cast to UnifiedNativeAdView, whereas
                        // showNativeAd looks up R.id.ad inside the same layout.
                        final UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);
                        populateNativeAd(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                        adLoadingText.setVisibility(View.GONE);
                    }

                });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds only the headline, body, call-to-action and icon, using the same null rules as the
     * popup: the icon is GONE and the others INVISIBLE. It also hides the loading text.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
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
    }

    /**
     * Creates AdUtils.dataDir and any missing parents; the result of mkdirs is not checked.
     */
    private void ensureDataDir() {
        if(!AdUtils.dataDir.exists()) {
            AdUtils.dataDir.mkdirs();
        }
    }
    /**
     * Request code 10 matches the exit screen started by onBackPressed. Only RESULT_OK finishes
     * this activity; any other result keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==10 && resultCode == RESULT_OK){
            finish();
        }
    }

    /**
     * For any request code and any grant result, restarts the catalogue download when online.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(AdUtils.hasInternet(this)) {
            try {
                new AdsDownloadTask(adsUrl).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When the system says a rationale should be shown, a custom dialog offers Continue, which
     * requests both permissions again with code 0, or Not now. Otherwise the app's settings page
     * opens with a toast. shouldShowRequestPermissionRationale is false both after a permanent
     * denial and before the first ask, and onCreate asks once on every launch.
     */
    private void requestStoragePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            permissionDialog = new Dialog(LaunchPage.this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);
            TextView notNow = permissionDialog.findViewById(R.id.notnow);
            TextView dialogText = permissionDialog.findViewById(R.id.dialogtext);
            // Only mode 0 is ever set; any other value would leave the layout's default text.
            if (permissionMode == 0) {
                dialogText.setText("Allow " + getResources().getString(R.string.app_name) + " to Access Storage");
            }
            TextView continueButton = permissionDialog.findViewById(R.id.continue1);
            notNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    @SuppressLint("InlinedApi") String[] list = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    ActivityCompat.requestPermissions(
                            LaunchPage.this,
                            list,
                            0);

                    permissionDialog.dismiss();
                }
            });

            permissionDialog.show();
        } else {
            // Permission permanently denied: send the user to the app's settings page
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            Toast.makeText(this, "Click on Permissions and Allow Permissions",
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Writes the downloaded catalogue to adsFilePath. It replaces the whole file, so a shorter
     * result never leaves old trailing bytes behind.
     */
    private void writeAdsFile(String cacheData) {
        FileOutputStream fos = null;
        try {
            File file = new File(adsFilePath);
            File dir = file.getParentFile();
            dir.mkdirs();
            if(file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            fos.write(cacheData.getBytes());
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(fos!=null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Parses the cached JSON. "all_ads" holds every ad, and the object under section lists which
     * app_number values to show.
     */
    public void loadAds(String section){
        try{
            // allAds is reset first, but selectedAds is only replaced further down. If parsing
            // fails in between, allAds is empty or partial while the grid keeps its previous list.
            allAds = new ArrayList<PromoAd>();
            File file = new File(adsFilePath);
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
            br.close();
            String jsonStr = stringBuilder.toString();
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray allAdsArray = jsonObj.getJSONArray("all_ads");
            for (int i = 0; i < allAdsArray.length(); i++) {
                JSONObject c = allAdsArray.getJSONObject(i);
                String appNumber = c.getString("app_number");
                String appName = c.getString("app_name");
                String appIconLink = c.getString("app_icon_link");
                String appPlayStoreLink = c.getString("app_play_store_link");
                PromoAd allAd = new PromoAd();
                allAd.setAppName(appName);
                allAd.setAppIconLink(appIconLink);
                allAd.setAppNumber(appNumber);
                allAd.setAppPlayStoreLink(appPlayStoreLink);
                allAds.add(allAd);
            }
            // Keep only the ads listed for this section, in the listed order
            JSONObject adsObject = jsonObj.getJSONObject(section);
            String appNumbersStr = adsObject.getString("app_numbers");
            // The ids are split on commas without trimming, and each id takes its first match in
            // allAds. For example, "3,1,7", with ads numbered 1 and 3, gives [ad 3, ad 1]: 7 is
            // dropped, and "3, 1" would not match 1 because of the space. A repeated id appears
            // twice.
            String[] appNumbers = appNumbersStr.split(",");
            selectedAds = new ArrayList<PromoAd>();
            for (int i=0; i<appNumbers.length; i++) {
                String appNumber = appNumbers[i];
                for (int d=0; d<allAds.size(); d++) {
                    PromoAd allAd = allAds.get(d);
                    if(allAd.getAppNumber().equals(appNumber)) {
                        selectedAds.add(allAd);
                        break;
                    }
                }
            }
            // A new adapter replaces the old one instead of notifying it, so the grid switches
            // from built-in promos to the downloaded list only when parsing reaches this line.
            adsRecyclerView.setAdapter(new PromoAdapter(false));
        }catch (JSONException ex) {
            ex.printStackTrace();
        }catch (IOException ex) {
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * super is not called, so back never closes this activity directly; closing waits for
     * onActivityResult.
     */
    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(getApplicationContext(), ExitAddsActivity.class), 10);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button goes to the exit screen, and the item is still passed to super
        // afterwards.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves the promo grid from one of two sources chosen at construction: the built-in PromoData
     * arrays, or selectedAds as loadAds left it.
     */
    public class PromoAdapter extends RecyclerView.Adapter {
        /**
         * The resources' display metrics, read when the adapter is built; each holder sizes its
         * icon from them.
         */
        DisplayMetrics displayMetrics;

        @Override
        public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPromoViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPromo((PromoViewHolder) holder, position);
        }

        boolean useBuiltInPromos;
        public PromoAdapter(boolean useBuiltInPromos) {
            super();
            this.useBuiltInPromos = useBuiltInPromos;
            displayMetrics = getResources().getDisplayMetrics();
        }

        public PromoViewHolder createPromoViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.pramotional_ad_item, parent, false);
            PromoViewHolder viewHolder = new PromoViewHolder(v);
            return viewHolder;
        }

        /**
         * In built-in mode the position indexes PromoData's arrays in parallel. Since the item
         * count comes from promoNames, promoIcons and promoLinks must be at least that long. Each
         * image's click opens the matching link, and a failed start is printed.
         */
        public void bindPromo(PromoViewHolder holder, int position) {
            if (useBuiltInPromos) {
                Glide.with(getApplicationContext())
                        .load(PromoData.promoIcons[position])
                        .into(holder.image);
                holder.text.setText(PromoData.promoNames[position]);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(PromoData.promoLinks[position]));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // The entry is read when the view is bound, so the click opens the link of the ad
                // shown at that time.
                final PromoAd promoAd = selectedAds.get(position);
                Glide.with(getApplicationContext())
                        .load(promoAd.getAppIconLink())
                        .into(holder.image);
                holder.text.setText(promoAd.getAppName());
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(promoAd.getAppPlayStoreLink()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // In downloaded mode the count follows selectedAds, which loadAds always replaces
            // before it installs a new adapter.
            if (useBuiltInPromos) {
                return PromoData.promoNames.length;
            } else {
                return selectedAds.size();
            }
        }

        public class PromoViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView text;

            /**
             * Each icon is a square one sixth of the screen width; for example, 1080 gives 180 by
             * 180.
             */
            public PromoViewHolder(View v) {
                super(v);
                image = v.findViewById(R.id.ad_image);
                text = v.findViewById(R.id.ad_text);
                image.getLayoutParams().width = displayMetrics.widthPixels / 6;
                image.getLayoutParams().height = displayMetrics.widthPixels / 6;
            }
        }
    }

    /**
     * Fetches the catalogue on a background thread with a 10 s connect timeout and no read timeout
     * set. On failure the partial or empty text is returned. onPostExecute runs on the main
     * thread, where it writes, parses and applies the result.
     */
    private class AdsDownloadTask extends AsyncTask {
        String url;
        private HttpURLConnection urlConnection;

        AdsDownloadTask(String url) {
            this.url = url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object[] params) {
            StringBuilder result = new StringBuilder();
            try {
                URL finalURL = new URL(this.url);
                urlConnection = (HttpURLConnection) finalURL.openConnection();
                urlConnection.setConnectTimeout(10000);
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, so line breaks in the body are dropped;
                    // the JSON still parses because they are only whitespace.
                    result.append(line);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(Object resultObject) {
            String result = (String) resultObject;
            super.onPostExecute(result);
            // An empty result, from a failure or an empty body, writes and changes nothing.
            if(!result.isEmpty()) {
                try{
                    writeAdsFile(result);
                    // The "main_ads" section chooses which ads the grid shows; loadStoreLink then
                    // reads the same freshly written file.
                    loadAds("main_ads");
                    loadStoreLink();
                    // Re-runs the tile sizing in onResume now that the cache file exists. Because
                    // the file is now present, onResume does not start another download; when it
                    // could not be written, onResume is not run, or it would download again.
                    if (new File(adsFilePath).exists()) {
                        onResume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Fetches AdUtils.storeUrl with 10 s connect and read timeouts. On a non-empty result it
     * writes the text to the cache file. The loading view is hidden either way.
     */
    private class LoadingDownloadTask extends AsyncTask {
        String url;
        boolean showLoading;
        int mode;
        private HttpURLConnection urlConnection;

        /**
         * Only url affects this task's behaviour; the flag and mode are stored but not read by any
         * of its methods.
         */
        public LoadingDownloadTask(String url, boolean showLoading, int mode) {
            this.url = url;
            this.showLoading = showLoading;
            this.mode = mode;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and hidden when it ends.
            eraseLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object[] params) {
            StringBuilder result = new StringBuilder();
            try {
                URL finalURL = new URL(this.url);
                urlConnection = (HttpURLConnection) finalURL.openConnection();
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(Object resultObject) {
            String result = (String) resultObject;
            super.onPostExecute(result);
            eraseLoading.setVisibility(View.GONE);
            if(!result.isEmpty()) {
                // Set only on a non-empty result. On failure the flag keeps its earlier value.
                AdUtils.storeLoaded = true;
                // Only the file is written; unlike AdsDownloadTask, this task does not parse it or
                // refresh the grid, the store link or the tiles.
                writeCacheFile(result);
            }
        }
    }

}
