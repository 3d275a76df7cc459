/*
 * Shows a two-column grid of photo-frame categories and opens Selection_Activity with the chosen
 * category name in the "type" extra. onCreate reads the saved JSON at AdUtils.jsonFilePath into
 * categories through loadCategories. setupRecyclerView then lists those entries followed by the
 * built-in AdUtils.categoryNames, through CategoryAdapter with native ads from
 * SplashScreen.nativeAds mixed in by buildItemList, or through GridCategoryAdapter when there are
 * none. The toolbar search swaps in a FilteredCategoryAdapter over the same entries, and
 * filterItems keeps positions pointing back into them. When the JSON file is missing, a tap starts
 * CategoryDownloadTask, which fetches AdUtils.jsonUrl, saves it, reloads the grid and then opens
 * the tapped category.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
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
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Categories_Activity extends AppCompatActivity {
    /**
     * Entries read from the saved JSON: first text is the name, second the id, third the image
     * URL. Every combined index in this class puts these first. An index below categories.size()
     * selects one of them, and a larger one selects AdUtils.categoryNames[index -
     * categories.size()].
     */
    private ArrayList<TextHolder> categories;
    /**
     * Built each time the search opens, holding the downloaded entries and then the built-in ones
     * as CategoryItem objects. filterItems searches this list.
     */
    private ArrayList<CategoryItem> allItems;
    /**
     * Built alongside allItems from the same data in the same order, so an index that filterItems
     * takes from allItems is valid here. Search taps read the chosen name from this list.
     */
    private ArrayList<CategoryItem> searchItems;
    RecyclerView recyclerView;
    RelativeLayout loadingLayout;
    /**
     * Read in onCreate before any holder is created, because both holder classes size each image
     * from widthPixels.
     */
    DisplayMetrics displayMetrics;
    ImageView favButton;
    static ArrayList<Object> cachedItems;
    String color;
    Intent intent;
    RelativeLayout header;
    Toolbar toolbar;
    TextView emptyText;
    FilteredCategoryAdapter searchAdapter;
    CategoryAdapter mainAdapter;
    GridCategoryAdapter fallbackAdapter;
    SearchManager searchManager;
    SearchView searchView;
    MenuItem searchItem;
    TouchListener searchTouchListener;
    /**
     * Rows of CategoryAdapter: an Integer for a category slot or a UnifiedNativeAd for an ad slot.
     * buildItemList replaces this list, and the adapter's view type depends on which kind sits at
     * a position.
     */
    private List<Object> adapterItems = new ArrayList<>();
    /**
     * Kept parallel to adapterItems and always the same length. Each category slot holds its
     * combined category index; each ad slot holds 0, which binding never reads because ads are
     * bound from adapterItems.
     */
    private List<Object> adapterPositions = new ArrayList<>();
    /**
     * Copy of SplashScreen.nativeAds.size() taken by setupRecyclerView. buildItemList draws random
     * ads from indices below it, so it must be above zero whenever that method runs.
     */
    int nativeAdCount = 0;
    /**
     * Spacing of ad slots used by buildItemList. It must be positive, because i % 0 on an int
     * throws ArithmeticException.
     */
    public static int adInterval = 9;
    /**
     * Maps a row of the search adapter to an index in searchItems. Opening the search appends to
     * it, and filterItems replaces it with the indices of the matches.
     */
    ArrayList<Integer> positions = new ArrayList<>();
    /**
     * Scratch values that filterItems overwrites for each element it tests.
     */
    private CategoryItem currentItem;
    String currentName;
    /**
     * Whole document from the last successful parse in loadCategories.
     */
    private JSONObject categoriesJson;

    public Categories_Activity() {
    }

    /**
     * Sets up the views and the favourites button, then loads the saved categories and shows the
     * grid. The search menu is wired separately in onCreateOptionsMenu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_categories);

        cachedItems = new ArrayList<>();
        this.intent = this.getIntent();
        // The starting intent must carry extras, since getExtras() is dereferenced directly; the
        // colour read here is only stored in a field.
        this.color = this.intent.getExtras().getString("color");
        this.header = (RelativeLayout) this.findViewById(R.id.header);
        this.emptyText = (TextView) this.findViewById(R.id.front_text);
        this.setupToolbar();
        this.loadingLayout = (RelativeLayout) this.findViewById(R.id.erase_loading);
        this.favButton = (ImageView) this.findViewById(R.id.fav_checkbox_cat);
        this.favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap replaces the interstitial's listener. When the ad closes, that listener
                // opens the favourites list, counts the ad in SplashScreen.adShownCount, restarts
                // SplashScreen.loadTimer if it exists and requests the next interstitial. The
                // block further down decides whether the ad is shown at all.
                if (SplashScreen.interstitialAd != null) {

                    SplashScreen.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                            intent.putExtra("type", "Favourite");
                            startActivity(intent);
                            overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                            SplashScreen.adShownCount++;
                            if (SplashScreen.loadTimer != null) {
                                SplashScreen.loadTimer.start();
                            }
                            // Requesting a new ad right after the close lets a later tap show one.
                            // Taps made before it loads take the not-loaded branch below and open
                            // the list directly.
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(Categories_Activity.this.getString(R.string.test_device)).build();
                            SplashScreen.interstitialAd.loadAd(adRequest);
                        }
                    });
                } else {
                    Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                    intent.putExtra("type", "Favourite");
                    startActivity(intent);
                    overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                }

                // Shows the interstitial in two cases: when none has been shown and
                // SplashScreen.adCooldownOver is false, or when at least one has been shown and it
                // is true. Otherwise, and while no ad is loaded, the list opens directly: here,
                // or in the else branch above when there is no interstitial object at all.
                if ((!SplashScreen.adCooldownOver && SplashScreen.adShownCount == 0) || (SplashScreen.adCooldownOver && SplashScreen.adShownCount > 0)) {
                    if (SplashScreen.interstitialAd != null) {
                        if (SplashScreen.interstitialAd.isLoaded()) {
                            SplashScreen.interstitialAd.show();
                        } else {
                            Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                            intent.putExtra("type", "Favourite");
                            startActivity(intent);
                            overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                        }
                    }

                } else if (SplashScreen.interstitialAd != null) {
                    Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                    intent.putExtra("type", "Favourite");
                    startActivity(intent);
                    overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                }
            }
        });
        this.displayMetrics = this.getResources().getDisplayMetrics();
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        // Plain two-column grid. setupRecyclerView swaps it for one whose ad rows span both
        // columns when native ads exist.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The folder is created before anything is read. loadCategories must run before
        // setupRecyclerView, which sizes the grid from categories.size().
        this.ensureFolder();
        try {
            this.loadCategories("Category");
        } catch (Exception e) {
            e.printStackTrace();
        }
         // If the JSON file was missing, categories is empty here and the grid shows only the
         // built-in AdUtils entries.
         this.setupRecyclerView();
    }

    /**
     * Rebuilds categories from the array named requiredName in the saved file. categories is
     * replaced before the file is opened, so a missing file leaves it empty rather than null, and
     * every error is printed and swallowed. A malformed object stops the loop with a JSONException
     * and keeps the entries read before it. For example, if the third object has no "url",
     * categories ends with two entries.
     */
    public void loadCategories(String requiredName) {
        try {
            categories = new ArrayList<>();
            File jsonFile = new File(AdUtils.jsonFilePath);
            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(jsonFile));
            String line;
            // Reads line by line and puts each line break back, so the parser sees the file's text
            // unchanged.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            String jsonResponse = text.toString();
            // The file must hold one JSON object with an array under requiredName; every call here
            // asks for "Category".
            categoriesJson = new JSONObject(jsonResponse);
            JSONArray jsonArrayCategories = categoriesJson.getJSONArray(requiredName);
            for (int i = 0; i < jsonArrayCategories.length(); i++) {
                JSONObject jsonObject = jsonArrayCategories.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                String imageUrl = jsonObject.getString("url");
                TextHolder text_holder = new TextHolder();
                text_holder.setSecondText(id);
                text_holder.setThirdText(imageUrl);
                text_holder.setFirstText(name);
                this.categories.add(text_holder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.search, menu);

        this.searchManager = (SearchManager) this.getSystemService(SEARCH_SERVICE);
        this.searchItem = menu.findItem(R.id.search);


        // The menu's search item must use an androidx SearchView as its action view, or this cast
        // throws ClassCastException.
        this.searchView = (SearchView) this.searchItem.getActionView();

        this.searchView.setSubmitButtonEnabled(true);
        this.searchView.setOnSearchClickListener(new View.OnClickListener() {


            // Runs each time the search icon is tapped. It rebuilds both lists from categories and
            // the AdUtils arrays, in the same order the grid uses. Downloaded entries get -1 and
            // their URL; built-in ones get AdUtils.categoryIcons[i] and a null third value. The
            // new FilteredCategoryAdapter replaces whichever adapter the grid had, including its
            // ad rows.
            public void onClick(View v) {
                allItems = new ArrayList<>();
                searchItems = new ArrayList<>();

                for (int j = 0; j < categories.size(); j += 1) {
                    allItems.add(new CategoryItem(-1, categories.get(j).getFirstText(), categories.get(j).getThirdText()));
                    searchItems.add(new CategoryItem(-1, categories.get(j).getFirstText(), categories.get(j).getThirdText()));
                    positions.add(j);
                }

                for (int i = 0; i < AdUtils.categoryNames.length; i += 1) {
                    allItems.add(new CategoryItem(AdUtils.categoryIcons[i], AdUtils.categoryNames[i], null));
                    searchItems.add(new CategoryItem(AdUtils.categoryIcons[i], AdUtils.categoryNames[i], null));
                    positions.add(categories.size() + i);
                }
                searchAdapter = new FilteredCategoryAdapter(allItems, Categories_Activity.this);
                // A new grid without a span lookup, so every search row takes a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(Categories_Activity.this, 2));
                recyclerView.setAdapter(searchAdapter);


                // Replaces the listener of an earlier opening, so that one tap opens one category.
                recyclerView.removeOnItemTouchListener(searchTouchListener);
                searchTouchListener = new TouchListener(getApplicationContext(), new TouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int index) {
                        // index is the tapped row of the search adapter, and positions turns it
                        // into an index in searchItems. After typing "lo" over Birthday, Love and
                        // Nature, the only row (index 0) maps to 1 and opens Love.
                        final int position = positions.get(index);
                        // With the JSON saved, the tap follows the same interstitial flow as the
                        // favourites button and passes the tapped name. Without the file, the
                        // category opens only after CategoryDownloadTask has fetched and saved it.
                        if (new File(AdUtils.jsonFilePath).exists()) {
                            if (SplashScreen.interstitialAd != null) {

                                SplashScreen.interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                        intent.putExtra("type", searchItems.get(position).name);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                                        SplashScreen.adShownCount++;
                                        if (SplashScreen.loadTimer != null) {
                                            SplashScreen.loadTimer.start();
                                        }
                                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Categories_Activity.this.getString(R.string.test_device)).build();
                                        SplashScreen.interstitialAd.loadAd(adRequest);
                                    }
                                });
                            } else {
                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                intent.putExtra("type", searchItems.get(position).name);
                                startActivity(intent);
                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                            }
                            if ((!SplashScreen.adCooldownOver && SplashScreen.adShownCount == 0) || (SplashScreen.adCooldownOver && SplashScreen.adShownCount > 0)) {
                                if (SplashScreen.interstitialAd != null) {
                                    if (SplashScreen.interstitialAd.isLoaded()) {
                                        SplashScreen.interstitialAd.show();
                                    } else {
                                        Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                        intent.putExtra("type", searchItems.get(position).name);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                                    }
                                }
                            } else if (SplashScreen.interstitialAd != null) {
                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                intent.putExtra("type", searchItems.get(position).name);
                                startActivity(intent);
                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                            }
                        } else {
                            if (AdUtils.hasInternet(getApplicationContext())) {
                                new CategoryDownloadTask(AdUtils.jsonUrl, true, position).execute();

                            } else {
                                // Without a network only this message appears and nothing is
                                // downloaded; the user can tap again.
                                Toast.makeText(Categories_Activity.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again... ",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                recyclerView.addOnItemTouchListener(searchTouchListener);
            }
        });


        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Returning false leaves submit to the SearchView's default handling; filtering
            // happens only in onQueryTextChange.
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Refilters on every text change, so it relies on the search-icon click having already
            // set allItems and searchAdapter. The front_text view is shown only while nothing
            // matches.
            public boolean onQueryTextChange(String newText) {
                List<CategoryItem> filteredModelList = Categories_Activity.this.filterItems(allItems, newText);
                searchAdapter.updateList(filteredModelList);
                if (searchAdapter.getItemCount() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);

                }
                return true;
            }
        });

        this.searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, a query that is null or only whitespace collapses
                // the view back to its icon, while other text leaves it expanded. The text is
                // cleared without submitting in both cases.
                if (!hasFocus) {

                    CharSequence query = Categories_Activity.this.searchView.getQuery();

                    if (query == null || TextUtils.getTrimmedLength(query) <= 0) {
                        Categories_Activity.this.searchView.setIconified(true);
                    }

                    Categories_Activity.this.searchView.setQuery("", false);
                    Categories_Activity.this.searchView.clearFocus();
                }
            }
        });
        return true;
    }

    // Keeps the items whose name contains the query and remembers their original indices.
    private List<CategoryItem> filterItems(List<CategoryItem> models, String query) {
        // Matching ignores case, and an empty query keeps every name because every string contains
        // the empty string. positions is replaced before the loop, so it lines up with the list
        // this call returns.
        String lowercaseQuery = query.toLowerCase();
        final List<CategoryItem> filteredModelList = new ArrayList<>();
        positions = new ArrayList<>();
        for (int i = 0, count = models.size(); i < count; i++) {
            this.currentItem = models.get(i);
            this.currentName = this.currentItem.getName().toLowerCase();
            if (this.currentName.contains(lowercaseQuery)) {
                filteredModelList.add(this.currentItem);
                // i indexes models; when models is allItems, this is also the index in
                // searchItems.
                positions.add(i);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        androidx.core.view.MenuItemCompat.setContentDescription(item, "home button");
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the downloaded JSON to AdUtils.jsonFilePath after creating its folder and deleting
     * any old copy. getBytes() encodes the text with the platform default charset. Errors are
     * printed and leave whatever was already written, and the stream is closed in finally either
     * way.
     */
    private void saveToFile(String response) {
        FileOutputStream outputStream = null;

        try {
            File file = new File(AdUtils.jsonFilePath);
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }
            outputStream = new FileOutputStream(file);
            outputStream.write(response.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates AdUtils.folder when it is absent and ignores the boolean that mkdirs returns.
     */
    private void ensureFolder() {
        if (!AdUtils.folder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            AdUtils.folder.mkdirs();
        }
    }

    /**
     * Fetches the category JSON on a background thread. Back on the main thread it saves the JSON,
     * refreshes categories and the grid, and opens the category at position when showNext is set.
     * Each instance can be executed only once, as AsyncTask allows, so every tap creates a new
     * one.
     */
    private class CategoryDownloadTask extends AsyncTask<String, Void, String> {

        String url;
        /**
         * When true, the category is opened after the save; every caller here passes true.
         */
        boolean showNext;
        /**
         * Index read as AdUtils.categoryNames[position] in onPostExecute.
         */
        int position;
        private HttpURLConnection connection;

        public CategoryDownloadTask(String url, boolean showNext, int position) {
            this.url = url;
            this.showNext = showNext;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading overlay from the main thread; onPostExecute hides it again.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Lines are joined without separators, which parsing tolerates because line breaks in
            // JSON are only whitespace. Any exception is printed and the text read so far is
            // returned, so a failure before data arrives yields an empty string.
            StringBuilder result = new StringBuilder();
            try {
                URL u = new URL(this.url);
                connection = (HttpURLConnection) u.openConnection();
                // Connecting and reading each give up after 10 * 1000 = 10000 ms.
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = r.readLine()) != null) {
                    result.append(line);
                }
            } catch (MalformedURLException error) {
                error.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingLayout.setVisibility(View.GONE);
            // An empty result, which is what doInBackground returns when nothing was read, changes
            // nothing: no file is written and no category opens.
            if (!result.isEmpty()) {
                AdUtils.downloaded = true;
                saveToFile(result);
                // The grid now lists the downloaded categories too; the open search keeps its own
                // list until it is opened again.
                loadCategories("Category");
                // setupRecyclerView would replace an open search list, so the grid is rebuilt only
                // when the search adapter is not showing.
                if (recyclerView.getAdapter() != searchAdapter) {
                    setupRecyclerView();
                }
                // A download starts only when the JSON file is missing. In that case
                // loadCategories had read nothing and categories was empty, so position is also
                // the index into AdUtils.categoryNames used below.
                if (showNext) {
                    // Same interstitial flow as the other taps, with the name taken from
                    // AdUtils.categoryNames.
                    if (SplashScreen.interstitialAd != null) {

                        SplashScreen.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                intent.putExtra("type", AdUtils.categoryNames[position]);
                                startActivity(intent);
                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                                SplashScreen.adShownCount++;
                                if (SplashScreen.loadTimer != null) {
                                    SplashScreen.loadTimer.start();
                                }
                                AdRequest adRequest = new AdRequest.Builder().addTestDevice(Categories_Activity.this.getString(R.string.test_device)).build();
                                SplashScreen.interstitialAd.loadAd(adRequest);
                            }
                        });
                    } else {
                        Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                        intent.putExtra("type", AdUtils.categoryNames[position]);
                        startActivity(intent);
                        overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                    }
                    if ((!SplashScreen.adCooldownOver && SplashScreen.adShownCount == 0) || (SplashScreen.adCooldownOver && SplashScreen.adShownCount > 0)) {
                        if (SplashScreen.interstitialAd != null) {
                            if (SplashScreen.interstitialAd.isLoaded()) {
                                SplashScreen.interstitialAd.show();
                            } else {
                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                intent.putExtra("type", AdUtils.categoryNames[position]);
                                startActivity(intent);
                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                            }
                        }
                    } else if (SplashScreen.interstitialAd != null) {
                        Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                        intent.putExtra("type", AdUtils.categoryNames[position]);
                        startActivity(intent);
                        overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                    }

                }
            }
        }
    }

    // Builds the adapter list, putting a random native ad at every adInterval-th slot.
    private void buildItemList(int number) {
        // Example with number 20 and adInterval 9. The list starts as 0..19, and ads go in at
        // indices 0, 9 and 18 as the loop walks the growing list. Removing the first ad leaves
        // eight categories, an ad, eight more, an ad and the last four: 22 rows in all.
        this.adapterItems = new ArrayList<Object>();
        this.adapterPositions = new ArrayList<Object>();

        // add(i, i) appends here, since i equals the list's size at each step.
        for (int i = 0; i < number; i++) {
            this.adapterItems.add(i);
            this.adapterPositions.add(i, i);
        }
        Random random = new Random();


        // The bound is read again on each pass, so inserted ads extend the loop. Each insertion
        // shifts the later items, which puts one ad in every adInterval rows.
        for (int i = 0; i < this.adapterItems.size(); i++) {
            if (i % adInterval == 0) {
                // nextInt needs nativeAdCount above zero, which setupRecyclerView checks before
                // calling. Random picks can repeat, so one ad object may fill several slots.
                this.adapterItems.add(i, SplashScreen.nativeAds.get(random.nextInt(nativeAdCount)));
                // A 0 goes in at the same index, so both lists keep equal length and matching
                // positions.
                this.adapterPositions.add(i, 0);
            }
        }
        // Drops the ad inserted at index 0 so the grid starts with a category. When number is 0
        // nothing was added, and the check skips the removal.
        if (this.adapterItems.size() > 0) {
            this.adapterPositions.remove(0);
            this.adapterItems.remove(0);
        }


    }

    /**
     * Shows the main grid for the current categories and must run after loadCategories. With
     * native ads available, it builds the mixed list and a CategoryAdapter on a grid whose ad rows
     * span both columns. Otherwise GridCategoryAdapter shows the categories alone. onCreate calls
     * it, and so does a finished download while the search list is not showing.
     */
    public void setupRecyclerView() {

        this.adapterItems.clear();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setVisibility(View.VISIBLE);


        // Must be set before buildItemList runs, since that method draws ads by this count.
        this.nativeAdCount = SplashScreen.nativeAds.size();


        if (this.nativeAdCount > 0) {
            // One slot per downloaded entry plus one per built-in name. With 3 downloaded and 10
            // built-in entries, the combined indices run from 0 to 12.
            this.buildItemList(AdUtils.categoryNames.length + categories.size());

            this.mainAdapter = new CategoryAdapter();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Category rows (type 0) take one of the two columns and ad rows (type 1) take
                // both. getItemViewType returns only 0 or 1, so the default case is not reached.
                public int getSpanSize(int position) {
                    switch (Categories_Activity.this.mainAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            this.recyclerView.setLayoutManager(gridLayoutManager);
            this.recyclerView.setAdapter(this.mainAdapter);
        } else {
            this.showFallbackAdapter();
        }


    }


    private void showFallbackAdapter() {
        // Sets only the adapter and leaves the RecyclerView's layout manager as it is.
        this.fallbackAdapter = new GridCategoryAdapter();
        this.recyclerView.setAdapter(this.fallbackAdapter);
    }


    /**
     * Makes the layout's toolbar the action bar with an up arrow, which onOptionsItemSelected
     * handles as back.
     */
    private void setupToolbar() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Photo Frame Category");
    }

    /**
     * Main grid adapter used when native ads exist. It reads adapterItems and adapterPositions
     * from buildItemList and binds each slot as either a category tile or a native ad.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public CategoryAdapter() {
        }

        /**
         * Ad slots hold UnifiedNativeAd objects and category slots hold Integers, so ads give 1
         * and everything else gives 0. The span lookup and onCreateViewHolder rely on these two
         * values.
         */
        public int getItemViewType(int position) {
            return Categories_Activity.this.adapterItems.get(position) instanceof UnifiedNativeAd ? 1 : 0;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != 1) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_categories, parent, false);
                return new CategoryAdapter.CategoryHolder(itemView);
            } else {
                View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                return new AdViewHolder(unifiedNativeLayoutView);
            }
        }

        public int getItemCount() {
            return Categories_Activity.this.adapterItems.size();
        }

        /**
         * Category slots take their combined index from adapterPositions and split it at
         * categories.size(). Below it is a downloaded entry with a remote image; otherwise the
         * built-in name and icon come from the AdUtils arrays at itemIndex - categories.size().
         * Errors while binding are printed and can leave the tile partly filled.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (this.getItemViewType(position) != 1) {
                final int itemIndex = (Integer) Categories_Activity.this.adapterPositions.get(position);
                CategoryAdapter.CategoryHolder categoryHolder = (CategoryAdapter.CategoryHolder) holder;
                try {
                    // Example with 3 downloaded entries: itemIndex 5 shows
                    // AdUtils.categoryNames[2] with categoryIcons[2].
                    if (itemIndex < categories.size()) {
                        TextHolder text_holder = categories.get(itemIndex);

                        categoryHolder.titleView.setText(text_holder.getFirstText());

                        // Glide shows the placeholder drawable until the image from the entry's
                        // URL has loaded.
                        Glide.with(getApplicationContext()).load(text_holder.getThirdText()).placeholder(R.drawable.placeholder).into(categoryHolder.imageView);

                        categoryHolder.imageView.setContentDescription(text_holder.getFirstText() + " Photo Frames Category");
                    } else {

                        Glide.with(getApplicationContext()).load(AdUtils.categoryIcons[itemIndex - categories.size()]).placeholder(R.drawable.placeholder).into(categoryHolder.imageView);

                        categoryHolder.imageView.setContentDescription(AdUtils.categoryNames[itemIndex - categories.size()] + " Photo Frames Category");
                        categoryHolder.titleView.setText(AdUtils.categoryNames[itemIndex - categories.size()]);

                    }
                    // Only the image takes taps. Each bind sets a new listener, replacing the one
                    // left from the row this holder showed before.
                    categoryHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The saved file decides the path. With the file, the tap follows the
                            // interstitial flow; without it, CategoryDownloadTask fetches and
                            // saves the file and then opens the category by itemIndex.
                            if (new File(AdUtils.jsonFilePath).exists()) {


                                if (itemIndex < categories.size()) {
                                    if (SplashScreen.interstitialAd != null) {
                                        // The entry is read before the listener is created, so the
                                        // close callback opens this object even if categories is
                                        // replaced before the ad closes.
                                        final TextHolder text_holder = categories.get(itemIndex);
                                        SplashScreen.interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                                intent.putExtra("type", text_holder.getFirstText());
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                                                SplashScreen.adShownCount++;
                                                if (SplashScreen.loadTimer != null) {
                                                    SplashScreen.loadTimer.start();
                                                }
                                                AdRequest adRequest = new AdRequest.Builder().addTestDevice(Categories_Activity.this.getString(R.string.test_device)).build();
                                                SplashScreen.interstitialAd.loadAd(adRequest);
                                            }
                                        });
                                    } else {
                                        TextHolder text_holder = categories.get(itemIndex);
                                        Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                        intent.putExtra("type", text_holder.getFirstText());
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                                    }
                                    if ((!SplashScreen.adCooldownOver && SplashScreen.adShownCount == 0) || (SplashScreen.adCooldownOver && SplashScreen.adShownCount > 0)) {
                                        if (SplashScreen.interstitialAd != null) {
                                            if (SplashScreen.interstitialAd.isLoaded()) {
                                                SplashScreen.interstitialAd.show();
                                            } else {
                                                TextHolder text_holder = categories.get(itemIndex);
                                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                                intent.putExtra("type", text_holder.getFirstText());
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                                            }
                                        }
                                    } else if (SplashScreen.interstitialAd != null) {
                                        TextHolder text_holder = categories.get(itemIndex);
                                        Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                        intent.putExtra("type", text_holder.getFirstText());
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                                    }
                                } else {
                                    // Built-in tiles pass AdUtils.categoryNames[itemIndex -
                                    // categories.size()], and the offset is computed again at each
                                    // point where the name is read.
                                    if (SplashScreen.interstitialAd != null) {
                                        SplashScreen.interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                                intent.putExtra("type", AdUtils.categoryNames[itemIndex - categories.size()]);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                                                SplashScreen.adShownCount++;
                                                if (SplashScreen.loadTimer != null) {
                                                    SplashScreen.loadTimer.start();
                                                }
                                                AdRequest adRequest = new AdRequest.Builder().addTestDevice(Categories_Activity.this.getString(R.string.test_device)).build();
                                                SplashScreen.interstitialAd.loadAd(adRequest);
                                            }
                                        });
                                    } else {
                                        Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                        intent.putExtra("type", AdUtils.categoryNames[itemIndex - categories.size()]);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                                    }
                                    if ((!SplashScreen.adCooldownOver && SplashScreen.adShownCount == 0) || (SplashScreen.adCooldownOver && SplashScreen.adShownCount > 0)) {
                                        if (SplashScreen.interstitialAd != null) {
                                            if (SplashScreen.interstitialAd.isLoaded()) {
                                                SplashScreen.interstitialAd.show();
                                            } else {
                                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                                intent.putExtra("type", AdUtils.categoryNames[itemIndex - categories.size()]);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                                            }
                                        }
                                    } else if (SplashScreen.interstitialAd != null) {
                                        Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                        intent.putExtra("type", AdUtils.categoryNames[itemIndex - categories.size()]);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                                    }
                                }
                            } else {
                                if (AdUtils.hasInternet(getApplicationContext())) {
                                    new CategoryDownloadTask(AdUtils.jsonUrl, true, itemIndex).execute();
                                } else {
                                    Toast.makeText(Categories_Activity.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again... ",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Ad slots hand the UnifiedNativeAd stored at this position to the holder's ad
                // view.
                this.populateAdView((UnifiedNativeAd) Categories_Activity.this.adapterItems.get(position), ((AdViewHolder) holder).getAdView());
            }

        }

        /**
         * Fills the inflated ad_unified layout from the native ad. Media, headline, body and
         * call-to-action text are always set; icon, price, store and star rating appear only when
         * the ad has them. Each missing asset is made INVISIBLE, so the layout keeps its space.
         * setNativeAd runs last, after every asset is in place.
         */
        private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            // Set the media view.
            MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            // Images that the MediaView adds keep their aspect ratio through adjustViewBounds.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                public void onChildViewRemoved(View parent, View child) {
                }
            });
            adView.setMediaView(mediaView);
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                public void onChildViewRemoved(View parent, View child) {
                }
            });
            // Set other ad assets.
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();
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
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            // This method tells the Google Mobile Ads SDK you've finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);
        }


        /**
         * Holds one category tile. The image is made square at half the screen width, one tile per
         * grid column.
         */
        public class CategoryHolder extends RecyclerView.ViewHolder {

            private final TextView titleView;
            private final ImageView imageView;


            CategoryHolder(View view) {

                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.imageview);
                this.titleView = (TextView) view.findViewById(R.id.text_category);
                // On a screen 1080 pixels wide each image is 540 by 540; on an odd width, integer
                // division drops the half pixel.
                this.imageView.getLayoutParams().width = Categories_Activity.this.displayMetrics.widthPixels / 2;
                this.imageView.getLayoutParams().height = (Categories_Activity.this.displayMetrics.widthPixels / 2);


            }
        }
    }

    /**
     * Adapter used when no native ads are loaded. It shows one tile per combined index, downloaded
     * entries first and built-in ones after, and uses the position itself as that index.
     */
    public class GridCategoryAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        public GridCategoryAdapter() {
            this.inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.inflateViewHolder(parent, viewType);
        }

        // Involves populating data into the item through holder
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            this.bindHolder((GridCategoryHolder) holder, position);
        }

        public GridCategoryHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the custom layout
            View itemView;

            // Inflated without a parent, so the root view's layout_ attributes from the XML are
            // not applied.
            itemView = this.inflater.inflate(R.layout.recycler_item_categories, null);
            return new GridCategoryHolder(itemView);
        }

        /**
         * Uses the same split as CategoryAdapter: a position below categories.size() is a
         * downloaded entry, otherwise the built-in entry at position - categories.size().
         */
        public void bindHolder(GridCategoryHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                if (position < categories.size()) {
                    TextHolder text_holder = categories.get(position);

                    Glide.with(getApplicationContext()).load(text_holder.getThirdText()).placeholder(R.drawable.placeholder).into(holder.imageView);

                    holder.imageView.setContentDescription(text_holder.getFirstText() + " Photo Frames Category");
                    holder.titleView.setText(text_holder.getFirstText());

                } else {

                    Glide.with(getApplicationContext()).load(AdUtils.categoryIcons[position - categories.size()]).placeholder(R.drawable.placeholder).into(holder.imageView);

                    holder.imageView.setContentDescription(AdUtils.categoryNames[position - categories.size()] + " Photo Frames Category");
                    holder.titleView.setText(AdUtils.categoryNames[position - categories.size()]);
                }
                // Taps here open the category without an interstitial; only the download path ends
                // in CategoryDownloadTask's interstitial flow.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (new File(AdUtils.jsonFilePath).exists()) {
                            if (position < categories.size()) {
                                TextHolder text_holder = categories.get(position);
                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                intent.putExtra("type", text_holder.getFirstText());
                                startActivity(intent);
                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                            } else {
                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                intent.putExtra("type", AdUtils.categoryNames[position - categories.size()]);
                                startActivity(intent);
                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                            }
                        } else {
                            if (AdUtils.hasInternet(getApplicationContext())) {
                                new CategoryDownloadTask(AdUtils.jsonUrl, true, position).execute();
                            } else {
                                Toast.makeText(Categories_Activity.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again... ",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            // Counts built-in names plus downloaded entries, matching the split in bindHolder; 3
            // downloaded and 10 built-in entries give 13 tiles.
            return AdUtils.categoryNames.length + categories.size();
        }


        /**
         * Sizes its image the same way as CategoryHolder: square, at half the screen width.
         */
        class GridCategoryHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;
            private final ImageView imageView;


            GridCategoryHolder(View view) {

                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.imageview);
                this.titleView = (TextView) view.findViewById(R.id.text_category);
                this.imageView.getLayoutParams().width = Categories_Activity.this.displayMetrics.widthPixels / 2;
                this.imageView.getLayoutParams().height = (Categories_Activity.this.displayMetrics.widthPixels / 2);


            }
        }
    }
}
