/*
 * Process-wide static values that the screens read directly instead of passing them between each
 * other. The paths are built once, when the class loads, from the external storage root, so every
 * folder and file below shares that root. The path constants are final, while the two download
 * addresses and the flags can be changed at run time. hasInternet is the only member that asks the
 * system anything: it reads the active network from ConnectivityManager.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

/**
 * Values the screens share: the app's folder on external storage, the content and promo files
 * and where they are downloaded from, the built-in categories, colours and fonts, and a few flags.
 */
public class AdUtils {

    /**
     * The app's folder on external storage; the frame, sticker and creation folders are built
     * under it. appFolder, folder, dataDir and baseDir all name it.
     */
    public static final File appFolder = new File(Environment.getExternalStorageDirectory(), "All in One Photo Frame Maker");
    /**
     * These three aliases point at the same File object, so code using any of them reads and
     * writes the same folder.
     */
    public static final File folder = appFolder;
    public static final File dataDir = appFolder;
    public static final File baseDir = appFolder;

    /**
     * The content JSON that Categories_Activity downloads from jsonUrl. framesJson and
     * stickerJsonPath are read by the frame and sticker screens and name the same file.
     */
    public static final String jsonFilePath = appFolder + File.separator + ".Downloadframes" + File.separator + "frames.json";
    /**
     * Both aliases are the same string, so the frame and sticker screens parse one shared
     * download.
     */
    public static final String framesJson = jsonFilePath;
    public static final String stickerJsonPath = jsonFilePath;

    /**
     * Where the content JSON and the promo JSON come from. Not final, so that they can be pointed
     * at another server.
     */
    public static String jsonUrl = "https://firebasestorage.googleapis.com/v0/b/promo-bucket.example/o/frames%2Fframes.json?alt=media&token";
    /**
     * Only the address changes; the downloaded promo file always lands at storeFilePath.
     */
    public static String storeUrl = "https://firebasestorage.googleapis.com/v0/b/promo-bucket.example/o/adds%2Fpramotionaladds.txt?alt=media&token";

    /**
     * LaunchPage's promo cache, which ShareActivity and ExitAddsActivity read too.
     */
    public static final String storeFilePath = Environment.getExternalStorageDirectory() + File.separator + ".PromoCache" + File.separator + "pramotionaladds.txt";

    /**
     * Built-in categories, listed after the downloaded ones; categoryIcons[i] is the drawable of
     * categoryNames[i].
     */
    public static final String[] categoryNames = {"Nature", "Love", "Birthday", "Flowers"};
    /**
     * The two arrays must keep the same length and order, because an index into one is used as an
     * index into the other.
     */
    public static final int[] categoryIcons = {R.drawable.cat_nature, R.drawable.cat_love, R.drawable.cat_birthday, R.drawable.cat_flowers};

    /**
     * Header colours, one picked at random per visit.
     */
    public static final String[] colors = {"#E91E63", "#3F51B5", "#009688", "#FF5722", "#673AB7", "#4CAF50"};

    /**
     * Colour swatches of the editor's text and shadow panels. The editor marks swatch 0 for the
     * text colour (white) and 4 for the shadow colour (black) at start.
     */
    public static final String[] colorList = {"#FFFFFF", "#F44336", "#4CAF50", "#2196F3", "#000000", "#FFEB3B",
            "#FF9800", "#E91E63", "#9C27B0", "#00BCD4", "#795548", "#9E9E9E"};

    /**
     * Font files under assets/fonts.
     */
    public static final String[] fonts = {"DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf", "DejaVuSans-Bold.ttf"};

    /**
     * Starts false. Being static, a value set here lasts as long as the process and is seen by
     * every screen.
     */
    public static boolean downloaded = false;
    /**
     * Starts false and, like downloaded, keeps its value for the life of the process.
     */
    public static boolean storeLoaded = false;
    /**
     * The picture CropActivity hands back to the editor.
     */
    public static Bitmap croppedBitmap;

    /**
     * Returns the asset file name at index i. An index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getFont(int i) {
        return fonts[i];
    }

    /**
     * Returns the same file name as getFont, not a separate display name.
     */
    public static String getFontName(int i) {
        return fonts[i];
    }

    /**
     * True while a network is connected or connecting.
     */
    public static boolean hasInternet(Context context) {
        // getActiveNetworkInfo gives null when no network is active, so the null check makes that
        // case return false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
