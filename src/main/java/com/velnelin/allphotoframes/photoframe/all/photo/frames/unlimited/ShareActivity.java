/*
 * Shows the framed photo, saves it as a PNG in the app's pictures folder, and lists the installed
 * apps that accept an image share, with a fixed set of preferred packages moved to the front. The
 * bitmap comes from the static FramesSelectionActivity.savedBitmap. The file Uri made from it goes
 * to ShareTargetAdapter together with the shared ACTION_SEND intent. The screen also counts its
 * launches in default preferences and opens RateDialog on the fourth, sending low ratings to a
 * feedback form and high ones to the store page. Below that it fills a native ad slot, either from
 * a preloaded SplashScreen slot or from a new request, and a three-column promo grid that starts
 * from built-in PromoData and is replaced by a JSON file's list when loadAds succeeds.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.creations.ImageViewer;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds.PromoAd;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds.PromoData;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.ratedialog.RateDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity {

    /**
     * shareRecyclerView shows one horizontal row of share targets; adsRecyclerView holds the
     * three-column promo grid.
     */
    RecyclerView shareRecyclerView,adsRecyclerView;
    ImageView previewImage, backButton ,homeButton , zoomIcon;
    LinearLayoutManager layoutManager;
    ShareTargetAdapter shareAdapter = null;
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    /**
     * Filled in onCreate with the package of each resolved activity, in the same order as the
     * sorted ResolveInfo list, so an index here is also an index into that list.
     */
    ArrayList<String> packageNames = new ArrayList<>();
    TextView adAttribution, adLoadingText;
    /**
     * Stays null when there is no bitmap to save or saving fails; in that case no share adapter is
     * attached.
     */
    Uri imageUri;
    LinearLayout imageContainer;
    View divider;
    /**
     * Read from the starting intent's filepath extra and forwarded unchanged to ImageViewer.
     */
    private String filePath;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Number of times onCreate has run, stored under the numRun preference key.
     */
    private int runCount;
    private FrameLayout adPlaceholder;
    /**
     * Native ad received by loadNativeAd, held so the next load or onDestroy can destroy it; an ad
     * shown through showNativeAd is not stored here.
     */
    private UnifiedNativeAd currentNativeAd;


    @Override
    protected void onResume() {
        super.onResume();

        // RateDialog keeps its rating bar and image in static fields, so they are only touched
        // once a dialog has created them. Each resume resets the bar to zero and replays the
        // bounce animation.
        if(RateDialog.ratingBar != null) {
            RateDialog.ratingBar.setVisibility(View.VISIBLE);


            // This check runs before the reset below, so the excellent image is set only when the
            // bar already stood at zero.
            if (RateDialog.ratingBar.getRating() == 0) {
                if(RateDialog.ratingImage != null) {
                    RateDialog.ratingImage.setImageResource(R.drawable.excellent);
                }
            }

            RateDialog.ratingBar.setRating(0);
            Animation bounceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_amn);
            RateDialog.ratingBar.startAnimation(bounceAnim);
        }
    }

    /**
     * Opens the rating dialog and acts on the chosen value: zero does nothing, 1 to 3 opens a
     * feedback form, and 4 or 5 opens the store listing. Ratings are compared as exact floats, so
     * a half step such as 3.5 falls into no branch and nothing happens.
     */
    public void showRateDialog(){
        final RateDialog rateDialog = new RateDialog(ShareActivity.this);
        rateDialog.show();
        rateDialog.setRatingListener(new RateDialog.RatingListener() {
            @Override
            public void onRatingSelected(float rating) {
                if (rating == 0) {

                } else if (rating == 1 || rating == 2 || rating == 3) {
                    // The feedback dialog cannot be cancelled by back or outside taps; it closes
                    // only through its two buttons.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShareActivity.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ratefeedback, viewGroup, false);
                    builder.setView(dialogView);
                    final AlertDialog alert = builder.create();
                    alert.setCancelable(false);

                    // Each button gets its own animation instance, and the dismiss or send runs in
                    // onAnimationEnd, so the dialog stays open until the bounce has played.
                    final Animation cancelAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                    final Animation okAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

                    final Button okButton = dialogView.findViewById(R.id.buttonOk);

                    Button cancel = dialogView.findViewById(R.id.cancel);

                    final EditText userReview = dialogView.findViewById(R.id.userreview);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            cancel.startAnimation(cancelAnim);
                            cancelAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    alert.dismiss();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    });

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            okButton.startAnimation(okAnim);
                            okAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    String feedback = userReview.getText().toString().trim();
                                    // After trim, a reply made only of spaces counts as empty; the
                                    // dialog stays open and a toast asks for text.
                                    if (feedback.matches("")) {
                                        Toast.makeText(ShareActivity.this, "Please write feedback..", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    try {
                                        String subject = "All photo Frames";

                                        // The mail intent is limited to a single package with
                                        // setPackage and wrapped in a chooser. Any exception from
                                        // starting it is ignored, and the dialog is dismissed only
                                        // when startActivity returns normally.
                                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                                                new String[]{"feedback@mail.example"});
                                        emailIntent.putExtra(
                                                android.content.Intent.EXTRA_SUBJECT, subject);
                                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, feedback + " , Thank you for your feedback...");
                                        emailIntent.setType("text/html");
                                        emailIntent.setPackage("com.google.android.gm");
                                        startActivity(Intent.createChooser(emailIntent,
                                                "Send mail"));
                                        alert.dismiss();

                                    } catch (Exception ignored) {

                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    });
                    alert.show();

                } else if (rating == 4 || rating == 5) {
                    try {
                        // The market Uri opens the store app directly. When no activity handles
                        // it, startActivity throws ActivityNotFoundException and the catch retries
                        // with the https page, which a browser can open.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
                        rateAppIntent.setData(uri);
                        startActivity(rateAppIntent);
                    } catch (Exception e) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
                        rateAppIntent.setData(uri);
                        startActivity(rateAppIntent);
                    }
                }
            }

            @Override
            public void onRatingChanged(float rating) {

            }

            @Override
            public void onDismiss() {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The launch counter is read, incremented and written synchronously with commit, so the
        // new value is stored before the check below. onCreate also runs when the activity is
        // recreated, and that advances the count too.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        runCount = prefs.getInt("numRun", 0);
        runCount = runCount + 1;

        prefs.edit().putInt("numRun", runCount).commit();

        // Exact comparison: the dialog appears on the fourth creation only, and never again as the
        // counter keeps rising.
        if(runCount==4){
            showRateDialog();
        }
        imageContainer = findViewById(R.id.image_view);
        shareRecyclerView =findViewById(R.id.recycler_view);
        divider = findViewById(R.id.v);
        // Horizontal and not reversed, so share targets scroll sideways in list order.
        layoutManager = new LinearLayoutManager(ShareActivity.this,LinearLayoutManager.HORIZONTAL,false);
        shareRecyclerView.setLayoutManager(layoutManager);
        previewImage = findViewById(R.id.image);
        backButton = findViewById(R.id.creations_back);
        homeButton = findViewById(R.id.home);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        zoomIcon = findViewById(R.id.zoomicon);
        final Animation zoomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce11);
        zoomIcon.startAnimation(zoomAnim);

        // The framed bitmap arrives through a static field; it is both shown and saved to the file
        // whose Uri is shared. Any exception leaves imageUri null, and the share row then stays
        // empty.
        if(FramesSelectionActivity.savedBitmap != null){
            try {
                previewImage.setImageBitmap(FramesSelectionActivity.savedBitmap);
                imageUri = saveBitmap(FramesSelectionActivity.savedBitmap);
            } catch (Exception e){
                e.printStackTrace();
            }
        }




        //get a list of installed apps.
        PackageManager pm = getApplicationContext().getPackageManager();
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        // Sorting by label gives the base order that the reordering below keeps for non-preferred
        // apps.
        Collections.sort(resInfo,new ResolveInfo.DisplayNameComparator(pm));
        ArrayList<Integer> indices =new ArrayList<>();
        List<ResolveInfo> parsedList =new ArrayList<>();

        // Priority order for the front of the share row: installed packages from this array come
        // first, in the array's order.
        String[] packagesArray ={"com.whatsapp","com.facebook.katana",
                "com.instagram.android","com.hike.chat.stickers","in.mohalla.sharechat",
                "com.twitter.android","com.google.android.gm"};
        //add your preferred apps here.

        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            packageNames.add(packageName);
        }

        // For each preferred package that is installed, every resolved activity of that package is
        // appended, since one app can expose several share activities. Their indices are recorded
        // so the next loop skips them. Example: sorted targets [p, q, r] with only r preferred
        // become [r, p, q].
        for (int i = 0; i< packagesArray.length; i++){
            if(packageNames.contains(packagesArray[i])){
                String preferredPackage = packagesArray[i];
                int index =0;
                for (int k=0;k<packageNames.size();k++){
                    if(preferredPackage.equals(packageNames.get(k))){
                        index = k;
                        ResolveInfo resolvedApp = resInfo.get(index);
                        parsedList.add(resolvedApp);
                        indices.add(index);
                    }
                }
            }
        }

        // Every activity not already taken is appended in its sorted order, so each resolved
        // activity appears exactly once.
        for (int i=0;i<resInfo.size();i++){
            if(!indices.contains(i)){
                parsedList.add(resInfo.get(i));
            }
        }

        // Without a saved image Uri no adapter is set, because the adapter needs the Uri to share.
        if(imageUri!=null){
            shareAdapter = new ShareTargetAdapter(pm,parsedList,this,shareIntent,imageUri);
            shareRecyclerView.setAdapter(shareAdapter);
        }



        // getExtras() is dereferenced directly, so the starting intent must carry extras; a
        // missing filepath key only yields null.
        filePath = getIntent().getExtras().getString("filepath");



        adAttribution = findViewById(R.id.adattrid);
        adLoadingText = findViewById(R.id.adload);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);

        // The ad area is hidden completely when there is no active or connecting network.
        // Otherwise a preloaded SplashScreen ad is preferred, and a fresh request is the fallback.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            if(SplashScreen.adSlots != null && SplashScreen.adSlots.size() > 0){
                // Uses the holder at index 1 of the shared preloaded list. When that holder has
                // finished loading, its ad is shown at once and the loading label is hidden.
                NativeAdHolder adSlot = SplashScreen.adSlots.get(1);
                if(adSlot.isLoaded()){
                    adLoadingText.setVisibility(View.GONE);//remove loading text
                    showNativeAd(adPlaceholder,adSlot.getNativeAd());
                }else if (activeNetworkInfo.isConnectedOrConnecting()) {
                    loadNativeAd(adPlaceholder);
                }
            }else if (activeNetworkInfo.isConnectedOrConnecting()) {
                loadNativeAd(adPlaceholder);
            }
        } else {
            adPlaceholder.setVisibility(View.GONE);
            adLoadingText.setVisibility(View.GONE);
        }


        // Tapping the preview opens ImageViewer for this file at position 0, tagged as coming from
        // share.
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, ImageViewer.class);
                intent.putExtra("position",0);
                intent.putExtra("filepath",filePath);
                intent.putExtra("from","share");
                startActivity(intent);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, LaunchPage.class);
                // CLEAR_TOP brings an existing LaunchPage in the task to the front and finishes
                // the activities above it, this one included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Location of the downloaded promo JSON, as recorded by AdUtils.
        adsFilePath = AdUtils.storeFilePath;

        adsRecyclerView = findViewById(R.id.ads_recyclerview);
        // Three columns; each icon is sized to a sixth of the screen width in AdViewHolder.
        RecyclerView.LayoutManager gridLayoutManager =new GridLayoutManager(this,3);

        adsRecyclerView.setLayoutManager(gridLayoutManager);
        // The built-in promo list is shown first; loadAds replaces it only if the promo file
        // exists and AdUtils.hasInternet allows it.
        adsRecyclerView.setAdapter(new ShareAdapter(true));


        // The file check runs first, so no network check happens when the file is absent; loadAds
        // also catches its own errors.
        if (new File(adsFilePath).exists() && AdUtils.hasInternet(this)){
            try {
                loadAds("share_ads");
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public String adsFilePath;


    /**
     * allAds holds every entry from the file; selectedAds is the subset, in listed order, that
     * ShareAdapter(false) displays.
     */
    ArrayList<PromoAd> allAds = new ArrayList<>();
    ArrayList<PromoAd> selectedAds = new ArrayList<>();


    /**
     * Reads the whole promo file, builds PromoAd objects from the all_ads array, then picks the
     * entries named by the comma list under the given key. The adapter is replaced only at the
     * end, so a read or parse failure leaves the grid on the adapter it already had.
     */
    public void loadAds(String whatToLoad) {
        try {
            allAds = new ArrayList<>();
            File file = new File(adsFilePath);
            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            // Lines are joined again with newlines; the JSON parser ignores that whitespace.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            String ads = text.toString();

            // All four fields are read with getString, so an entry missing any of the keys throws
            // JSONException and aborts the whole load.
            JSONArray mainArray = new JSONObject(ads).getJSONArray("all_ads");
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject jsonObject = mainArray.getJSONObject(i);
                String appNumber = jsonObject.getString("app_number");
                String appName = jsonObject.getString("app_name");
                String appIconLink = jsonObject.getString("app_icon_link");
                String appPlayStoreLink = jsonObject.getString("app_play_store_link");
                PromoAd promoAd = new PromoAd();
                promoAd.setAppName(appName);
                promoAd.setAppIconLink(appIconLink);
                promoAd.setAppNumber(appNumber);
                promoAd.setAppPlayStoreLink(appPlayStoreLink);

                allAds.add(promoAd);
            }

            String selectedAdNumbers = new JSONObject(ads).getJSONObject(whatToLoad).getString("app_numbers");
            // split does no trimming: "1,2" selects apps 1 and 2, but "1, 2" yields " 2", which
            // matches no app_number and is skipped.
            String[] adNumbers = selectedAdNumbers.split(",");

            selectedAds = new ArrayList<>();
            // Selection follows the order of the comma list and takes the first matching entry for
            // each number. Numbers with no match are dropped, and a number listed twice is shown
            // twice.
            for (int i = 0; i < adNumbers.length; i++) {
                String appNumber = adNumbers[i];
                for (int j = 0; j < allAds.size(); j++) {
                    PromoAd promoAd = allAds.get(j);
                    if (promoAd.getAppNumber().equals(appNumber)) {
                        selectedAds.add(promoAd);
                        break;
                    }
                }
            }
            adsRecyclerView.setAdapter(new ShareAdapter(false));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Grid adapter with two sources: the built-in shuffled PromoData arrays, or selectedAds from
     * the file. The mode is fixed for each instance, so switching sources means setting a new
     * adapter.
     */
    public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.AdViewHolder> {

        boolean isDefaultAds = false;

        DisplayMetrics displayMetrics;

        public ShareAdapter(boolean defaultAds) {
            isDefaultAds = defaultAds;
            // Screen metrics are read once per adapter and used to size each icon.
            displayMetrics = getResources().getDisplayMetrics();
        }

        @Override
        public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AdViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public AdViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pramotional_ad_item, parent, false);
            return new AdViewHolder(v);
        }


        /**
         * In default mode the three PromoData arrays are used as parallel arrays by position, so
         * the icon, name and link at one index must belong together. A tap opens the link with
         * ACTION_VIEW; if that fails, the error is only logged.
         */
        public void bindItem(AdViewHolder holder, final int position) {
            if (isDefaultAds) {
                Glide.with(getApplicationContext()).load(PromoData.shuffledIcons[position]).into(holder.adImage);
                holder.adText.setText(PromoData.shuffledNames[position]);
                holder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(PromoData.shuffledLinks[position]));
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                PromoAd promoAd = selectedAds.get(position);
                Glide.with(getApplicationContext()).load(promoAd.getAppIconLink()).into(holder.adImage);
                holder.adText.setText(promoAd.getAppName());
                holder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(promoAd.getAppPlayStoreLink()));
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Default mode counts the names array, so the icon and link arrays must be at least
            // that long or binding throws.
            return isDefaultAds ? PromoData.shuffledNames.length : selectedAds.size();
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {

            public ImageView adImage;
            public TextView adText;

            public AdViewHolder(View itemView) {
                super(itemView);
                adImage = itemView.findViewById(R.id.ad_image);
                adText = itemView.findViewById(R.id.ad_text);



                // Square icon of width/6: on a screen 1080 pixels wide, each image is 180 by 180
                // pixels.
                adImage.getLayoutParams().width = displayMetrics.widthPixels/6;
                adImage.getLayoutParams().height = displayMetrics.widthPixels/6;

            }
        }
    }


    /**
     * Shows an ad that has already loaded, such as the SplashScreen slot: a fresh ad_unified
     * layout is inflated, filled, and put in place of anything the placeholder held. Because the
     * views are cleared only after filling succeeds, an error leaves the placeholder as it was.
     */
    public void showNativeAd(FrameLayout adPlaceholder,UnifiedNativeAd nativeAd){
        try{
            LayoutInflater inflater = getLayoutInflater();
            View adViewNew = inflater.inflate(R.layout.ad_unified,null);

            populateNativeAd(nativeAd, adViewNew.findViewById(R.id.ad));
            adPlaceholder.removeAllViews();
            adPlaceholder.addView(adViewNew);
            adPlaceholder.invalidate();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad for the content unit id. Only the success callback does any work; the
     * failure listener is empty, so on failure the placeholder and its loading text stay as they
     * were.
     */
    private void loadNativeAd(final FrameLayout adPlaceholder) {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),getString(R.string.admob_content_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // release the previously shown ad before replacing it
                if(currentNativeAd != null) {
                    currentNativeAd.destroy();
                }
                // The new ad is kept so that a later load or onDestroy can destroy it.
                ShareActivity.this.currentNativeAd = nativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateNativeAd(nativeAd, adView);

                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
                adLoadingText.setVisibility(View.GONE);
            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        AdLoader adLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build())
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                })
                .build();

        // Loading is asynchronous; onCreate returns before the callback fills the placeholder.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Binds one ad to its view: each asset view is registered with the ad view, filled from the
     * ad, and shown or hidden depending on whether the asset is null. Registration happens before
     * setNativeAd, so the views are tied to this ad at the moment it is set.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd,
                                  UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // MediaView adds its own child views. When an image child is added, adjustViewBounds makes
        // it keep the image's aspect ratio instead of stretching.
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

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Missing text assets use INVISIBLE, which keeps their space so the layout does not shift;
        // only the icon uses GONE and collapses.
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
        adView.setNativeAd(nativeAd);

        // Hides the loading label on both display paths, since showNativeAd and the loadNativeAd
        // callback both end up here.
        adLoadingText.setVisibility(View.GONE);

        VideoController vc = nativeAd.getVideoController();

        // The video end callback only calls the default behaviour, and it is registered only for
        // ads that carry video.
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
     * Writes the bitmap as a PNG with a timestamped name in the app-specific Pictures directory,
     * so each share creates a new file instead of overwriting an old one. Returns null when the
     * file cannot be opened.
     */
    private Uri saveBitmap(Bitmap bm){
        Uri uri = null;
        File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"share_image_"+System.currentTimeMillis()+".png");

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // From API 23 up, a content Uri comes from FileProvider with the authority "package
            // name plus .provider", which must match a provider declared for the app. Older
            // versions get a plain file Uri.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
                uri = FileProvider.getUriForFile(this,getPackageName()+".provider",file);
            }else {
                uri = Uri.fromFile(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return uri;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The stored ad is destroyed before super.onDestroy; an ad shown through showNativeAd is
        // not touched here.
        if (currentNativeAd != null) {
            currentNativeAd.destroy();
        }
        super.onDestroy();
    }
}
