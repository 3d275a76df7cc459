/*
 * Shows one saved image full-screen and offers sharing, deleting and setting it as a live
 * wallpaper. The "from" extra picks the source: "gallery" reads the path by position from the
 * static list Bg_Grid_Creations.imagePaths, and any other value reads a file path directly. A PNG
 * copy of the image is written and turned into a Uri. A horizontal RecyclerView then lists every
 * activity that accepts an image share, with selected packages first, through ShareTargetAdapter.
 * Deleting goes through a confirmation dialog. The wallpaper button runs SetWallpaperTask, which
 * stores the path in preferences and opens the system live wallpaper picker.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.creations;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.AllPhotoFramesService;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.R;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.ShareTargetAdapter;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.creation.Bg_Grid_Creations;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageViewer extends AppCompatActivity {
    String category;
    LinearLayoutManager layoutManager;
    private Animation bounceAnimation;
    ImageView imageView;
    DisplayMetrics metrics;
    int screenWidth, screenHeight;
    Point scaledSize;
    RecyclerView recyclerView;
    /**
     * Holds the package name of each share target in sorted order, so index j here refers to the
     * same activity as index j in the launchables list.
     */
    ArrayList<String> packageNames = new ArrayList<String>();
    ShareTargetAdapter adapter = null;
    /**
     * The same ACTION_SEND intent is used to query matching activities and is then handed to the
     * adapter along with the image Uri.
     */
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    private String imagePath;
/**
 * Index into Bg_Grid_Creations.imagePaths, set only in the gallery case; the delete handler reuses
 * it to remove the same entry.
 */
