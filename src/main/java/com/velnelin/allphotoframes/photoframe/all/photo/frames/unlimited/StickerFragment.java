/*
 * Lists the stickers of one category in a three-column grid and returns the picked sticker's file
 * path to the host activity as its result. onCreateView builds the category folder path from the
 * "position" argument, creates the folders and scans files already saved there. It then reads the
 * category's id/url pairs from the JSON file at AdUtils.jsonFilePath. When online, refreshGrid
 * mixes native ads into the grid through items and itemIndexes; offline, or when no ad is
 * available, a plain list is shown. A tap returns a local file whose name matches the sticker id;
 * otherwise, when online, it downloads the image, saves it as id.png and returns that path.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerFragment extends Fragment {

    /**
     * This is the grid spacing between inserted ads. With a value of 13, an ad follows each run of
     * 12 stickers (see buildMixedItems).
     */
    private static int adInterval;

    static {
        adInterval = 13;
    }

    /**
     * Holds the sticker id (first text) and image URL (second text) in JSON order. A sticker's
     * index in this list is its data index.
     */
    private ArrayList<TextPair> stickers;
    private JSONObject stickerJson;
    /**
     * Set on the background thread by ImageDownloadTask and also returned as that task's result.
     */
    private Bitmap downloadedBitmap;
    private int position;
    private RecyclerView recyclerView;
    private MixedStickerAdapter adapter;
    private DisplayMetrics displayMetrics;
    RelativeLayout loadingLayout;
    private String stickerDir;
    /**
     * Parallel lists: localNames[i] is the id of the file at localPaths[i].
     */
    private ArrayList<String> localNames;
    private ArrayList<String> localPaths;

    /**
     * Grid rows for MixedStickerAdapter. Each entry is either an Integer sticker index or a native
     * ad object.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * After building, this has the same length as items. It holds the sticker index for each grid
     * position, and 0 at ad positions.
     */
    private List<Object> itemIndexes = new ArrayList<>();
    /**
     * refreshGrid sets this to the size of SplashScreen.nativeAds. The random pick in
     * buildRandomAdItems draws an index from 0 up to this value minus one.
     */
    private int adPoolSize = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_fragment, container, false);
        displayMetrics = getResources().getDisplayMetrics();
        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // A missing argument defaults to the first category.
                position = arguments.getInt("position", 0);
                // Both the JSON key and the folder name are this category name with " Stickers"
                // appended.
                String stickerName = (Sticker_Selection.stickerNames.get(position)) + " Stickers";

                stickerDir = Environment.getExternalStorageDirectory() + File.separator +
                        "All in One Photo Frame Maker" + File.separator + ".Downloadframes" + File.separator
                        + "Stickers" + File.separator + stickerName;

                // The folders must exist before scanLocalStickers lists them.
                createStickerDirs();

                loadingLayout = view.findViewById(R.id.erase_loading);
                recyclerView = view.findViewById(R.id.recyclerview_stickers);
                // Starts with three equal columns. refreshGrid may replace this manager with one
                // that lets ads fill the whole row.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

                // Scanning first fills localNames, which the click handlers check so they can skip
                // a download.
                scanLocalStickers();
                loadStickers(stickerName);
            }
        } catch (Exception e) {
            // If any step above fails, the view is returned without a filled grid.
            e.printStackTrace();
        }
        return view;
    }

    private void createStickerDirs() {
        if (!AdUtils.baseDir.exists()) {
            AdUtils.baseDir.mkdirs();
        }

        File stickerDirectory = new File(stickerDir);
        if (!stickerDirectory.exists()) {
            stickerDirectory.mkdirs();
        }
    }

    private void loadStickers(String stickerName) {
        // Reads the whole JSON file line by line and puts the newlines back. If reading fails,
        // whatever text was collected so far is still parsed.
        File jsonFile = new File(AdUtils.jsonFilePath);
        StringBuilder stringBuilder = new StringBuilder();

        String text;
        try (BufferedReader br = new BufferedReader(new FileReader(jsonFile))) {
            while ((text = br.readLine()) != null) {
                stringBuilder.append(text);
                stringBuilder.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String json = stringBuilder.toString();

        try {
            stickerJson = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If the category key is absent, this throws a JSONException, which is caught below;
            // stickers then keeps its old value and no adapter is set.
            JSONArray jsonArray = stickerJson.getJSONArray(stickerName);
            stickers = new ArrayList<>();
            // Each entry needs both an "id" and a "url" string. A missing one throws, stops the
            // loop and leaves the grid without an adapter.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String url = jsonObject.getString("url");
                TextPair textPair = new TextPair();
                textPair.setFirstText(id);
                textPair.setSecondText(url);
                stickers.add(textPair);
            }
            // Online goes to refreshGrid, which still falls back to showLocalList when no ad is
            // ready. Offline goes straight to the plain list.
            if (isNetworkAvailable(getContext())) {
                refreshGrid();
            } else {
                showLocalList();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void scanLocalStickers() {
        localNames = new ArrayList<>();
        localPaths = new ArrayList<>();

        File parentFolder = new File(stickerDir);

        // A missing folder leaves both lists empty, so every tap takes the download path.
        if (parentFolder.isDirectory()) {
            File[] allFiles = parentFolder.listFiles();

            for (File file : allFiles) {
                String name = file.getName();
                // The id is the text before the first dot, so a file saved by saveBitmap as 12.png
                // matches sticker id 12.
                String nameIdOnly = name.substring(0, name.indexOf("."));
                localNames.add(nameIdOnly);
                localPaths.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Writes the bitmap as fileName.png in the category folder, replacing any old file, and
     * returns its absolute path, or null when the bitmap is null or the write fails. PNG is
     * lossless, so the quality value 100 is ignored. The media scan makes the file visible to
     * other apps.
     */
    private String saveBitmap(Bitmap finalBitmap, String fileName) {
        File file = null;
        try {
            File dir = new File(stickerDir);
            dir.mkdirs();
            file = new File(dir, fileName + ".png");
            if (file.exists()) {
                file.delete();
            }

            // A null bitmap from a failed download throws inside compress. The catch then deletes
            // the empty file and returns null.
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                return null;
            }
            MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }


    /**
     * Fetches one sticker image off the main thread, then saves it and returns its path to the
     * host activity. It is started only from a sticker tap, when online and no local file matches.
     */
    private class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {
        String imageUrl;
        String fileName;

        public ImageDownloadTask(String imageUrl, String fileName) {
            this.imageUrl = imageUrl;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view stays visible while the image downloads; onPostExecute hides it
            // whether the save succeeds or fails.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            try (InputStream in = new java.net.URL(imageUrl).openStream()) {
                // decodeStream returns null for data it cannot decode, and that null is handled
                // the same way as a failed download.
                downloadedBitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                downloadedBitmap = null;
            }
            return downloadedBitmap;
        }


        protected void onPostExecute(Bitmap bitmap) {
            try {
                // Runs on the main thread. saveBitmap returns null for a null bitmap or a failed
                // write, which leads to the failure toast.
                String path = saveBitmap(bitmap, fileName);
                if (path == null) {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Download failed, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The caller reads the saved file from the "path" extra, the same extra used for
                // stickers that were already downloaded.
                Intent data = new Intent();
                data.putExtra("path", path);
                data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The result is set before finish so that it goes out with the closing activity.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                loadingLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showLocalList() {
        // A one-span grid over stickers with no ads, used offline and when no ad is available.
        StickerListAdapter adapter = new StickerListAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills items and itemIndexes, repeating the single LaunchPage.popupNativeAd every adInterval
     * positions. Trace with 20 stickers: items starts as 0..19, and ads go in at positions 0 and
     * 13 because the loop reads the growing size. The first ad is then removed, leaving stickers
     * 0..11, an ad at position 12, then stickers 12..19. itemIndexes holds 0 at the ad slot and 12
     * at position 13.
     */
    private void buildMixedItems(int contentCount) {

        for (int i = 0; i < contentCount; i++) {
            items.add(i);
            // This appends, because i equals the current size at each step.
            itemIndexes.add(i, i);

        }

        Random random = new Random();

        for (int i = 0; i < items.size(); i++) {
            // Positions 0, 13, 26 and so on get an ad. Each insert shifts later items to the
            // right, and i keeps counting over the new size.
            if (i % adInterval == 0) {
                items.add(i, LaunchPage.popupNativeAd);
                itemIndexes.add(i, 0);
            }
        }

        // Removing index 0 drops the first inserted ad, so the grid opens with a sticker. With 12
        // or fewer stickers, no ad remains.
        if (items.size() > 0) {
            itemIndexes.remove(0);
            items.remove(0);
        }
    }

    /**
     * Builds the same layout as buildMixedItems, but each ad slot takes a random entry from
     * SplashScreen.nativeAds, so the same ad may appear more than once.
     */
    private void buildRandomAdItems(int contentCount) {

        for (int i = 0; i < contentCount; i++) {
            items.add(i);
            itemIndexes.add(i, i);

        }

        Random random = new Random();
        int index = 0;

        for (int i = 0; i < items.size(); i++) {
            if (i % adInterval == 0) {
                // adPoolSize is above zero here, because refreshGrid calls this method only in
                // that case; nextInt would throw on zero.
                index = random.nextInt(adPoolSize);
                items.add(i, SplashScreen.nativeAds.get(index));
                itemIndexes.add(i, 0);
            }
        }

        if (items.size() > 0) {
            itemIndexes.remove(0);
            items.remove(0);
        }
    }

    // SHOW THE GRID
    public void refreshGrid() {

        items.clear();

        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);

        // Order of choice: the SplashScreen ad pool, then the single LaunchPage ad if it is
        // loaded, otherwise the plain list.
        adPoolSize = SplashScreen.nativeAds.size();
        if (adPoolSize > 0) {
            buildRandomAdItems(stickers.size());
            adapter = new MixedStickerAdapter();
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);

            // Ads (view type 1) take all three columns and stickers take one. The default case is
            // never reached, because getItemViewType returns only 0 or 1.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)) {
                        case 1:
                            return 3;
                        case 0:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);

        } else if (LaunchPage.popupAdLoaded) {
            // Builds the same grid as above, with the one LaunchPage ad repeated.
            buildMixedItems(stickers.size());
            adapter = new MixedStickerAdapter();
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);

            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)) {
                        case 1:
                            return 3;
                        case 0:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        } else {
            showLocalList();
        }
    }

    // CHECK IF INTERNET IS THERE OR NOT
    public boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network exists and reports itself connected; with no
        // active network the result is false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return null != activeNetwork && activeNetwork.isConnected();
    }

    /**
     * Grid without ads, where the row position is the sticker index. Taps follow the same
     * local-file-or-download rule as MixedStickerAdapter.
     */
    public class StickerListAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        StickerListAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final @SuppressLint("RecyclerView") int position) {
            bindItem((StickerListHolder) holder, position);
        }

        public StickerListHolder createHolder(ViewGroup parent, int viewType) {
            // The cell is inflated with no parent, and the holder then sets its size directly.
            View view = inflater.inflate(R.layout.recycler_item2, null);
            return new StickerListHolder(view);
        }

        public void bindItem(final StickerListHolder holder, final @SuppressLint("RecyclerView") int position) {
            // Each bind loads the thumbnail from the sticker's URL, showing the placeholder until
            // it arrives.
            final TextPair item = stickers.get(position);

            (Glide.with(getContext()).load(item.getSecondText())
                    .placeholder(R.drawable.placeholder)).into(holder.imageView);
            holder.imageView.setContentDescription("Stickers " + position);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A downloaded file named after the sticker id is returned at once. Otherwise
                    // the sticker is downloaded when online, or a centered toast asks the user to
                    // check the connection.
                    if (localNames.size() > 0) {
                        if (localNames.contains(item.getFirstText())) {
                            // The first matching id wins, and its path comes from the same index
                            // in localPaths.
                            for (int i = 0; i < localNames.size(); i++) {
                                String name = localNames.get(i);
                                if (name.equals(item.getFirstText())) {
                                    String path = localPaths.get(i);
                                    Intent data = new Intent();
                                    data.putExtra("path", path);
                                    data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    getActivity().setResult(Activity.RESULT_OK, data);
                                    getActivity().finish();
                                    break;
                                }
                            }
                        } else {
                            if (isNetworkAvailable(getContext())) {
                                // The sticker id becomes the saved file name, so the next scan of
                                // this folder finds the file.
                                new ImageDownloadTask(item.getSecondText(), item.getFirstText()).execute();
                            } else {
                                LayoutInflater inflater = getLayoutInflater();

                                // The toast uses a custom layout, inflated against the activity's
                                // custom_toast_layout view.
                                View layout = inflater.inflate(R.layout.custom_toast,
                                        getActivity().findViewById(R.id.custom_toast_layout));
                                TextView text = layout.findViewById(R.id.toasttext);
                                text.setText("Please check the connection.. ");

                                Toast toast = new Toast(getActivity());
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setView(layout);
                                toast.show();
                            }
                        }

                    } else {
                        if (isNetworkAvailable(getContext())) {
                            new ImageDownloadTask(item.getSecondText(), item.getFirstText()).execute();
                        } else {
                            LayoutInflater inflater = getLayoutInflater();

                            View layout = inflater.inflate(R.layout.custom_toast,
                                    getActivity().findViewById(R.id.custom_toast_layout));
                            TextView text = layout.findViewById(R.id.toasttext);
                            text.setText("Please check the connection.. ");

                            Toast toast = new Toast(getActivity());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setView(layout);
                            toast.show();
                        }
                    }
                }
            });
        }

        // Square grid cell, a third of the screen width
        public class StickerListHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            CardView cardView;

            StickerListHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageview);
                cardView = view.findViewById(R.id.card);

                // The cell size uses integer division: a 1080 px wide screen gives 360 px cells,
                // and a 1081 px screen also gives 360.
                imageView.getLayoutParams().width = displayMetrics.widthPixels / 3;
                imageView.getLayoutParams().height = displayMetrics.widthPixels / 3;

                cardView.getLayoutParams().width = displayMetrics.widthPixels / 3;
                cardView.getLayoutParams().height = displayMetrics.widthPixels / 3;
            }
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    /**
     * Grid over items, where each position is either a sticker, looked up through itemIndexes, or
     * a native ad that spans the whole row.
     */
    public class MixedStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The view type comes from getItemViewType; any unknown type falls back to the sticker
            // cell.
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.ad_unified, parent, false);
                    return new AdViewHolder(view);
                case 0:
                default:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.recycler_item, parent, false);
                    return new MixedStickerHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (getItemViewType(position)) {
                case 1:
                    AdViewHolder adViewHolder = (AdViewHolder) holder;
                    // At ad positions, items holds the ad object itself.
                    populateAdView((com.google.android.gms.ads.formats.UnifiedNativeAd) items.get(position), adViewHolder.getAdView());
                    break;
                case 0:
                default:
                    // Grid position and sticker index differ once ads are inserted; for example,
                    // with an ad at position 12, position 13 maps to sticker 12.
                    final int itemIndex = (int) itemIndexes.get(position);
                    MixedStickerHolder stickerHolder = (MixedStickerHolder) holder;
                    final TextPair item = stickers.get(itemIndex);

                    (Glide.with(getContext()).load(item.getSecondText())
                            .placeholder(R.drawable.placeholder)).into(stickerHolder.imageView);
                    // The description uses the grid position, which counts ad rows, not the
                    // sticker index.
                    stickerHolder.imageView.setContentDescription("Stickers " + position);


                    stickerHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Makes the same choice as the plain list: return the local file by
                            // id, otherwise download when online, otherwise show a connection
                            // toast.
                            if (localNames.size() > 0) {
                                if (localNames.contains(item.getFirstText())) {
                                    for (int i = 0; i < localNames.size(); i++) {
                                        String name = localNames.get(i);
                                        if (name.equals(item.getFirstText())) {
                                            String path = localPaths.get(i);
                                            Intent data = new Intent();
                                            data.putExtra("path", path);
                                            data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            getActivity().setResult(Activity.RESULT_OK, data);
                                            getActivity().finish();
                                            break;
                                        }
                                    }
                                } else {
                                    if (isNetworkAvailable(getContext())) {
                                        new ImageDownloadTask(item.getSecondText(), item.getFirstText()).execute();
                                    } else {
                                        LayoutInflater inflater = getLayoutInflater();

                                        View layout = inflater.inflate(R.layout.custom_toast,
                                                getActivity().findViewById(R.id.custom_toast_layout));
                                        TextView text = layout.findViewById(R.id.toasttext);
                                        text.setText("Please check the connection.. ");

                                        Toast toast = new Toast(getActivity());
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                }

                            } else {
                                if (isNetworkAvailable(getContext())) {
                                    new ImageDownloadTask(item.getSecondText(), item.getFirstText()).execute();
                                } else {
                                    LayoutInflater inflater = getLayoutInflater();

                                    View layout = inflater.inflate(R.layout.custom_toast,
                                            getActivity().findViewById(R.id.custom_toast_layout));
                                    TextView text = layout.findViewById(R.id.toasttext);
                                    text.setText("Please check the connection.. ");

                                    Toast toast = new Toast(getActivity());
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setView(layout);
                                    toast.show();
                                }
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Items of type UnifiedNativeAd get view type 1 and the ad layout; everything else is 0.
            // onCreateViewHolder, onBindViewHolder and the span lookup all rely on just these two
            // values.
            if (items.get(position) instanceof com.google.android.gms.ads.formats.UnifiedNativeAd) {
                return 1;
            }
            return 0;
        }

        public class MixedStickerHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            CardView cardView;

            MixedStickerHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageview);
                cardView = view.findViewById(R.id.card);

                // Width and height are set to a third of the screen width, matching the three
                // columns.
                imageView.getLayoutParams().width = displayMetrics.widthPixels / 3;
                imageView.getLayoutParams().height = displayMetrics.widthPixels / 3;

                cardView.getLayoutParams().width = displayMetrics.widthPixels / 3;
                cardView.getLayoutParams().height = displayMetrics.widthPixels / 3;
            }
        }

        /**
         * Fills the ad layout's views from the ad's assets, then binds the ad to the view.
         */
        private void populateAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd,
                                    UnifiedNativeAdView adView) {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // Any image the media view adds gets adjustViewBounds, so it keeps its aspect ratio
            // when scaled.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView img = (ImageView) child;
                        img.setAdjustViewBounds(true);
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
                        ImageView img = (ImageView) child;
                        img.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

            // A missing optional asset is hidden with INVISIBLE, which keeps its space in the
            // layout.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        icon.getDrawable());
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

            // Called after every view is filled, so the ad is bound to a fully prepared view.
            adView.setNativeAd(nativeAd);
        }
    }

}
