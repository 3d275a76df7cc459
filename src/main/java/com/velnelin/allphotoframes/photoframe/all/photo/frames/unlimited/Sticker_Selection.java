/*
 * Builds a sticker picker with one tab and page per sticker category read from the JSON file at
 * AdUtils.stickerJsonPath. loadStickers reads and parses the file, collects each category's "name"
 * from the "Stickers" array into the static stickerNames, then calls setupTabs. setupTabs fills
 * the pager with one StickerFragment per name, each given its index as "position", and puts a
 * styled text view on every tab, bold serif for the selected tab and plain for the others.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sticker_Selection extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    private JSONObject stickerJson;
    /**
     * Static and replaced on each loadStickers call; index i is both the tab title and the
     * "position" passed to the fragment on page i.
     */
    public static ArrayList <String> stickerNames;
    private TextView tabTextView;
    private TextView selectedTabText;
    private TextView unselectedTabText;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);
        setupHeader();

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.pager);
        // Any exception escaping loadStickers is only printed, leaving the header shown without
        // tabs or pages.
        try {
            loadStickers("Stickers");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void setupHeader() {
        ImageView back = findViewById(R.id.header_back);
        TextView header = findViewById(R.id.header_text);
        header.setText("Stickers");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupTabs() {
        // The tabs come from the adapter's pages, so they exist only after setupPagerAdapter sets
        // the adapter; the getTabAt(i) calls in the loop below rely on this order.
        tabLayout.setupWithViewPager(viewPager);
        setupPagerAdapter(viewPager);
        viewPager.setCurrentItem(0);

        for (int i = 0; i < stickerNames.size(); i++) {
            // Tab 0 is the page shown first, so only it gets the bold serif face that
            // onTabSelected gives a selected tab.
            if (i == 0) {
                tabLayout.setContentDescription(stickerNames.get(0));
                tabTextView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                tabTextView.setText(stickerNames.get(0));
                tabTextView.setTextColor(Color.parseColor("#ffffff"));
                tabTextView.setTextSize(15);
                tabTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
                // The old custom view is cleared before the new one is set, so each tab holds only
                // the newly inflated view.
                tabLayout.getTabAt(i).setCustomView(null);
                tabLayout.getTabAt(i).setCustomView(tabTextView);
            } else {
                tabLayout.setContentDescription(stickerNames.get(i));
                tabTextView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                tabTextView.setText(stickerNames.get(i));
                tabTextView.setTextColor(Color.parseColor("#ffffff"));
                tabTextView.setTextSize(15);
                tabLayout.getTabAt(i).setCustomView(null);
                tabLayout.getTabAt(i).setCustomView(tabTextView);
            }
        }

        // Both overrides restyle the tab at tab.getPosition() with a freshly inflated view.
        // onTabSelected gives it bold serif like tab 0 at start, and onTabUnselected the plain style.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The loop below only stops at the index equal to this position, so its effect is
                // to restyle the tab at tab.getPosition().
                final int tabNumber = tab.getPosition();
                selectedTabText = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                for (int i = 0; i <= stickerNames.size(); i++) {
                    if (tabNumber == i) {
                        selectedTabText.setText(stickerNames.get(i));
                        selectedTabText.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
                        selectedTabText.setTextSize(15);
                        selectedTabText.setTextColor(Color.parseColor("#ffffff"));
                        tabLayout.getTabAt(i).setCustomView(null);
                        tabLayout.getTabAt(i).setCustomView(selectedTabText);
                        break;
                    }
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                final int tabNumber = tab.getPosition();
                // Each call inflates a new view instead of reusing selectedTabText, so the
                // selected and unselected tabs never share one view.
                unselectedTabText = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                for (int i = 0; i <= stickerNames.size(); i++) {
                    if (tabNumber == i) {
                        unselectedTabText.setText(stickerNames.get(i));
                        unselectedTabText.setTextSize(15);
                        unselectedTabText.setTextColor(Color.parseColor("#ffffff"));
                        tabLayout.getTabAt(i).setCustomView(null);
                        tabLayout.getTabAt(i).setCustomView(unselectedTabText);
                        break;
                    }
                }
            }
        });
    }

    public void loadStickers(final String subcatname) {
        String json = "";
        final File f = new File(AdUtils.stickerJsonPath);
        final StringBuilder text = new StringBuilder();
        // Try-with-resources closes the reader whether or not reading fails.
        try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                // A newline is put back after each line because readLine strips them; JSON parsing
                // ignores this whitespace.
                text.append('\n');
            }
        } catch (final IOException ex) {
        }
        json = text.toString();
        try {
            // If parsing fails, the error is printed and stickerJson keeps its previous value,
            // which is null on the first call.
            this.stickerJson = new JSONObject(json);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        try {
            // When stickerJson is null this throws a NullPointerException, which the JSONException
            // catch below does not handle, so it passes up to onCreate's catch.
            final JSONArray categories = this.stickerJson.getJSONArray(subcatname);
            stickerNames = new ArrayList<String>();
            // Every element must be an object with a string "name"; the first one that is not
            // throws, and setupTabs is skipped.
            for (int i = 0; i < categories.length(); ++i) {
                final JSONObject category = categories.getJSONObject(i);
                final String name = category.getString("name");
                stickerNames.add(name);
            }
            // Tabs are built only after the whole name list is collected, because setupTabs sizes
            // everything from stickerNames.
            setupTabs();
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupPagerAdapter(ViewPager viewPager) {
        try {
            StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager());
            for (int i = 0; i < stickerNames.size(); i++) {
                StickerFragment stickerFragment = new StickerFragment();
                Bundle bundle = new Bundle();
                // The fragment gets only its index, so it has to look up its category by the same
                // position in the sticker data.
                bundle.putInt("position", i);
                stickerFragment.setArguments(bundle);
                adapter.addFragment(stickerFragment, stickerNames.get(i));
            }
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps fragments and titles as parallel lists of equal length, since addFragment is the only
     * method that adds to them.
     */
    public class StickerPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout uses this title when it builds the tabs, before setupTabs swaps in the
            // custom text views.
            return titles.get(position);
        }
    }
}