int position;
 public Toast toast;
    public TextView toastText;
    String color;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.imageviewer);
        Intent intent = getIntent();
        try{
            // These extras choose the branch below and are sent back to the grid after a delete;
            // reading them inside try lets a missing extras bundle be logged instead of thrown
            // here.
            from = intent.getExtras().getString("from");
            color = intent.getExtras().getString("color");
        }catch (Exception e){
            e.printStackTrace();
        }
        ImageView backArrow = findViewById(R.id.header_back);
        backArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            onBackPressed();
            }
        });
        imageView = findViewById(R.id.viwe_image);
        setupToast();
        ImageView setWallpaper = findViewById(R.id.setwall);
        ImageView deleteImage = findViewById(R.id.delete_image);
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        setWallpaper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                            // A new task is built on each click because an AsyncTask instance can
                            // run only once; its imageFile field captures imagePath when the task
                            // is constructed.
                            new SetWallpaperTask().execute();

            }
        });
        metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        scaledSize = new Point();
        // Dividing each side by 1.2 gives about 83% of the screen; for example, 1080x1920 becomes
        // 900x1600.
        scaledSize.set((int) (screenWidth / 1.2), (int) (screenHeight / 1.2));
        if (from.equals("gallery")) {
            try {
                position = intent.getExtras().getInt("position");
                 category = intent.getExtras().getString("category");

                // The path is looked up by position in the shared list, so position must still
                // match that list when this screen opens.
                imagePath = Bg_Grid_Creations.imagePaths.get(position);
                Glide.with(this)
                        .load(new File(imagePath))
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            deleteImage.setVisibility(View.GONE);
            // Images opened by path have no delete button, and category receives the same path as
            // imagePath.
            imagePath = category = intent.getExtras().getString("filepath");

            Glide.with(this)
                    .load(new File(imagePath))
                    .into(imageView);

        }
        try {
            // The image is decoded at full size and written again as a PNG; the returned Uri is
            // what the share targets receive.
            Uri imageUri = saveBitmap(BitmapFactory.decodeFile(imagePath));
            final PackageManager pm = getApplicationContext().getPackageManager();
            shareIntent.setType("image/*");
            List<ResolveInfo> launchables = pm.queryIntentActivities(shareIntent, 0);

            // Sort the list in alphabetical order
            Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));

            // Records the indices already placed in orderedTargets so the second pass can skip
            // them and avoid duplicates.
            ArrayList<Integer> indices = new ArrayList<Integer>();

            List<ResolveInfo> orderedTargets = new ArrayList<ResolveInfo>();

            // Packages found on the device move to the front of the share list in this array
            // order.
            String[] preferredPackages = {"com.instagram.android",  //instagram
                    "com.facebook.katana",   //facebook
                    "com.whatsapp",          //whatsapp
                    "com.hike.chat.stickers",//hike
                    "in.mohalla.sharechat",  //share chat
                    "com.twitter.android",   //twitter
                    "com.google.android.gm" //gmail
            };
            for (int i = 0; i < launchables.size(); i++) {
                String packageName = launchables.get(i).activityInfo.packageName;
                packageNames.add(packageName);
            }
            // Trace: if the sorted packages are [A, P2, B, P1] and P1 comes before P2 in
            // preferredPackages, the result is [P1, P2, A, B]. A package with several share
            // activities adds every one of them.
            for (int i = 0; i < preferredPackages.length; i++) {
                if (packageNames.contains(preferredPackages[i])) {
                    String preferredPackage = preferredPackages[i];
                    for (int j = 0; j < packageNames.size(); j++) {
                        if (preferredPackage.equals(packageNames.get(j))) {
                            orderedTargets.add(launchables.get(j));
                            indices.add(j);
                        }
                    }
                }
            }
            // Targets that are not preferred keep the alphabetical order produced by the sort
            // above.
            for (int index = 0; index < launchables.size(); index++) {
                if (!indices.contains(index)) {
                    orderedTargets.add(launchables.get(index));
                }
            }
            adapter = new ShareTargetAdapter(pm, orderedTargets, ImageViewer.this, shareIntent, imageUri);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }


        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has no title, is fullscreen-flagged and has a transparent background,
                // so only the custom layout is visible, centered.
                final Dialog dialog = new Dialog(ImageViewer.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.custom_dialog_for_creations);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setGravity(Gravity.CENTER);
                final View positiveButton = dialog.findViewById(R.id.positive_button_dialog);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // In the gallery case, the file is deleted first and its entry is then
                        // removed from the shared list. The grid is reopened with CLEAR_TOP and
                        // gets back category and color. If the file is already gone, only the
                        // dialog closes.
                        if (from.equals("gallery")) {
                            File file = new File(imagePath);
                            if (file.exists()) {
                                file.delete();
                                Bg_Grid_Creations.imagePaths.remove(position);
                                Intent intent = new Intent(ImageViewer.this, Bg_Grid_Creations.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("category",category);
                                intent.putExtra("color",color);
                                startActivity(intent);
                                finish();
                            }
                        }
                        else{
                            // For images opened by path, the matching media store rows are removed
                            // and the screen closes with no transition animation.
                            deleteFromMediaStore(getContentResolver(), new File(imagePath));
                                overridePendingTransition(0, 0);
                                finish();
                        }
                    }
                });
                final View negativeButton = dialog.findViewById(R.id.negative_button_dialog);

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Runs after the layout is set, because it looks up the banner container by id.
        loadBannerAd();



    }

    /**
     * Writes the bitmap into the app-specific Pictures folder under a name stamped with the
     * current milliseconds, so each call creates a new file. PNG is lossless, so the quality value
     * 90 has no effect. Returns null if the file cannot be opened.
     */
    private Uri saveBitmap(Bitmap bitmap) {
        File imagefile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
        FileOutputStream fos = null;
        Uri uri=null;
        try {
            fos = new FileOutputStream(imagefile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // From API 23 on, a content Uri is built through FileProvider; its authority is the
            // package name plus ".provider". Older versions get a plain file Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                uri = FileProvider.getUriForFile(ImageViewer.this,
                        getPackageName() + ".provider",
                        imagefile);
            } else {
                uri = Uri.fromFile(imagefile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return uri;
    }


    /**
     * Builds the banner in code and sizes it as an anchored adaptive banner using the screen width
     * in dp.
     */
    public void loadBannerAd() {
        FrameLayout adContainer= findViewById(R.id. add_bannerlayout);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density  = outMetrics.density;

        // Pixels are converted to dp; for example, 1080 px at density 3.0 gives an ad width of
        // 360.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        }

      /**
       * Inflates the custom toast layout once; toastText is kept so later messages only need to
       * change the text before showing.
       */
      private void setupToast() {
        View layout = getLayoutInflater().inflate(R.layout.my_toast, findViewById(R.id.custom_toast_layout));
        toastText = layout.findViewById(R.id.toasttext);
        toast = new Toast(this);
        toast.setView(layout);

    }

    private String from;


    public void onBackPressed() {
        finish();
        // The fade transition is applied right after finish so it replaces the default closing
        // animation.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Matches rows in the external files table whose DATA column exactly equals the path. The
     * canonical path is tried first, and the absolute path is used if resolving it throws.
     */
    public static void deleteFromMediaStore(ContentResolver cr, File file) {
        String filePath;
        try {
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            filePath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath});
        // If no row matched and the absolute path differs from the canonical one, the delete is
        // retried with the absolute form, since the stored path may not be canonical.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(filePath))
                cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
        }
    }

    /**
     * Both overrides pass straight through to the AppCompat delegate.
     */
    @Override
    public androidx.appcompat.app.ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

/**
 * Starts the live wallpaper flow for the current image; doInBackground runs setLiveWallpaper off
 * the main thread and always returns null.
 */
private class SetWallpaperTask extends AsyncTask<String, Void, String> {
    private final File imageFile = new File( imagePath );

    protected void onPreExecute() {

    }

    protected String setLiveWallpaper(String... params) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ImageViewer.this);
        // The image path is saved under the default preferences key "wallimage" before the picker
        // opens; apply writes asynchronously.
        preferences.edit().putString("wallimage", this.imageFile.getPath()).apply();
        try {

            Intent intent = new Intent();
            // On API 16 and later, the change-live-wallpaper action is given a ComponentName built
            // from AllPhotoFramesService's package and canonical class name, so the picker can
            // open on that service. Older versions fall back to the general chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                String packageName = AllPhotoFramesService.class.getPackage().getName();
                String className = AllPhotoFramesService.class.getCanonicalName();
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(packageName, className));
            } else {
                intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            }
            ImageViewer.this.startActivityForResult(intent, 0);
        } catch (Exception e) {

            // This runs on the worker thread, so the toast views are changed and shown through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                public void run() {
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toastText.setText("Your device is not supporting to set Live Wallpaper");
                toast.show();
                }
            });

        }
        return null;
    }


    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    protected void handleResult(String result) {

    }

    protected String doInBackground(String... params) {
        return setLiveWallpaper(params);
    }

    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
}
