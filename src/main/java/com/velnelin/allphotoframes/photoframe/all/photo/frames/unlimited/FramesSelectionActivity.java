/*
 * Lets the user place a picked and cropped photo under a frame image, add text and image stickers,
 * preview and apply colour effects, mark the frame as a favourite, and save the result as a JPEG
 * before opening ShareActivity. The frame file path comes from the launching intent;
 * fitImageToLayout resizes the photo container to the frame's aspect ratio, and the cropped photo
 * is later scaled to that same size. Stickers are children of the static stickerLayer, and a
 * sticker whose border is visible counts as selected: the font list, colour list and both seek
 * bars change only those stickers. Panel state is spread over view visibilities plus the panelMode
 * and colorMode fields, which the tab buttons, sticker touches, the done button and onBackPressed
 * switch back and forth. Saving captures the photo container, writes it to external storage, and
 * may show the interstitial held by SplashScreen before ShareActivity opens.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview.AutoFitEditText;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview.ComponentInfo;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview.DisplayUtils;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview.ImageStickerView;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview.TextInfo;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview.TextStickerView;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.touch.MultiTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class FramesSelectionActivity extends AppCompatActivity implements MultiTouchListener.TouchCallbackListener, EffectAdapter.OnEffectClickListener, FontAdapter.OnFontClickListener, TextStickerView.TouchEventListener, ImageStickerView.TouchEventListener {
    /**
     * Static, so it holds the sticker layer of whichever instance ran onCreate last. Every sticker
     * loop in this class and clearStickerSelection read the stickers from here.
     */
    public static RelativeLayout stickerLayer;
    /**
     * Static copy of the capture made by the most recent save, assigned just before it is written
     * to disk.
     */
    public static Bitmap savedBitmap;
    DisplayMetrics displayMetrics;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The three request codes tell onActivityResult which step has finished: the picked image goes
     * on to CropActivity under cropRequest, and stickerRequest returns a sticker file path.
     */
    private final int pickRequest = 1;
    private final int cropRequest = 2;
    private final int stickerRequest = 3;
    /**
     * Frame paths the user has marked as favourites, kept in preferences as one JSON array under
     * "fav_list_frames". loadFavorites replaces this list object rather than filling it.
     */
    ArrayList<String> favoriteList = new ArrayList<>();
    CheckBox favCheckBox;
    private Toolbar toolbar;
    /**
     * Reused as the template for every new text sticker that confirmText builds.
     */
    TextInfo textProps = null;
    /**
     * Style values for the next text sticker. confirmText resets them to these defaults, and the
     * seek bars and applyColor update them as a selected sticker is edited.
     */
    int textStyle = 0;
    int textShadowColor = Color.BLACK;
    int textAlpha = 255;
    int textColor = Color.WHITE;
    String shadowOffset = "0";
    int shadowAlpha = 255;
    int shadowRadius = 5;
    float textRotation = 0;
    RelativeLayout textTopLayout;
    /**
     * Captures of the photo and of the frame, taken right after a crop. onEffectSelected always
     * filters these captures, so choosing one effect after another replaces the previous effect
     * instead of stacking on it.
     */
    Bitmap photoSnapshot = null;
    Bitmap frameSnapshot = null;
    private FloatingActionButton addFab;
    private FloatingActionButton doneFab;
    boolean isEditing = false;
    private FloatingActionButton addFiltersFab;
    private Dialog textDialog;
    private TextStickerView textSticker;
    private FloatingActionMenu fabMenu;
    LinearLayout fontsButton;
    LinearLayout colorsButton;
    LinearLayout shadowButton;
    LinearLayout fontVisibilityLayout;
    RelativeLayout colorBgVisibilityLayout;
    RecyclerView fontRv, colorBgRv;
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;
    LinearLayoutManager fontLayoutManager, colorLayoutManager;
    TextView fontTextView, shadowTextView, colorTextView;
    private AutoFitEditText textEditText;
    LinearLayout mainTextLayout;
    TextView saveButton;
    private FloatingActionButton addTextFab;
    private FloatingActionButton addStickerFab;
    private String framePath;
    /**
     * 1 while the text-colour tab is open and 2 while the shadow tab is open. ColorAdapter uses it
     * to pick the preference key, "position1" or "position2", in which it reads and stores the
     * highlighted swatch.
     */
    int colorMode = 1;
    private int selectedColor;
    SeekBar shadowOpacitySeekBar, colorOpacitySeekBar;
    RelativeLayout itemLayout, doneLayout, addLayout;
    Animation slideInAnim, slideOutAnim;
    TextView titleText, subtitleText;
    /**
     * Written by fitImageToLayout once the photo container has been laid out. The cropped photo is
     * scaled to scaledWidth by scaledHeight.
     */
    private int viewWidth;
    private int viewHeight;
    private int bitmapWidth;
    private int bitmapHeight;
    private int scaledWidth;
    private int scaledHeight;
    private Matrix frameMatrix;
    private float matrixScale;
    private String fontName;
    private String stickerMode = "colored";
    /**
     * When true, confirmText updates the last child of stickerLayer instead of adding a new text
     * sticker, then clears the flag.
     */
    private boolean reuseSticker = false;
    private String sampleText = "ABC";
    LinearLayout effectLayout;
    private ArrayList<Bitmap> effectBitmaps;
    RecyclerView effectRecycler;
    private EffectAdapter effectAdapter;
    /**
     * 1 sends a colour pick to the text colour and shows the opacity bar. 2 sends it to the shadow
     * colour and shows the shadow bar.
     */
    private int panelMode = 1;
    RelativeLayout photoLayout, mainLayout;
    ImageView photoImage, frameImage;

    /**
     * Renders the view into a new ARGB_8888 bitmap the size of the view. It returns null for a
     * null view, and also when creation or drawing throws; for example, a view that has not been
     * laid out has zero width, and createBitmap rejects that.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } catch (Exception e) {
            }
        }
        // Only asks the VM to collect garbage after allocating a full-size bitmap. The result does
        // not depend on it.
        System.gc();
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames_edit);

        displayMetrics = getResources().getDisplayMetrics();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        textProps = new TextInfo();
        saveButton = (TextView) findViewById(R.id.save);
        titleText = (TextView) findViewById(R.id.text);
        subtitleText = (TextView) findViewById(R.id.text2);
        itemLayout = (RelativeLayout) findViewById(R.id.linear_item);
        doneLayout = (RelativeLayout) findViewById(R.id.linear_done);
        addLayout = (RelativeLayout) findViewById(R.id.linear_add);
        fabMenu = (FloatingActionMenu) findViewById(R.id.menu_item);
        addFiltersFab = (FloatingActionButton) findViewById(R.id.add_filters);
        addTextFab = (FloatingActionButton) findViewById(R.id.add_text);
        addStickerFab = (FloatingActionButton) findViewById(R.id.add_sticker);
        photoLayout = (RelativeLayout) findViewById(R.id.relative);
        mainLayout = (RelativeLayout) findViewById(R.id.relative_main);
        photoImage = (ImageView) findViewById(R.id.image);
        doneFab = (FloatingActionButton) findViewById(R.id.done);
        stickerLayer = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        itemLayout.setVisibility(View.GONE);
        fabMenu.hideMenu(true);
        frameImage = (ImageView) findViewById(R.id.frame);
        addFab = (FloatingActionButton) findViewById(R.id.add);
        // The launching intent must carry a "path" extra. It names the frame image file used for
        // display, for sizing the container, for the favourite check and for the first effect
        // thumbnail.
        framePath = getIntent().getExtras().getString("path");
        frameImage.setImageBitmap(BitmapFactory.decodeFile(framePath));
        // Touches on the photo go to a MultiTouchListener, which reports back through the
        // TouchCallbackListener methods of this activity, such as onPhotoClick.
        photoImage.setOnTouchListener(new MultiTouchListener(this));
        // The frame is decoded a second time here only to read its size. fitImageToLayout waits
        // for layout before using it, because the container's size is still unknown during
        // onCreate.
        fitImageToLayout(BitmapFactory.decodeFile(framePath), photoLayout);
        favCheckBox = (CheckBox) findViewById(R.id.fav_checkbox);
        // Loading only when the key exists keeps favoriteList a non-null empty list on first use,
        // because Gson returns null for null JSON.
        if (prefs.contains("fav_list_frames")){
            loadFavorites();
        }
        if (favoriteList.contains(framePath)) {
            favCheckBox.setChecked(true);
        } else {
            favCheckBox.setChecked(false);
        }
        favCheckBox.setButtonDrawable(R.drawable.check_uncheck);
        // Unchecking removes the first entry equal to this frame's path and saves. Checking adds
        // the path only if it is absent, so the stored list holds no duplicates, then saves and
        // reloads it from preferences.
        favCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    favCheckBox.setButtonDrawable(R.drawable.check_uncheck);
                    for (int i = 0; i < favoriteList.size(); i++) {
                        if (favoriteList.get(i).equals(framePath)) {
                            favoriteList.remove(i);
                            saveFavorites();
                            break;
                        }
                    }
                } else {
                    favCheckBox.setButtonDrawable(R.drawable.check_uncheck);
                    if (!favoriteList.contains(framePath)) {
                        favoriteList.add(framePath);
                        saveFavorites();
                        loadFavorites();
                    }
                }
            }
        });
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        // Gives the main layout a 15 px top margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 0);
        mainLayout.setLayoutParams(params);
        // Any sticker border is hidden first, then a chooser for any image type opens. Its result
        // comes back through pickRequest and leads to cropping.
        addFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearStickerSelection();
                Intent i = new Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select a file"), pickRequest);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Borders are hidden before the capture so no selection frame is drawn into the
                // saved image.
                clearStickerSelection();
                savedBitmap = captureView(photoLayout);
                final String path = saveBitmap(savedBitmap);
                // saveBitmap returns null when writing failed, and the save stops here with a
                // message instead of opening ShareActivity without a file.
                if (path == null) {
                    Toast.makeText(FramesSelectionActivity.this, "Saving failed, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SplashScreen.interstitialAd != null) {
                    // The listener is set before any show call below. Closing the ad then opens
                    // ShareActivity with the saved path, counts the showing, restarts
                    // SplashScreen's load timer if it exists, and requests the next interstitial.
                    SplashScreen.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent i = new Intent(FramesSelectionActivity.this, ShareActivity.class);
                            i.putExtra("filepath", path);
                            startActivity(i);
                            SplashScreen.adShownCount++;
                            if (SplashScreen.loadTimer != null)
                                SplashScreen.loadTimer.start();
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
                            SplashScreen.interstitialAd.loadAd(adRequest);
                        }
                    });
                } else {
                    Intent i = new Intent(FramesSelectionActivity.this, ShareActivity.class);
                    i.putExtra("filepath", path);
                    startActivity(i);
                }
                // With adCooldownOver false, only a save while adShownCount is still 0 enters the
                // ad branch. With adCooldownOver true, only saves after at least one counted
                // showing do. Every other combination opens ShareActivity directly with the saved
                // path, unless no interstitial is held and the branch above has opened it already.
                if ((!SplashScreen.adCooldownOver && SplashScreen.adShownCount == 0) || (SplashScreen.adCooldownOver && SplashScreen.adShownCount > 0)) {
                    if (SplashScreen.interstitialAd != null) {
                        // If the ad has not finished loading, the close listener would never fire,
                        // so ShareActivity opens here straight away.
                        if (SplashScreen.interstitialAd.isLoaded()) {
                            SplashScreen.interstitialAd.show();
                        } else {
                            Intent i = new Intent(FramesSelectionActivity.this, ShareActivity.class);
                            i.putExtra("filepath", path);
                            startActivity(i);
                        }
                    }
                } else if (SplashScreen.interstitialAd != null) {
                    Intent i = new Intent(FramesSelectionActivity.this, ShareActivity.class);
                    i.putExtra("filepath", path);
                    startActivity(i);
                }
            }
        });
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // "Add Photo" doubles as a marker: the photo-click handlers leave the title alone while it
        // is still shown, and the crop result replaces it.
        getSupportActionBar().setTitle("Add Photo");
        Drawable arrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        this.getSupportActionBar().setHomeAsUpIndicator(arrow);
        toolbar.setTitleTextColor(Color.WHITE);
        colorBgRv = (RecyclerView) findViewById(R.id.color_bg_rv);
        fontRv = (RecyclerView) findViewById(R.id.font_rv);
        shadowOpacitySeekBar = (SeekBar) findViewById(R.id.shadowOpacity);
        colorOpacitySeekBar = (SeekBar) findViewById(R.id.color_opacity);
        textTopLayout = (RelativeLayout) findViewById(R.id.text_top_linear);
        mainTextLayout = (LinearLayout) findViewById(R.id.maintext);
        fontsButton = (LinearLayout) findViewById(R.id.fonts);
        colorsButton = (LinearLayout) findViewById(R.id.colors);
        shadowButton = (LinearLayout) findViewById(R.id.shadow);
        fontVisibilityLayout = (LinearLayout) findViewById(R.id.font_visibility);
        fontVisibilityLayout = (LinearLayout) findViewById(R.id.font_visibility);
        colorBgVisibilityLayout = (RelativeLayout) findViewById(R.id.color_bg_visibility);
        fontTextView = (TextView) findViewById(R.id.text_font);
        colorTextView = (TextView) findViewById(R.id.text_color);
        shadowTextView = (TextView) findViewById(R.id.text_shadow);
        RelativeLayout.LayoutParams doneParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The done button's bottom margin scales with screen width; on a 1080 px wide screen it is
        // 1080 / 3.3, cast to 327 px.
        doneParam.setMargins(0, 0, 15, (int) (displayMetrics.widthPixels / 3.3f));
        doneLayout.setLayoutParams(doneParam);
        // The text-editing strip spans the screen width and is a fifth of it tall, so 1080 px
        // gives 1080 by 216.
        textTopLayout.getLayoutParams().width = displayMetrics.widthPixels;
        textTopLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 5.0f);
        fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontRv.setLayoutManager(fontLayoutManager);
        // Font picks come back through onFontSelected.
        fontAdapter = new FontAdapter(0, this, sampleText);
        fontRv.setAdapter(fontAdapter);
        colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorBgRv.setLayoutManager(colorLayoutManager);
        // Each entry of AdUtils.colorList is a colour string that ColorAdapter parses with
        // Color.parseColor.
        colorAdapter = new ColorAdapter(AdUtils.colorList);
        colorBgRv.setAdapter(colorAdapter);
        effectLayout = (LinearLayout) findViewById(R.id.effect_layout);
        effectBitmaps = new ArrayList<>();
        effectRecycler = findViewById(R.id.effect_color_recycler);
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with an empty list. EffectPreviewTask fills it each time the effects
        // panel opens, and a tap comes back through onEffectSelected.
        effectAdapter = new EffectAdapter(this, effectBitmaps, 0);
        effectRecycler.setAdapter(effectAdapter);
        // Resets the stored swatch highlights on every creation: index 0 for text colour and index
        // 4 for shadow. ColorAdapter reads them back when it binds rows, and commit writes them at
        // once.
        prefsEditor.putInt("position2", 4);
        prefsEditor.putInt("position1", 0);
        prefsEditor.commit();
        // panelMode starts at 1, so the opacity bar is shown and the shadow bar is hidden.
        if (panelMode == 2) {
            shadowOpacitySeekBar.setVisibility(View.VISIBLE);
            colorOpacitySeekBar.setVisibility(View.GONE);
        } else {
            colorOpacitySeekBar.setVisibility(View.VISIBLE);
            shadowOpacitySeekBar.setVisibility(View.GONE);
        }
        // Starts at 5 to match the default shadowRadius of a new text sticker.
        shadowOpacitySeekBar.setProgress(5);
        shadowOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only text stickers with a visible border take the new shadow value, and
                // shadowRadius changes only when such a sticker exists.
                int stickerCount = stickerLayer.getChildCount();
                for (int i = 0; i < stickerCount; i++) {
                    View view = stickerLayer.getChildAt(i);
                    if (view instanceof TextStickerView) {
                        TextStickerView holder = (TextStickerView) view;
                        if (holder.getBorderVisibility()) {
                            holder.setTextShadowProg(progress);
                            shadowRadius = progress;
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 255 is full opacity and matches the textAlpha default.
        colorOpacitySeekBar.setProgress(255);
        colorOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same selection rule as the shadow bar. The value goes to the text alpha of the
                // selected text stickers.
                int stickerCount = stickerLayer.getChildCount();
                for (int i = 0; i < stickerCount; i++) {
                    View view = stickerLayer.getChildAt(i);
                    if (view instanceof TextStickerView) {
                        TextStickerView holder = (TextStickerView) view;
                        if (holder.getBorderVisibility()) {
                            holder.setTextAlpha(progress);
                            textAlpha = progress;
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        doneFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onBackPressed runs first while the done button is still visible, so it takes its
                // first branch and restores the main controls. Borders are then cleared and the
                // save button shown.
                FramesSelectionActivity.this.onBackPressed();
                clearStickerSelection();
                saveButton.setVisibility(View.VISIBLE);
            }
        });
        // Switches the text strip to the font list and highlights the fonts tab. The colour list
        // is hidden.
        fontsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textTopLayout.setVisibility(View.VISIBLE);
                mainTextLayout.setVisibility(View.VISIBLE);
                fontVisibilityLayout.setVisibility(View.VISIBLE);
                fontTextView.setTextColor(getResources().getColor(R.color.skyblue));
                colorTextView.setTextColor(Color.BLACK);
                shadowTextView.setTextColor(Color.BLACK);
                colorTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paint_brush, 0, 0, 0);
                fontTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fonts, 0, 0, 0);
                shadowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_format_shapes_black_24dp, 0, 0, 0);
                colorBgVisibilityLayout.setVisibility(View.GONE);
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh layout manager and adapter make every swatch bind again. The rows are
                // bound after this handler has set colorMode to 2, so they read the shadow
                // highlight under "position2".
                colorLayoutManager = new LinearLayoutManager(FramesSelectionActivity.this, LinearLayoutManager.HORIZONTAL, false);
                colorBgRv.setLayoutManager(colorLayoutManager);
                colorAdapter = new ColorAdapter(AdUtils.colorList);
                colorBgRv.setAdapter(colorAdapter);
                colorMode = 2;
                prefs.getInt("position2", 0);
                colorBgRv.startAnimation(AnimationUtils.loadAnimation(FramesSelectionActivity.this, R.anim.sticker_scale_zoom_out));
                textTopLayout.setVisibility(View.VISIBLE);
                mainTextLayout.setVisibility(View.VISIBLE);
                // panelMode 2 makes applyColor set the shadow colour, and the shadow bar replaces
                // the opacity bar.
                panelMode = 2;
                shadowTextView.setTextColor(getResources().getColor(R.color.skyblue));
                fontTextView.setTextColor(Color.BLACK);
                colorTextView.setTextColor(Color.BLACK);
                colorTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paint_brush, 0, 0, 0);
                fontTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_text_fields_black_24dp, 0, 0, 0);
                shadowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shadow, 0, 0, 0);
                shadowOpacitySeekBar.setVisibility(View.VISIBLE);
                colorOpacitySeekBar.setVisibility(View.GONE);
                colorBgVisibilityLayout.setVisibility(View.VISIBLE);
                fontVisibilityLayout.setVisibility(View.GONE);
            }
        });
        colorsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirrors the shadow tab with colorMode and panelMode 1, so the swatches show and
                // store the text-colour highlight and colour picks go to the text.
                colorLayoutManager = new LinearLayoutManager(FramesSelectionActivity.this, LinearLayoutManager.HORIZONTAL, false);
                colorBgRv.setLayoutManager(colorLayoutManager);
                colorAdapter = new ColorAdapter(AdUtils.colorList);
                colorBgRv.setAdapter(colorAdapter);
                prefs.getInt("position1", 0);
                colorMode = 1;
                colorBgRv.startAnimation(AnimationUtils.loadAnimation(FramesSelectionActivity.this, R.anim.sticker_scale_zoom_out));
                textTopLayout.setVisibility(View.VISIBLE);
                mainTextLayout.setVisibility(View.VISIBLE);
                panelMode = 1;
                colorTextView.setTextColor(getResources().getColor(R.color.skyblue));
                fontTextView.setTextColor(Color.BLACK);
                shadowTextView.setTextColor(Color.BLACK);
                shadowOpacitySeekBar.setVisibility(View.GONE);
                colorOpacitySeekBar.setVisibility(View.VISIBLE);
                colorTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.colors, 0, 0, 0);
                fontTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_text_fields_black_24dp, 0, 0, 0);
                shadowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_format_shapes_black_24dp, 0, 0, 0);
                colorBgVisibilityLayout.setVisibility(View.VISIBLE);
                fontVisibilityLayout.setVisibility(View.GONE);
            }
        });
        addFiltersFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Effects mode hides the favourite box, the FAB menu and the item bar, and shows
                // the done button. The save button fades out and is hidden when the fade ends.
                clearStickerSelection();
                favCheckBox.setVisibility(View.GONE);
                getSupportActionBar().setTitle("Apply Effects");
                fabMenu.hideMenu(true);
                itemLayout.setVisibility(View.GONE);
                if (fabMenu.isMenuHidden()) {
                    doneFab.setVisibility(View.VISIBLE);
                    doneLayout.setVisibility(View.VISIBLE);
                }
                Animation fabOutAnimation = AnimationUtils.loadAnimation(FramesSelectionActivity.this, R.anim.fab_alpha_out);
                saveButton.startAnimation(fabOutAnimation);
                fabOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        saveButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                effectLayout.setVisibility(View.VISIBLE);
                // The thumbnails are made from a capture of the whole photo container, with photo,
                // frame and stickers together. onEffectSelected then filters the separate photo
                // and frame captures.
                new EffectPreviewTask(getLayoutBitmap(photoLayout)).execute();
            }
        });
        addStickerFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The chosen sticker's file path comes back in onActivityResult under
                // stickerRequest.
                startActivityForResult(new Intent(FramesSelectionActivity.this, Sticker_Selection.class), stickerRequest);
            }
        });
        addTextFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearStickerSelection();
                // A new dialog is built on every tap, and textEditText is rebound to its field.
                // The IME Go action and the done button both end in confirmText.
                textDialog = new Dialog(FramesSelectionActivity.this);
                // requestFeature has to run before setContentView, or the window rejects it.
                textDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                textDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                textDialog.setContentView(R.layout.custom_dialog_text);
                // Not cancelable, so back does not close the dialog by itself. The key listener
                // below handles back.
                textDialog.setCancelable(false);
                textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                textDialog.getWindow().setGravity(Gravity.CENTER);
                RelativeLayout textLayout = (RelativeLayout) textDialog.findViewById(R.id.dialog_layout);
                textEditText = (AutoFitEditText) textDialog.findViewById(R.id.edittext_dialog);
                textEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_GO) {
                            confirmText();
                            return true;
                        }
                        return false;
                    }
                });
                // The field gets focus before the keyboard is forced open, so typing goes straight
                // into it.
                textEditText.requestFocus();
                showKeyboard();
                textDialog.findViewById(R.id.donetext_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmText();
                    }
                });
                textDialog.findViewById(R.id.canceltext_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textDialog.dismiss();
                        hideKeyboard();
                    }
                });
                textDialog.show();
                textDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Reacting only to an uncancelled key release keeps one back press from
                        // both closing the dialog and reaching the activity as a press.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                dialog.dismiss();
                                textEditText.clearFocus();
                                textEditText.clearComposingText();
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        });
        // Does the same as onPhotoClick: a tap on the container leaves the text panel and brings
        // back the FAB menu, item bar, save button and favourite box.
        photoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearStickerSelection();
                // The title stays unchanged while the effects panel is open, or while
                // getSupportActionBar().getTitle() still equals "Add Photo" (no photo added yet).
                if (!(effectLayout.getVisibility() == View.VISIBLE) && !getSupportActionBar().getTitle().equals("Add Photo")) {
                    setTitleAnimated("Photo Frame Editor");
                }
                if (mainTextLayout.getVisibility() == View.VISIBLE) {
                    doneLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.VISIBLE);
                    fabMenu.showMenu(true);
                    textTopLayout.setVisibility(View.GONE);
                    mainTextLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    favCheckBox.startAnimation(AnimationUtils.loadAnimation(FramesSelectionActivity.this, R.anim.fab_alpha_in));
                    favCheckBox.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Writes the whole list as one JSON string. apply writes it to disk in the background.
     */
    private void saveFavorites() {
        Gson gson = new Gson();
        String json = gson.toJson(favoriteList);
        prefsEditor.putString("fav_list_frames", json);
        prefsEditor.apply();
    }

    /**
     * Builds a new list from the stored JSON. With no stored key the result is null, which is why
     * onCreate checks the key first.
     */
    public void loadFavorites() {
        favoriteList = new ArrayList<>();
        Gson gson = new Gson();
        String json = prefs.getString("fav_list_frames", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        favoriteList = gson.fromJson(json, type);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step one: the picked image's URI goes to CropActivity as the "uri" extra.
        if (requestCode == pickRequest && resultCode == Activity.RESULT_OK) {
            Intent cropIntent = new Intent(FramesSelectionActivity.this, CropActivity.class);
            cropIntent.putExtra("uri", data.getData());
            startActivityForResult(cropIntent, cropRequest);
        }
        // Step two: the cropped image comes back through the static AdUtils.croppedBitmap, not
        // through the intent. It is scaled to the size found by fitImageToLayout, so layout must
        // already have run. A missing bitmap or a zero size throws, and the catch leaves the
        // screen as it was.
        if (requestCode == cropRequest && resultCode == Activity.RESULT_OK) {
            try {
                AdUtils.croppedBitmap = Bitmap.createScaledBitmap(AdUtils.croppedBitmap, scaledWidth, scaledHeight, true);
                photoImage.setImageBitmap(AdUtils.croppedBitmap);
                setTitleAnimated("Photo Frame Editor");
                addFab.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                // Opens the FAB menu after 1.2 s and, after 3 s, labels it "Add" and closes it
                // again, showing the user where the tools are.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fabMenu.open(true);
                    }
                }, 1200);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fabMenu.setMenuButtonLabelText("Add");
                        fabMenu.close(true);
                    }
                }, 3000);
                fabMenu.showMenu(true);
                itemLayout.setVisibility(View.VISIBLE);
                // draw() renders the new bitmap at once, so these captures hold the cropped photo
                // with no effect yet applied.
                photoSnapshot = captureView(photoImage);
                frameSnapshot = captureView(frameImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Step three: the sticker file is decoded and added with empty path and file names.
        if (requestCode == stickerRequest && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            Bitmap sticker = BitmapFactory.decodeFile(path);
            System.out.println("BitmapFactory.decodeFile(path)" + sticker);
            addSticker("", "", BitmapFactory.decodeFile(path));
        }
    }

    /**
     * Adds a 140 dp square image sticker and selects it by showing its border, after clearing
     * every other selection. Both coordinates come from the screen width: at density 3 on a 1080
     * px screen, 70 dp is 210 px, so the sticker sits at 330, 330 and is 420 px wide.
     */
    private void addSticker(String stkrPath, String stkrFile, Bitmap bitmap) {
        clearStickerSelection();
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setPosX(displayMetrics.widthPixels / 2 - DisplayUtils.dpToPx(this, 70));
        componentInfo.setPosY(displayMetrics.widthPixels / 2 - DisplayUtils.dpToPx(this, 70));
        componentInfo.setWidth(DisplayUtils.dpToPx(this, 140));
        componentInfo.setHeight(DisplayUtils.dpToPx(this, 140));
        componentInfo.setRotation(0.0f);
        componentInfo.setStickerPath(stkrPath);
        componentInfo.setBitmap(bitmap);
        componentInfo.setType("STICKER");
        componentInfo.setOpacity(255);
        componentInfo.setColor(0);
        componentInfo.setColorType(stickerMode);
        componentInfo.setStickerFile(stkrFile);
        componentInfo.setOffset("0,0");
        ImageStickerView stkr = new ImageStickerView(this);
        stkr.setComponentInfo(componentInfo);
        // View.generateViewId exists only from API 17, so older devices keep the default id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            stkr.setId(View.generateViewId());
        }
        fabMenu.close(true);
        stickerLayer.addView(stkr);
        stkr.setOnTouchCallbackListener(this);
        stkr.setBorderVisibility(true);
    }

    /**
     * The first TextView among the toolbar's children is taken as the title. If there is none, a
     * detached plain View comes back, and setTitleAnimated skips its animation.
     */
    private View findToolbarTitle() {
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                return child;
            }
        }
        return new View(this);
    }

    // Fades the toolbar title out, swaps the text, then fades it back in.
    private void setTitleAnimated(final String title) {
        // The new title is set only when the 250 ms fade-out ends, so getTitle still returns the
        // old text during the fade.
        final View titleView = findToolbarTitle();
        if (titleView instanceof TextView) {
            AlphaAnimation titleOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            titleOutAnimation.setDuration(250);
            titleOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    FramesSelectionActivity.this.getSupportActionBar().setTitle(title);
                    final AlphaAnimation titleInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    titleInAnimation.setDuration(250);
                    titleView.startAnimation(titleInAnimation);
                }
            });
            // Asking for the title already shown does nothing.
            if (!this.getSupportActionBar().getTitle().equals(title)) {
                titleView.startAnimation(titleOutAnimation);
            }
        }
    }

    // Once laid out, resizes the layout to the bitmap's aspect ratio and centers it.
    public void fitImageToLayout(final Bitmap bit, final RelativeLayout view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                try {
                    viewWidth = view.getWidth();
                    viewHeight = view.getHeight();
                    bitmapWidth = bit.getWidth();
                    bitmapHeight = bit.getHeight();
                    // Removed on the first pass, so the resize runs once. Its own setLayoutParams
                    // would otherwise trigger the listener again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Wide frame: fill the width and scale the height. A 1000 by 1500 container
                    // and an 800 by 600 frame give 1000 by 750. Integer division truncates.
                    if (bitmapWidth > bitmapHeight) {
                        scaledWidth = viewWidth;
                        scaledHeight = viewWidth * bitmapHeight / bitmapWidth;
                    } else if (bitmapWidth < bitmapHeight) {
                        scaledWidth = viewHeight * bitmapWidth / bitmapHeight;
                        scaledHeight = viewHeight;
                        if (scaledWidth > viewWidth) {
                            scaledWidth = viewWidth;
                            scaledHeight = viewWidth * bitmapHeight / bitmapWidth;
                        }
                    } else {
                        // A square frame takes the container width for both sides.
                        scaledHeight = scaledWidth = viewWidth;
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    view.setLayoutParams(params);
                    // Ratio of container width to frame width, so 1000 over 800 gives 1.25.
                    matrixScale = (float) scaledWidth / bitmapWidth;
                    frameMatrix = new Matrix();
                    frameMatrix.setScale(matrixScale, matrixScale);
                    float[] matrixValues = new float[9];
                    frameMatrix.getValues(matrixValues);
                    frameMatrix.postTranslate(-matrixValues[Matrix.MTRANS_X], -matrixValues[Matrix.MTRANS_Y]);
                    view.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Bitmap.createBitmap copies the cached image before the drawing cache is switched off and
     * released, so the caller keeps a usable bitmap.
     */
    public Bitmap getLayoutBitmap(RelativeLayout view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * The photo and the frame are filtered separately with the same effect number, always starting
     * from the captures taken after the crop.
     */
    @Override
    public Void onEffectSelected(int pos) {
        photoImage.setImageBitmap(ImageEffects.applyEffect(pos, photoSnapshot));
        frameImage.setImageBitmap(ImageEffects.applyEffect(pos, frameSnapshot));
        return null;
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is hidden explicitly, as hideKeyboard does.
     */
    public void showKeyboard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Uses the window token of the dialog's text field, so it needs a text dialog to have been
     * opened first.
     */
    public void hideKeyboard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditText.getWindowToken(), 0);
    }

    public void confirmText() {
        // Only an exactly empty field is refused. Text made only of spaces still becomes a
        // sticker.
        if (textEditText.getText().toString().equals("")) {
            View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
            TextView text = (TextView) layout.findViewById(R.id.toasttext);
            text.setText("Please add text.. ");
            Toast toast = new Toast(FramesSelectionActivity.this);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setView(layout);
            toast.show();
        } else {
            // If the text panel was closed, it opens on the font tab.
            if (mainTextLayout.getVisibility() == View.GONE) {
                mainTextLayout.setVisibility(View.VISIBLE);
                textTopLayout.setVisibility(View.VISIBLE);
                fontVisibilityLayout.setVisibility(View.VISIBLE);
                colorBgVisibilityLayout.setVisibility(View.GONE);
                fontTextView.setTextColor(getResources().getColor(R.color.skyblue));
                colorTextView.setTextColor(Color.BLACK);
                shadowTextView.setTextColor(Color.BLACK);
                colorTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paint_brush, 0, 0, 0);
                fontTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fonts, 0, 0, 0);
                shadowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_format_shapes_black_24dp, 0, 0, 0);
            }
            getSupportActionBar().setTitle("Add Text");
            doneFab.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.VISIBLE);
            Animation fabOutAnimation = AnimationUtils.loadAnimation(FramesSelectionActivity.this, R.anim.fab_alpha_out);
            saveButton.startAnimation(fabOutAnimation);
            // One Animation object drives both views, and its end listener hides both together.
            favCheckBox.startAnimation(fabOutAnimation);
            fabOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    saveButton.setVisibility(View.GONE);
                    favCheckBox.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            fabMenu.hideMenu(true);
            itemLayout.setVisibility(View.GONE);
            colorBgVisibilityLayout.setVisibility(View.GONE);
            int stickerCount = stickerLayer.getChildCount();
            for (int i = 0; i < stickerCount; i++) {
                View view = stickerLayer.getChildAt(i);
                if (view instanceof TextStickerView) {
                    TextStickerView holder = (TextStickerView) view;
                    holder.setBorderVisibility(true);
                }
                if (view instanceof ImageStickerView) {
                    ImageStickerView holder = (ImageStickerView) view;
                    holder.setBorderVisibility(false);
                }
            }
            hideKeyboard();
            textDialog.dismiss();
            clearStickerSelection();

            // Resets the style fields so a new sticker does not take over colour, alpha or shadow
            // changes made to an earlier sticker.
            textStyle = 0;
            textShadowColor = Color.BLACK;
            textColor = Color.WHITE;
            textAlpha = 255;
            shadowRadius = 5;
            shadowOffset = "0";
            shadowAlpha = 255;

            // Line breaks become spaces, so the sticker holds one line of text.
            String txt = textEditText.getText().toString().replace("\n", " ");
            // The box is 200 dp by 100 dp and starts 100 dp left of and above the layer's centre.
            // A 1000 by 1000 layer at density 3 gives position 200, 200 and size 600 by 300.
            textProps.setPosX(stickerLayer.getWidth() / 2 - DisplayUtils.dpToPx(this, 100));
            textProps.setPosY(stickerLayer.getHeight() / 2 - DisplayUtils.dpToPx(this, 100));
            textProps.setWidth(DisplayUtils.dpToPx(this, 200));
            textProps.setHeight(DisplayUtils.dpToPx(this, 100));
            textProps.setText(txt);
            // Font index 0, which is also the first entry that FontAdapter is built with.
            textProps.setFontName(AdUtils.getFontName(0));
            textProps.setTextColor(textColor);
            textProps.setTextAlpha(textAlpha);
            textProps.setShadowColor(textShadowColor);
            textProps.setShadowProg(shadowRadius);
            textProps.setTextStyle(textStyle);
            textProps.setShadowOffset(shadowOffset);
            textProps.setShadowAlpha(shadowAlpha);
            textProps.setRotation(textRotation);
            textProps.setBackgroundName("");
            // The last child of stickerLayer must be a text sticker here, or the cast throws.
            if (reuseSticker) {
                ((TextStickerView) stickerLayer.getChildAt(stickerLayer.getChildCount() - 1)).setTextInfo(textProps, false);
                ((TextStickerView) stickerLayer.getChildAt(stickerLayer.getChildCount() - 1)).setBorderVisibility(true);
                reuseSticker = false;
            } else {
                // The sticker is added to the layer before it gets its text. Its visible border
                // makes it the selected sticker, so the font, colour and seek-bar edits that
                // follow apply to it.
                textSticker = new TextStickerView(this);
                stickerLayer.addView(textSticker);
                textSticker.setTextInfo(textProps, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textSticker.setId(View.generateViewId());
                }
                textSticker.setOnTouchCallbackListener(this);
                textSticker.setBorderVisibility(true);
            }
        }
    }

    /**
     * Steps back one level at a time. An open text or effects mode with the done button shown
     * returns to the main controls and hides the effects panel; otherwise an open text strip is
     * closed; otherwise an open FAB menu is closed; only then does the activity finish.
     */
    @Override
    public void onBackPressed() {
        clearStickerSelection();
        if (doneFab.getVisibility() == View.VISIBLE) {
            doneFab.setVisibility(View.GONE);
            Animation fabInAnimation = AnimationUtils.loadAnimation(FramesSelectionActivity.this, R.anim.fab_alpha_in);
            favCheckBox.startAnimation(fabInAnimation);
            favCheckBox.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.startAnimation(fabInAnimation);
            doneLayout.setVisibility(View.GONE);
            fabMenu.showMenu(true);
            itemLayout.setVisibility(View.VISIBLE);
            textTopLayout.setVisibility(View.GONE);
            mainTextLayout.setVisibility(View.GONE);
            setTitleAnimated("Photo Frame Editor");
            effectLayout.setVisibility(View.GONE);
        } else if (textTopLayout.getVisibility() == View.VISIBLE) {
            textTopLayout.setVisibility(View.GONE);
            mainTextLayout.setVisibility(View.GONE);
            Animation fabInAnimation = AnimationUtils.loadAnimation(FramesSelectionActivity.this, R.anim.fab_alpha_in);
            favCheckBox.startAnimation(fabInAnimation);
            favCheckBox.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.startAnimation(fabInAnimation);
            fabMenu.showMenu(true);
            setTitleAnimated("Photo Frame Editor");
            itemLayout.setVisibility(View.VISIBLE);
        } else if (fabMenu.isOpened()) {
            fabMenu.close(true);
            itemLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The border is the selection flag read by the seek bars, onFontSelected and applyColor, so
     * after this call none of those edits reaches any sticker. The null check covers calls made
     * before onCreate has bound the layer.
     */
    public void clearStickerSelection() {
        if (stickerLayer != null) {
            int stickerCount = stickerLayer.getChildCount();
            for (int i = 0; i < stickerCount; i++) {
                View view = stickerLayer.getChildAt(i);
                if (view instanceof TextStickerView) {
                    TextStickerView holder = (TextStickerView) view;
                    holder.setBorderVisibility(false);
                }
                if (view instanceof ImageStickerView) {
                    ImageStickerView holder = (ImageStickerView) view;
                    holder.setBorderVisibility(false);
                }
            }
        }
    }

    /**
     * Touching a text sticker switches to text editing, and if the strip was hidden it opens on
     * the font tab with the other controls faded out. Touching an image sticker while the done
     * button is showing returns to the main controls.
     */
    @Override
    public void onTouchDown(View view) {
        clearStickerSelection();
        if (view instanceof TextStickerView) {
            getSupportActionBar().setTitle("Add Text");
            if (textTopLayout.getVisibility() == View.GONE) {
                textTopLayout.setVisibility(View.VISIBLE);
                mainTextLayout.setVisibility(View.VISIBLE);
                fabMenu.hideMenu(true);
                effectLayout.setVisibility(View.GONE);
                itemLayout.setVisibility(View.GONE);
                Animation fabOutAnimation = AnimationUtils.loadAnimation(FramesSelectionActivity.this, R.anim.fab_alpha_out);
                saveButton.startAnimation(fabOutAnimation);
                favCheckBox.startAnimation(fabOutAnimation);
                fabOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        saveButton.setVisibility(View.GONE);
                        favCheckBox.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                doneFab.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.VISIBLE);
                fontVisibilityLayout.setVisibility(View.VISIBLE);
                fontTextView.setTextColor(getResources().getColor(R.color.skyblue));
                colorTextView.setTextColor(Color.BLACK);
                shadowTextView.setTextColor(Color.BLACK);
                colorTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paint_brush, 0, 0, 0);
                fontTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fonts, 0, 0, 0);
                shadowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_format_shapes_black_24dp, 0, 0, 0);
                colorBgVisibilityLayout.setVisibility(View.GONE);
            }
        }
        if (view instanceof ImageStickerView) {
            if (doneFab.getVisibility() == View.VISIBLE) {
                doneFab.setVisibility(View.GONE);
                doneLayout.setVisibility(View.GONE);
                fabMenu.close(true);
                fabMenu.showMenu(true);
                itemLayout.setVisibility(View.VISIBLE);
                textTopLayout.setVisibility(View.GONE);
                mainTextLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                favCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rotating, scaling, moving, releasing and deleting stickers need no reaction from the
     * activity, so these callbacks are empty.
     */
    @Override
    public void onRotateDown(View view) {

    }

    @Override
    public void onDelete(View view) {

    }

    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }

    @Override
    public void onScaleDown(View view) {

    }

    @Override
    public void onTouchUp(View view) {

    }

    @Override
    public void onPhotoTouch() {

    }

    /**
     * Called when the photo is tapped. The title is kept while effects are open or before a photo
     * has been added. Leaving the text panel also fades the save button and favourite box back in.
     */
    @Override
    public void onPhotoClick() {
        clearStickerSelection();
        if (!(effectLayout.getVisibility() == View.VISIBLE) && !getSupportActionBar().getTitle().equals("Add Photo")) {
            setTitleAnimated("Photo Frame Editor");
        }
        if (mainTextLayout.getVisibility() == View.VISIBLE) {
            doneLayout.setVisibility(View.GONE);
            itemLayout.setVisibility(View.VISIBLE);
            fabMenu.showMenu(true);
            textTopLayout.setVisibility(View.GONE);
            mainTextLayout.setVisibility(View.GONE);
            saveButton.startAnimation(AnimationUtils.loadAnimation(FramesSelectionActivity.this, R.anim.fab_alpha_in));
            saveButton.setVisibility(View.VISIBLE);
            favCheckBox.startAnimation(AnimationUtils.loadAnimation(FramesSelectionActivity.this, R.anim.fab_alpha_in));
            favCheckBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFontSelected(int pos) {
        // fontName keeps the last pick, and only text stickers with a visible border change font.
        fontName = AdUtils.getFontName(pos);
        int stickerCount = stickerLayer.getChildCount();
        for (int i = 0; i < stickerCount; i++) {
            View view = stickerLayer.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView holder = (TextStickerView) view;
                if (holder.getBorderVisibility()) {
                    holder.setTextFont(fontName);
                }
            }
        }
    }

    @Override
    public void onScaleMove(View view) {

    }

    @Override
    public void onRotateUp(View view) {

    }

    @Override
    public void onScaleUp(View view) {

    }

    // Applies the color to the selected text stickers, as shadow or text color depending on the open panel.
    private void applyColor(int color) {
        selectedColor = color;
        int stickerCount = stickerLayer.getChildCount();
        for (int i = 0; i < stickerCount; i++) {
            View view = stickerLayer.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView holder = (TextStickerView) view;
                if (holder.getBorderVisibility()) {
                    if (panelMode == 2) {
                        holder.setTextShadowColor(color);
                        textShadowColor = color;
                    } else {
                        holder.setTextColor(color);
                        textColor = color;
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuItemCompat.setContentDescription(item, "home button");
        // The toolbar's up arrow runs onBackPressed, so it closes panels one level at a time just
        // like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String saveBitmap(Bitmap bitmap) {
        // The folder is created under the external storage root. If mkdirs fails, the
        // FileOutputStream below throws and the method returns null.
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "All in One Photo Frame Maker"
                + File.separator + ".Creations");
        directory.mkdirs();
        Random r = new Random();
        // The name is "Image-" plus a number from 0 to 9999. A name already taken moves on to the
        // next free number, so no earlier creation is replaced.
        int random = r.nextInt(10000);
        String fname = "Image-" + random + ".jpg";
        File file = new File(directory, fname);
        while (file.exists()) file = new File(directory, "Image-" + (++random) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90, so any transparency in the capture is lost. A null bitmap or
            // write error removes the partial file and returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        // Registers the new file with the media scanner so gallery apps can list it. The
        // completion callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        // This absolute path is what ShareActivity receives as "filepath".
        return file.getAbsolutePath();
    }

    /**
     * An inner class, so it uses the activity's preferences, display metrics, colorMode and
     * applyColor. The highlighted swatch is read from preferences each time a row binds, not kept
     * only in the adapter.
     */
    class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        String[] colors;
        private int selectedPos = 0;
        private int savedPos = 0;
        private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        public ColorAdapter(String[] colors) {
            this.colors = colors;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder viewholder, int position) {
            bindHolder(viewholder, position);
        }

        public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's own root layout parameters are not
            // applied. The sizes are set in bindHolder instead.
            View view = inflater.inflate(R.layout.recycle_layout_color2, null);
            return new ColorViewHolder(view);
        }

        public void bindHolder(ColorViewHolder holder, final int position) {
            try {
                holder.colorIcon.setContentDescription("Colors " + position);
                // Each swatch is a square a ninth of the screen width, 120 px on a 1080 px screen.
                holder.colorIcon.getLayoutParams().width = (int) (displayMetrics.widthPixels / 9.0f);
                holder.colorIcon.getLayoutParams().height = (int) (displayMetrics.widthPixels / 9.0f);
                holder.roundIcon.getLayoutParams().width = (int) (displayMetrics.widthPixels / 9.0f);
                holder.roundIcon.getLayoutParams().height = (int) (displayMetrics.widthPixels / 9.0f);
                // SRC_ATOP tints the icon's own shape with the parsed colour. A colour string that
                // cannot be parsed throws, and the catch leaves that row half bound.
                holder.colorIcon.setColorFilter(Color.parseColor(colors[position]), PorterDuff.Mode.SRC_ATOP);
                holder.colorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped index under the key for the open tab and redraws the
                        // rows so the highlight moves, then applies the colour to the selected
                        // text stickers.
                        selectedPos = position;
                        notifyDataSetChanged();
                        if (colorMode == 1) {
                            prefsEditor.putInt("position1", position);
                            prefsEditor.commit();
                        } else {
                            prefsEditor.putInt("position2", position);
                            prefsEditor.commit();
                        }
                        selectedColor = Color.parseColor(colors[position]);
                        applyColor(selectedColor);
                    }
                });
                if (colorMode == 1) {
                    selectedPos = prefs.getInt("position1", 0);
                    if (selectedPos == position) {
                        holder.selectionIcon.setVisibility(View.VISIBLE);
                        holder.roundIcon.setVisibility(View.VISIBLE);
                        holder.roundIcon.setBackgroundResource(R.drawable.lessrounded_border_white2);
                    } else {
                        holder.selectionIcon.setVisibility(View.GONE);
                        holder.roundIcon.setVisibility(View.GONE);
                        holder.roundIcon.setBackgroundResource(0);
                    }
                } else {
                    // The default of 4 matches the shadow index stored in onCreate.
                    savedPos = prefs.getInt("position2", 4);
                    if (savedPos == position) {
                        holder.selectionIcon.setVisibility(View.VISIBLE);
                        holder.roundIcon.setVisibility(View.VISIBLE);
                        holder.roundIcon.setBackgroundResource(R.drawable.lessrounded_border_white2);
                    } else {
                        holder.selectionIcon.setVisibility(View.GONE);
                        holder.roundIcon.setVisibility(View.GONE);
                        holder.roundIcon.setBackgroundResource(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            private final ImageView selectionIcon;
            private final ImageView colorIcon;
            private final ImageView roundIcon;

            ColorViewHolder(View itemView) {
                super(itemView);
                selectionIcon = (ImageView) itemView.findViewById(R.id.selection_iv);
                colorIcon = (ImageView) itemView.findViewById(R.id.color_iv);
                roundIcon = (ImageView) itemView.findViewById(R.id.round_iv);
            }
        }
    }

    // Builds the effect preview thumbnails; index 0 is the untouched frame image.
    public class EffectPreviewTask extends AsyncTask<Void, Void, Void> {
        Bitmap sourceBitmap;

        /**
         * The source is the capture of the whole photo container, taken on the UI thread before
         * the task starts.
         */
        EffectPreviewTask(Bitmap source) {
            sourceBitmap = source;
        }

        @Override
        protected void onPreExecute() {
        }

        protected Void generate(Void... params) {
            // Fourteen thumbnails, numbered 0 to 13, so each thumbnail's place in the list equals
            // the number used to make it. Number 0 is the plain frame file, and 1 to 13 come from
            // ImageEffects.
            for (int i = 0; i <= 13; i++) {
                final Bitmap preview;
                final boolean first = i == 0;
                if (i == 0) {
                    preview = BitmapFactory.decodeFile(framePath);
                } else {
                    preview = ImageEffects.applyEffect(i, sourceBitmap);
                }
                // Each thumbnail is added on the UI thread, where the adapter reads the list, and
                // the refresh follows it, so previews appear one by one. Clearing before the first
                // means reopening the effects panel rebuilds the list instead of appending to it.
                FramesSelectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (first) effectBitmaps.clear();
                        effectBitmaps.add(preview);
                        effectAdapter.notifyDataSetChanged();
                    }
                });
            }
            return null;
        }

        /**
         * A last refresh once every thumbnail has been posted.
         */
        protected void finishPreview(Void result) {
            super.onPostExecute(result);
            effectAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void[] params) {
            return generate(params);
        }

        @Override
        protected void onPostExecute(Void param) {
            finishPreview(param);
        }
    }
}
