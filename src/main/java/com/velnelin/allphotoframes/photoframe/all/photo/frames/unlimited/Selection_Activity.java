/*
 * Lists the photo frames of one category, or the saved favourites, in a two-column grid, and opens
 * the chosen frame in FramesSelectionActivity by passing a file path or favourite entry in the
 * "path" extra. onCreate reads the category from the intent, builds a per-category download
 * folder, loads entries from the favourites preference or from the JSON catalogue file, and then
 * indexes the frames already saved in that folder. Tapping a catalogue frame opens the saved copy
 * when its id matches a saved file name. Otherwise ImageLoadTask downloads the image, saveBitmap
 * stores it as PNG, and the new file is opened. When SplashScreen.nativeAds holds ads,
 * FrameAdapter shows frames with ads interleaved through items and itemIndexes; otherwise
 * CategoryAdapter maps positions straight onto favourites or textPairs.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selection_Activity extends AppCompatActivity {

    /**
     * Parsed catalogue file; loadCategory sets it and reads the array stored under the category
     * key.
     */
    private JSONObject json;


    /**
     * Holds the image that ImageLoadTask decodes on its background thread before it is passed on
     * to saveBitmap.
     */
    private Bitmap bitmap;
    private File[] files;
    /**
     * Shared by every instance. With 9, populateItems puts one ad after each run of 8 frames.
     */
    public static int adInterval = 9;
    DisplayMetrics metrics;
    RecyclerView recyclerView;
    FrameAdapter frameAdapter;
    CategoryAdapter categoryAdapter;
    /**
     * Absolute paths of the saved frames, kept index-aligned with fileNames so a matched name at j
     * gives its file at j.
     */
    ArrayList<String> filePaths;
    Intent intent;
    /**
     * Saved file names with everything from the first dot removed, so they compare equal to
     * catalogue ids.
     */
    ArrayList<String> fileNames;
    /**
     * Per-category download folder on external storage; saveBitmap writes into it and loadFileList
     * reads from it.
     */
    String framesDir;
    /**
     * Catalogue entries for the current category: first text is the frame id, second text is the
     * image URL.
     */
    ArrayList<TextPair> textPairs = new ArrayList<>();
    private String type;
    TextView favText;
    RelativeLayout loadingLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Number of preloaded native ads; showList sets it, and populateItems needs it above zero for
     * Random.nextInt.
     */
    int adCount = 0;
    ArrayList<String> favourites = new ArrayList<>();
    /**
     * Adapter rows for FrameAdapter: an Integer for a frame row, a UnifiedNativeAd for an ad row.
     */
    private List<Object> items = new ArrayList<>();
    private List<Object> itemIndexes = new ArrayList<>();
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_selection);
        intent = getIntent();
        favText = findViewById(R.id.fav_text);
        // The launching intent must carry a "type" extra. "Favourite" selects the saved
        // favourites; any other value is used both as the catalogue key and as the folder name.
        type = intent.getExtras().getString("type");

        framesDir = Environment.getExternalStorageDirectory() + File.separator + "All in One Photo Frame Maker" + File.separator
                + ".Downloadframes" + File.separator + type;

        metrics = getResources().getDisplayMetrics();

        // Runs after type is set, because the header title is built from it.
        setupHeader();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // This two-column grid serves the CategoryAdapter path; showList replaces it with a
        // span-aware grid when ads exist.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // Creates the app folder and framesDir up front, so downloads and the file listing find
        // the folder already in place.
        ensureDirectories();

        loadingLayout = findViewById(R.id.erase_loading);

        if (type.equals("Favourite")) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = prefs.edit();
            // Without the stored key nothing is loaded or shown, and no banner is requested.
            if (prefs.contains("fav_list_frames")) {
                loadFavourites();
                if (favourites.size() > 0) {
                    showList(favourites);
                    favText.setVisibility(View.GONE);
                } else {
                    favText.setVisibility(View.VISIBLE);
                    // The banner is requested only when the favourites list exists but is empty.
                    initBannerAd();
                }
            }

        } else {
            favText.setVisibility(View.GONE);
            try {
                // Fills textPairs, whose size showList reads on the next line. A failure leaves
                // whatever entries were added before it.
                loadCategory(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showList(textPairs);
        }

        // Runs after the list is shown. The click handlers read fileNames and filePaths only on
        // tap, so by then they are filled.
        loadFileList();
    }

    public void initBannerAd() {


        FrameLayout add_bannerlayout = (FrameLayout) findViewById(R.id.add_bannerlayout);
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        add_bannerlayout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to density-independent units for the adaptive banner, e.g.
        // 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // The anchored adaptive size takes its height from the width and the current orientation.
        mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
        mAdView.loadAd(adRequest);
        add_bannerlayout.setVisibility(View.VISIBLE);
    }

    public void loadFavourites() {
        favourites = new ArrayList<>();
        // Gson parses the stored JSON string array into the list, replacing the empty list created
        // just above.
        favourites = new Gson().fromJson(prefs.getString("fav_list_frames", null),
                new TypeToken<ArrayList<String>>() {
                }.getType());

    }

    // Interleaves native ads into the item list every adInterval positions
    private void populateItems(int listSize) {
        // items and itemIndexes are filled side by side. For a frame row, itemIndexes holds the index
        // into the shown list. For an ad row it holds 0, which is never read because ad rows are
        // bound from items.
        for (int index = 0; index < listSize; index++) {
            items.add(index);
            itemIndexes.add(index, index);
        }
        Random random = new Random();
        // The bound grows as ads are inserted, so positions 0, 9, 18 and so on are all reached in
        // the lengthened list.
        for (int index = 0; index < items.size(); index++) {
            if (index % adInterval == 0) {
                // The ad is picked at random from the preloaded ones, so the same ad can appear in
                // several rows.
                items.add(index, SplashScreen.nativeAds.get(random.nextInt(adCount)));
                itemIndexes.add(index, 0);
            }
        }
        // Index 0 always received an ad and is removed here. For 20 frames this leaves frames 0–7
        // at positions 0–7, an ad at 8, frames 8–15 at 9–16, an ad at 17, and frames 16–19 at
        // 18–21. An empty list stays empty.
        if (items.size() > 0) {
            itemIndexes.remove(0);
            items.remove(0);
        }
    }

    /**
     * Only the size of the list passed in is used; the rows themselves are read from favourites or
     * textPairs according to type.
     */
    public void showList(ArrayList arrayList){

        items.clear();

        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        // Ads are interleaved only when at least one native ad was preloaded.
        adCount = SplashScreen.nativeAds.size();
        if(adCount>0) {
            populateItems(arrayList.size());
            frameAdapter = new FrameAdapter();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 is a frame and takes one of the two columns. View type 1 is an
                    // ad and spans the full row.
                    switch (frameAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;

                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(frameAdapter);
        }else{
            // Without ads, the two-column grid set in onCreate stays and each frame takes one
            // cell.
            categoryAdapter = new CategoryAdapter();
            recyclerView.setAdapter(categoryAdapter);
        }

    }

    private void ensureDirectories() {
        if (!AdUtils.appFolder.exists()) {
            // mkdirs also creates any missing parent folders.
            AdUtils.appFolder.mkdirs();
        }
        File localFramesDir = new File(framesDir);
        if (!localFramesDir.exists()) {
            localFramesDir.mkdirs();
        }
    }

    private void setupHeader() {

        ImageView back = (ImageView)findViewById(R.id.header_back);

        RelativeLayout header = (RelativeLayout)findViewById(R.id.header);
        TextView headerText = (TextView)findViewById(R.id.header_text);
        // The title is built from the category, e.g. type "Favourite" gives "Favourite Photo
        // Frames".
        headerText.setText( type + " Photo Frames");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    /**
     * Used when no native ads are available. The position indexes favourites or textPairs directly.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        public CategoryAdapter() {
            this.inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
            bindItem((ItemHolder) viewHolder, position);
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(this.inflater.inflate(R.layout.recycler_item2, null));
        }

        /**
         * The click listeners capture the position from bind time, which is why the RecyclerView
         * lint warning is suppressed.
         */
        public void bindItem(ItemHolder itemHolder, @SuppressLint("RecyclerView") int position) {
            if(type.equals("Favourite")){
                // A favourite entry is handed to Glide as the image source and later passed
                // unchanged as the "path" extra.
                Glide.with(getApplicationContext()).load(favourites.get(position)).placeholder(R.drawable.placeholder).into(itemHolder.thumbnail);

                itemHolder.thumbnail.setContentDescription("Selected Category " + position);
                itemHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String path = favourites.get(position);

                        Intent intent = new Intent(Selection_Activity.this, FramesSelectionActivity.class);
                        // CLEAR_TOP brings back an existing FramesSelectionActivity and removes
                        // the activities above it, and finish() takes this list off the back
                        // stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("path", path);
                        startActivity(intent);
                        finish();
                    }
                });

            }else{
                TextPair textPair = textPairs.get(position);

                Glide.with(getApplicationContext()).load(textPair.getSecondText()).placeholder(R.drawable.placeholder).into(itemHolder.thumbnail);


                itemHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // An empty list of saved files always leads to a download, or to the
                        // offline toast.
                        if (fileNames.size() > 0) {
                            if (fileNames.contains(textPair.getFirstText())) {
                                // Looks up the first saved file whose name equals the frame id,
                                // and opens its path from the parallel filePaths list.
                                for (int j = 0; j < fileNames.size(); j++) {
                                    if (fileNames.get(j).equals(textPair.getFirstText())) {

                                        String path = filePaths.get(j);

                                        Intent intent = new Intent(Selection_Activity.this, FramesSelectionActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("path", path);
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }
                                }
                            } else {
                                // Downloads only when AdUtils reports a connection; otherwise a
                                // custom toast layout is shown in the vertical centre.
                                if (AdUtils.hasInternet(Selection_Activity.this)) {
                                    new ImageLoadTask(textPair.getSecondText(), textPair.getFirstText()).execute();
                                } else {
                                    View toastView = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                                    ((TextView) toastView.findViewById(R.id.toasttext)).setText("No Internet Connection, Please Check Your Mobile data or Wifi. ");

                                    Toast toast = new Toast(Selection_Activity.this);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setView(toastView);

                                    toast.show();
                                }
                            }
                        } else if (AdUtils.hasInternet(Selection_Activity.this)) {
                            new ImageLoadTask(textPair.getSecondText(), textPair.getFirstText()).execute();
                        } else {

                            View toastView = getLayoutInflater().inflate(R.layout.custom_toast,
                                    (ViewGroup) findViewById(R.id.custom_toast_layout));

                            TextView toastText = (TextView) toastView.findViewById(R.id.toasttext);
                            toastText.setText("No Internet Connection, Please Check Your Mobile data or Wifi. ");

                            Toast toast = new Toast(Selection_Activity.this);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setView(toastView);

                            toast.show();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the same source as bindItem, so positions stay within
            // favourites or textPairs.
            if(type.equals("Favourite")) {

                return favourites.size();
            }else{
                return textPairs.size();
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;

            ItemHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.imageview);
                android.view.ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                // Makes the thumbnail a square half the screen width, e.g. 540×540 on a 1080 px
                // wide screen, to fill one of two columns.
                params.width = metrics.widthPixels / 2;
                params.height = metrics.widthPixels / 2;
            }
        }
    }

    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view types match getItemViewType: 1 inflates the native ad layout, and
            // everything else a frame cell.
            switch (viewType) {

                case 1:
                    View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.ad_unified, parent, false);
                    return new AdViewHolder(unifiedNativeLayoutView);

                case 0:
                default:

                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item2, parent, false);
                    return new FrameHolder(itemView);

            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Frame rows hold Integer indexes, so only an actual ad object gives type 1.
            if (items.get(position) instanceof UnifiedNativeAd) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            if (getItemViewType(position) != 1) {
                // Ad rows shift positions, so the adapter position is mapped back to the
                // favourites or textPairs index through itemIndexes.
                final int index = (int) itemIndexes.get(position);

                FrameHolder frameHolder = (FrameHolder) viewHolder;

                // Favourite rows load and open the stored entry at the mapped index, the same way
                // CategoryAdapter does.
                if (type.equals("Favourite")) {

                    Glide.with(getApplicationContext()).load(favourites.get(index)).placeholder(R.drawable.placeholder).into(frameHolder.thumbnail);

                    frameHolder.thumbnail.setContentDescription("Selected Category " + index);
                    frameHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            String path = favourites.get(index);

                            Intent intent = new Intent(Selection_Activity.this, FramesSelectionActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("path", path);
                            startActivity(intent);
                            finish();
                        }
                    });

                } else {
                    final TextPair textPair = textPairs.get(index);

                    Glide.with(getApplicationContext()).load(textPair.getSecondText()).placeholder(R.drawable.placeholder).into(frameHolder.thumbnail);


                    frameHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            // Same path as CategoryAdapter: a saved file with a matching id opens
                            // directly, otherwise the frame is downloaded when online.
                            if (fileNames.size() > 0) {
                                if (fileNames.contains(textPair.getFirstText())) {
                                    for (int j = 0; j < fileNames.size(); j++) {
                                        if (fileNames.get(j).equals(textPair.getFirstText())) {

                                            String path = filePaths.get(j);

                                            Intent intent = new Intent(Selection_Activity.this, FramesSelectionActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("path", path);
                                            startActivity(intent);
                                            finish();
                                            return;
                                        }
                                    }
                                } else {
                                    if (AdUtils.hasInternet(Selection_Activity.this)) {
                                        new ImageLoadTask(textPair.getSecondText(), textPair.getFirstText()).execute();
                                    } else {
                                        View toastView = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                                        ((TextView) toastView.findViewById(R.id.toasttext)).setText("No Internet Connection, Please Check Your Mobile data or Wifi. ");

                                        Toast toast = new Toast(Selection_Activity.this);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setView(toastView);

                                        toast.show();
                                    }
                                }
                            } else if (AdUtils.hasInternet(Selection_Activity.this)) {
                                new ImageLoadTask(textPair.getSecondText(), textPair.getFirstText()).execute();
                            } else {

                                View toastView = getLayoutInflater().inflate(R.layout.custom_toast,
                                        (ViewGroup) findViewById(R.id.custom_toast_layout));

                                TextView toastText = (TextView) toastView.findViewById(R.id.toasttext);
                                toastText.setText("No Internet Connection, Please Check Your Mobile data or Wifi. ");

                                Toast toast = new Toast(Selection_Activity.this);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setView(toastView);

                                toast.show();
                            }
                        }
                    });
                }

            } else {

                // The ad object is taken straight from items; itemIndexes is not used for ad rows.
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                AdViewHolder ad_holder = (AdViewHolder) viewHolder;

                UnifiedNativeAdView adView = ad_holder.getAdView();
                bindAdView(nativeAd, adView);

            }

        }

        private void bindAdView(final UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            // The media asset is shown in the layout's MediaView, which has to be registered with
            // the ad view.
            MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            // When the SDK adds an ImageView as media, adjustViewBounds lets it size itself to the
            // image's aspect ratio.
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

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            NativeAd.Image icon = nativeAd.getIcon();

            // Optional assets that the ad lacks are made INVISIBLE rather than GONE, so they still
            // take up their space in the layout.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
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

            // Called after every asset view is filled, so the ad is bound to a fully populated
            // view.
            adView.setNativeAd(nativeAd);
        }


        class FrameHolder extends RecyclerView.ViewHolder {

            private final ImageView thumbnail;

            FrameHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.imageview);
                android.view.ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                params.width = metrics.widthPixels / 2;
                params.height = metrics.widthPixels / 2;
            }
        }

    }

    /**
     * Returns the absolute path of imgName.png in framesDir, or null when writing the image fails.
     */
    private String saveBitmap(final Bitmap bitmap, String imgName) {
        File imageFile = null;
        try {
            File folder = new File(framesDir);
            // Creates framesDir again in case it was removed after onCreate.
            folder.mkdirs();
            imageFile = new File(folder, imgName + ".png");
            // An existing file with the same id is deleted and rewritten, never appended to.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output. A null
                // bitmap throws here and ends in the catch below.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();

            } catch (Exception e) {
                e.printStackTrace();
                // No file is left under the id, so the frame is not taken as downloaded later.
                imageFile.delete();
                return null;
            }

            // Asks the media scanner to index the new file; the empty callback means the result of
            // the scan is never used.
            MediaScannerConnection.scanFile(this, new String[]{imageFile
                            .toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The absolute path of framesDir/imgName.png; null above when the write threw.
        return imageFile.getAbsolutePath();
    }

    public void loadFileList() {
        fileNames = new ArrayList();
        filePaths = new ArrayList();
        File file = new File(framesDir);
        if (file.isDirectory()) {
            // Rebuilds both lists from scratch on each call, in whatever order listFiles returns.
            files = file.listFiles();
            for (File frameFile : files) {
                String name = frameFile.getName();
                // Keeps the name up to its first dot, e.g. "frame12.png" becomes "frame12", which
                // matches the id that saveBitmap used.
                name = name.substring(0, name.indexOf("."));
                fileNames.add(name);
                filePaths.add(frameFile.getAbsolutePath());
            }
        }
    }

    public void loadCategory(String category){

        // AdUtils.framesJson names the catalogue file, which is read as a whole.
        File file = new File(AdUtils.framesJson);

        StringBuilder text = new StringBuilder();

        try {
            // A read failure is only logged, which leaves text empty and makes the parse below
            // fail.
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        String jsonString = text.toString();

        try {
            // On a parse failure json keeps its earlier value, and the getJSONArray call below
            // then throws something other than JSONException, which goes up to the caller.
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Expects an object keyed by category, each holding an array of objects with string
            // "id" and "url" fields.
            JSONArray children = json.getJSONArray(category);
            for (int i = 0; i < children.length(); i++) {
                JSONObject jsonObject = children.getJSONObject(i);
                // A missing field throws JSONException, which stops the loop but keeps the pairs
                // already added.
                String id = jsonObject.getString("id");
                String url = jsonObject.getString("url");
                TextPair textPair = new TextPair();
                textPair.setFirstText(id);
                textPair.setSecondText(url);
                textPairs.add(textPair);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        String url;
        String fileName;

        public ImageLoadTask(String imageUrl, String name) {
            url = imageUrl;
            fileName = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download starts, showing the loading overlay that
            // displayResult hides.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs off the UI thread. The stream is closed by try-with-resources whether decoding
            // succeeds or not.
            try (InputStream in = new URL(url).openStream()) {
                // The image is decoded into the activity field bitmap. It is null when the data
                // is not an image, or when opening or decoding throws.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread, so displayResult can update views and start the next
            // activity.
            displayResult(result);
        }

        protected void displayResult(Bitmap bitmap) {
            try {
                loadingLayout.setVisibility(View.GONE);
                // saveBitmap writes to framesDir, so the next time this category is listed the
                // frame is found on disk. A failed download saves and opens nothing.
                String path = saveBitmap(bitmap, fileName);
                if (path == null) {
                    Toast.makeText(Selection_Activity.this, "Download failed, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Opens the newly saved file the same way a tap on an already-downloaded frame
                // does.
                Intent intent = new Intent(Selection_Activity.this, FramesSelectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("path", path);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
