/*
 * Shows an exit screen with promoted apps in a two-column grid. It first fills the grid from the
 * built-in PromoData arrays. If a cached JSON file exists and the device is online, the grid is
 * then filled from the entries that file lists under "exit_ads". loadAds parses the file into
 * allAds, copies the entries named by the chosen list into selectedAds, and swaps in an adapter
 * that reads selectedAds. Three static flags form a colour cycle that every exit path (yes, no,
 * back) advances; each new view holder reads the flags to colour the two background layouts and
 * pick an icon animation.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.AdUtils;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.LaunchPage;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.R;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity {

    /**
     * Copied from AdUtils.storeFilePath in onCreate; loadAds and the visibility check for "more
     * apps" both read this path.
     */
    public String adsFilePath;
    /**
     * Static so that PromoViewHolder can recolour them; each onCreate points them at the current
     * screen's views.
     */
    public static RelativeLayout darkBackgroundLayout;
    public static LinearLayout lightBackgroundLayout;
    /**
     * Static, so the cycle survives from one opening of this screen to the next within the
     * process. Starting from 0,0,0, one exit gives One=1 Two=1, the next gives Three=1 Two=0, and
     * the next clears Three and One, which is the starting state again.
     */
    public static int themeToggleOne, themeToggleTwo, themeToggleThree;

    /**
     * allAds holds every parsed entry; selectedAds holds the chosen subset in list order and is
     * what the adapter reads when it is not in built-in mode.
     */
    ArrayList<PromoAd> allAds = new ArrayList<>();
    ArrayList<PromoAd> selectedAds = new ArrayList<>();

    TextView descriptionText, moreAppsText;
    RecyclerView adsRecyclerView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.exit_adds_layout);
        // Portrait is locked only below Android O; from O on, the system picks the orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        darkBackgroundLayout = findViewById(R.id.darkbluecolor_1);
        lightBackgroundLayout = findViewById(R.id.lightbluecolor);

        descriptionText = findViewById(R.id.textdes);

        try {

            SpannableString spanString = new SpannableString("Trending Apps (Ads)");
            // Index 14 is just past "Trending Apps ", so only "(Ads)" is drawn at 80% of the
            // normal size.
            spanString.setSpan(new RelativeSizeSpan(0.8f), 14, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            descriptionText.setText(spanString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        adsFilePath = AdUtils.storeFilePath;

        adsRecyclerView = findViewById(R.id.ads_recyclerview);
        adsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The built-in adapter goes in first, so the grid is filled even when the file is missing,
        // the device is offline or parsing fails; loadAds replaces it only after a full successful
        // parse.
        adsRecyclerView.setAdapter(new PromoAdapter(true));

        // Needs both the file and a connection, because the file's entries supply icon links that
        // Glide loads and store links to open.
        if (new File(adsFilePath).exists() && AdUtils.hasInternet(ExitAddsActivity.this)) {

            try {
                loadAds("exit_ads");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        moreAppsText = findViewById(R.id.moreapps);

        moreAppsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The connection is checked on every tap, not once; a null
                // LaunchPage.playStoreLink makes the tap do nothing.
                if (AdUtils.hasInternet(ExitAddsActivity.this)) {
                    try {
                        if (LaunchPage.playStoreLink != null) {
                            Uri playStoreLink = Uri.parse(LaunchPage.playStoreLink);
                            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                            playStoreIntent.setData(playStoreLink);
                            startActivity(playStoreIntent);
                        }
                    } catch (Exception e) {
                        // No installed app opens the link.
                        Toast.makeText(ExitAddsActivity.this, "No app found to open this link", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ExitAddsActivity.this, "No Internet Connecion ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Depends only on the file existing, so "more apps" can show while offline; the tap
        // handler above covers that case with a toast.
        if (new File(adsFilePath).exists()) {
            moreAppsText.setVisibility(View.VISIBLE);
        } else {
            moreAppsText.setVisibility(View.GONE);
        }

        Button yesButton = findViewById(R.id.btnyes);
        Button noButton = findViewById(R.id.btnno);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes and No advance the colour cycle in the same way; Yes also reports RESULT_OK,
                // while No leaves the default RESULT_CANCELED.
                if (themeToggleOne == 0) {
                    themeToggleTwo = 1;
                    themeToggleOne = 1;
                } else if (themeToggleTwo == 1) {
                    themeToggleThree = 1;
                    themeToggleTwo = 0;
                } else if (themeToggleThree == 1) {
                    themeToggleThree = 0;
                    themeToggleOne = 0;
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (themeToggleOne == 0) {
                    themeToggleTwo = 1;
                    themeToggleOne = 1;
                } else if (themeToggleTwo == 1) {
                    themeToggleThree = 1;
                    themeToggleTwo = 0;
                } else if (themeToggleThree == 1) {
                    themeToggleThree = 0;
                    themeToggleOne = 0;
                }
                finish();
            }
        });
    }

    /**
     * listKey names an object whose "app_numbers" string is split on commas. For example, "3,1"
     * appends the entries whose app_number is "3" and then "1", in that order. Numbers with no
     * match are skipped, a repeated number adds the same entry twice, and the break keeps only the
     * first entry that matches. Nothing is trimmed, so " 1" matches only an app_number written
     * with the leading space.
     */
    public void loadAds(String listKey) {

        try {
            allAds = new ArrayList<PromoAd>();
            File file = new File(adsFilePath);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // The whole file is read into memory line by line, and a newline is added back after
            // each line before JSON parsing.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            bufferedReader.close();

            String fileContent = stringBuilder.toString();

            JSONObject jsonObject = new JSONObject(fileContent);
            // getJSONArray, getJSONObject and getString throw JSONException when a key is missing
            // or has the wrong type. That ends the whole load before the adapter swap, so the
            // built-in list stays.
            JSONArray allAdsArray = jsonObject.getJSONArray("all_ads");

            for (int i = 0; i < allAdsArray.length(); i++) {

                JSONObject subJsonObject = allAdsArray.getJSONObject(i);

                String appNumber = subJsonObject.getString("app_number");
                String appName = subJsonObject.getString("app_name");
                String appIconLink = subJsonObject.getString("app_icon_link");
                String appPlayStoreLink = subJsonObject.getString("app_play_store_link");

                PromoAd promoAd = new PromoAd();
                promoAd.setAppName(appName);
                promoAd.setAppIconLink(appIconLink);
                promoAd.setAppNumber(appNumber);
                promoAd.setAppPlayStoreLink(appPlayStoreLink);
                allAds.add(promoAd);
            }


            JSONObject selectedAdsObject = jsonObject.getJSONObject(listKey);

            String[] selectedAdsList = selectedAdsObject.getString("app_numbers").split(",");

            for (int i = 0; i < selectedAdsList.length; i++) {

                String appNumber = selectedAdsList[i];

                for (int j = 0; j < allAds.size(); j++) {

                    PromoAd promoAd = allAds.get(j);

                    // getString never returns null, so every stored appNumber can be compared with
                    // equals.
                    if (promoAd.getAppNumber().equals(appNumber)) {

                        selectedAds.add(promoAd);
                        break;
                    }
                }
            }

            // A new adapter in file mode makes getItemCount use selectedAds.size(); an empty
            // selection leaves the grid empty.
            adsRecyclerView.setAdapter(new PromoAdapter(false));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // finish only schedules the close, so the cycle step below still runs in this call.
        setResult(RESULT_OK);
        finish();

        // Advance the theme cycle: teal, pink, orange
        if (themeToggleOne == 0) {
            themeToggleTwo = 1;
            themeToggleOne = 1;
        } else if (themeToggleTwo == 1) {
            themeToggleThree = 1;
            themeToggleTwo = 0;
        } else if (themeToggleThree == 1) {
            themeToggleThree = 0;
            themeToggleOne = 0;
        }
    }

    /**
     * Serves either the built-in rotated* arrays or selectedAds, fixed by the constructor flag;
     * ExitAddsActivity swaps whole adapters rather than changing this flag.
     */
    public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        boolean builtInMode;
        DisplayMetrics displayMetrics;

        public PromoAdapter(boolean builtIn) {
            builtInMode = builtIn;
            // Captured once per adapter and used to size every icon.
            displayMetrics = getResources().getDisplayMetrics();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPromoViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns a PromoViewHolder.
            bindViewHolder((PromoViewHolder) holder, position);
        }

        public class PromoViewHolder extends RecyclerView.ViewHolder {

            public TextView adText;
            public ImageView adImage;

            public PromoViewHolder(View view) {

                super(view);
                // All three animations are loaded for each holder, and the colour state below
                // picks which one is attached.
                Animation rTilt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rtilt);
                Animation bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce1);
                Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out1);

                adImage = view.findViewById(R.id.ad_image);
                adText = view.findViewById(R.id.ad_text);
                // The icon is a square with a side of screen width / 4.5; on a screen 1080 px wide
                // that is 240 × 240 px.
                adImage.getLayoutParams().width = (int) (displayMetrics.widthPixels / 4.5f);
                adImage.getLayoutParams().height = (int) (displayMetrics.widthPixels / 4.5f);

                // The flags are read each time a holder is built, so the screen's two backgrounds
                // take the cycle's current colour. State 0,0,0 gives teal, One=1 Two=1 gives pink,
                // and One=1 Two=0 Three=1 gives orange.
                if (themeToggleOne == 0) {
                    adImage.setAnimation(rTilt);
                    darkBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.tealcolorprimarydark));
                    lightBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.tealcolorprimary));
                } else if (themeToggleTwo == 1) {
                    adImage.setAnimation(bounce);
                    darkBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.pinkcolorprimarydark));
                    lightBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.pinkcolorprimary));
                } else if (themeToggleThree == 1) {
                    adImage.setAnimation(zoomOut);
                    darkBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.orangecolorprimarydark));
                    lightBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.orangecolorprimary));
                }

            }
        }

        public PromoViewHolder createPromoViewHolder(ViewGroup viewGroup, int viewType) {

            // attachToRoot is false because RecyclerView attaches the item view itself.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pramotional_ad_item, viewGroup, false);

            return new PromoViewHolder(v);
        }

        public void bindViewHolder(PromoViewHolder promoViewHolder, int position) {

            // In built-in mode the position indexes rotatedIcons, rotatedNames and rotatedLinks in
            // parallel.
            if (builtInMode) {
                Glide.with(getApplicationContext())
                        .load(PromoData.rotatedIcons[position])
                        .into(promoViewHolder.adImage);
                promoViewHolder.adText.setTextColor(getResources().getColor(R.color.white));
                promoViewHolder.adText.setText(PromoData.rotatedNames[position]);

                promoViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(PromoData.rotatedLinks[position]));
                            startActivity(i);
                        } catch (Exception e) {
                            // When no app opens the link, the failure is only logged; the user
                            // gets no toast, unlike with "more apps".
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Kept final so that the click listener opens this row's store link.
                final PromoAd promoAd = selectedAds.get(position);

                Glide.with(getApplicationContext())
                        .load(promoAd.getAppIconLink())
                        .into(promoViewHolder.adImage);
                promoViewHolder.adText.setTextColor(getResources().getColor(R.color.white));
                promoViewHolder.adText.setText(promoAd.getAppName());

                promoViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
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

            // The count follows rotatedNames, so the other rotated arrays need at least as many
            // entries.
            if (builtInMode)
                return PromoData.rotatedNames.length;
            return selectedAds.size();
        }
    }
}
