/*
 * Runs a splash screen that plays a zoom animation, starts several AdMob loads and counts a
 * progress bar to 100 before opening LaunchPage. Native ads are requested into NativeAdHolder
 * slots and into the static nativeAds list, and an interstitial is loaded into static fields that
 * other screens can read. A background thread advances progressStatus one step per sleep and posts
 * each step to the main thread through handler. Whichever comes first decides the exit, guarded by
 * adPending: the interstitial loading, which is shown and then opens LaunchPage when closed, or
 * the count reaching 100, which opens LaunchPage directly. Pressing back, home or recent apps
 * before 100 ends the process.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends AppCompatActivity {

    /**
     * Holders filled by loadAdToSlotA and loadAdToSlotB once their native ads arrive; both are
     * created only when a network was seen at start.
     */
    NativeAdHolder slotA, slotB;
    /**
     * Static list that gains one entry per native ad delivered to loadNativeAds; it is never
     * cleared here, so it grows each time this activity is created.
     */
    public static List<UnifiedNativeAd> nativeAds=new ArrayList<>();
    /**
     * Counts 0 to 100 on the background thread and is read on the main thread by the posted
     * updates and the back, home and recent-apps handlers, which compare it against 100.
     */
    private int progressStatus= 0;
    Animation animation;
    /**
     * Created while the activity is constructed on the main thread, so work posted through it runs
     * on the main thread where views may be touched.
     */
    private Handler handler= new Handler();

    /**
     * Stays true until either the interstitial is shown or the count reaches 100, so only the
     * first of those two events acts.
     */
    boolean adPending = true;
    /**
     * Milliseconds slept per progress step; onCreate sets 45 when a network is seen and 22
     * otherwise, giving about 4.5 s or 2.2 s for the 100 steps.
     */
    int time=20;

    /**
     * Sets up slots A and B and starts their loads; onCreate calls initAllAdSlots right after
     * this, which replaces adSlots with a list of C to G, so A and B end up absent from adSlots
     * while their loads still fill them.
     */
    private void initializeManager() {
        adSlots = new ArrayList<>();
        slotA = new NativeAdHolder();
        slotB = new NativeAdHolder();

        adSlots.add(slotA);
        adSlots.add(slotB);

        loadAdToSlotA();
        loadAdToSlotB();
    }

    private void loadAdToSlotA() {
        try {
            // Uses the application context so the callback does not hold the activity; any
            // exception while building or sending the request is only printed and the slot stays
            // unfilled.
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    // Sets the ad before marking the holder loaded, so a holder that reads as
                    // loaded already has its ad.
                    slotA.setNativeAd(nativeAd);
                    slotA.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.test_device))
                    .build();
            adLoader.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdToSlotB() {

        try {
            // Same steps as loadAdToSlotA, but fills slotB.
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    slotB.setNativeAd(nativeAd);
                    slotB.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.test_device))
                    .build();
            adLoader.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    TextView progress_Text;
    ProgressBar progress;
    ImageView imageView;
    LinearLayout linearLayout;
    public static ArrayList<NativeAdHolder> adSlots;
    /**
     * Static state shared beyond this activity. The count goes up and loadTimer restarts each time
     * a listener's onAdClosed() runs.
     */
    public static int adShownCount=0;
    /**
     * Shared request object that is replaced each time an interstitial closes, before the next
     * load is started.
     */
    public static AdRequest adRequest;

    public static InterstitialAd interstitialAd;
    /**
     * False while loadTimer is running and true once its 45 seconds run out; it starts as false
     * and stays false until the timer has been started and has run out.
     */
    public static boolean adCooldownOver = false;
    /**
     * A 45000 ms timer ticking every 50 ms; it is not started here and is only restarted from the
     * interstitial's onAdClosed handlers.
     */
    public static CountDownTimer loadTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen1);

        imageView = findViewById(R.id.image_anim);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoomonce);
        imageView.startAnimation(anim);


        MobileAds.initialize(this, getString(R.string.admob_app_id));
        // Called before the network check, so the slot loads for C to G start whether or not a
        // network is seen; with a network they are started a second time on new holders.
        initAllAdSlots();
        loadNativeAds();

        final HomeKeyWatcher homeKeyWatcher=new HomeKeyWatcher(this);

        adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device))
                .build();

        // The interstitial starts loading now, in parallel with the splash progress; its load
        // result is picked up by whichever AdListener is installed when it arrives.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intertitial_id));
        interstitialAd.loadAd(adRequest);
        loadTimer = new CountDownTimer(45000,50){

            @Override
            public void onTick(long millisUntilFinished) {

                adCooldownOver = false;
            }

            @Override
            public void onFinish() {
                adCooldownOver = true;
            }
        };
        // This listener is replaced by the one installed on the first progress step, so it only
        // applies to events arriving in the first few milliseconds.
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adShownCount++;
                loadTimer.start();
                // A fresh request is built and sent right after onAdClosed(), so another interstitial can
                // load for the next time.
                adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device))
                        .build();
                interstitialAd.loadAd(adRequest);
            }
        });

        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when no network is active, which the null check
        // below treats as offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            initializeManager();
            initAllAdSlots();

            time=45;
        }
        else {
            time=22;

        }

        progress = findViewById(R.id.progressbar);
        progress_Text = findViewById(R.id.progress_txt);
        linearLayout = findViewById(R.id.text);
        animation = AnimationUtils.loadAnimation(SplashScreen.this, R.anim.splash1);

        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Waits 50 ms before starting the counting thread, so the full splash lasts roughly 50 ms
        // plus 100 times time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each pass raises the count by one, posts a UI update and then sleeps, so
                        // the thread ends after exactly 100 passes.
                        while (progressStatus < 100) {
                            progressStatus+=1;

                            // Update the progress bar and display the
                            //current value in the text view
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The posted runnable reads progressStatus when it runs on the
                                    // main thread, not the value at the moment it was posted.
                                    progress.setProgress(progressStatus);
                                    progress_Text.setText("Loading... "+ progressStatus + " %");
                                    // Show the interstitial once it has loaded; open the launch page when it is closed
                                    SplashScreen.interstitialAd.setAdListener(new AdListener(){

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();

                                            if (adPending) {
                                                // If the interstitial loads before the count hits
                                                // 100, it is shown and adPending is cleared, so
                                                // reaching 100 later does not navigate; LaunchPage
                                                // is then opened from onAdClosed instead.
                                                interstitialAd.show();
                                                adPending = false;
                                            }
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            Intent i = new Intent(SplashScreen.this, LaunchPage.class);
                                            startActivity(i);
                                            // finish() removes the splash from the back stack, so
                                            // going back from LaunchPage does not return here.
                                            finish();

                                            // unregister may throw. The error is only printed, so
                                            // the navigation above still stands.
                                            try {
                                                homeKeyWatcher.unregister();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Same bookkeeping as the onCreate listener: count the
                                            // shown ad, start the 45 s cooldown and request the
                                            // next interstitial.
                                            adShownCount++;
                                            loadTimer.start();
                                            adRequest = new AdRequest.Builder()
                                                    .addTestDevice(getString(R.string.test_device))
                                                    .build();
                                            interstitialAd.loadAd(adRequest);
                                        }
                                    });

                                    // Example: with no ad loaded by step 100, adPending is still
                                    // true, so it is cleared and LaunchPage opens at once.
                                    if(progressStatus==100){
                                        if (adPending) {
                                            adPending = false;

                                            Intent i = new Intent(SplashScreen.this, LaunchPage.class);
                                            startActivity(i);
                                            finish();
                                            try {
                                                homeKeyWatcher.unregister();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }

                                }
                            });
                            try {
                                // Sleep between steps so the progress is shown slowly
                                Thread.sleep(time);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        },50);



        // Quit if the user leaves before loading has finished
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyCallback() {
            @Override
            public void onHomeKey() {
                // Example: home pressed at 60 % ends the whole process; at 100 % the callback does
                // nothing.
                if (progressStatus < 100) {
                    System.exit(0);
                }

            }

            @Override
            public void onRecentApps() {
                if (progressStatus < 100) {
                    System.exit(0);
                }
            }
        });
        try {
            // A failure to register is only printed, leaving the splash to run without home and
            // recent-apps handling.
            homeKeyWatcher.register();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so once the count has reached 100 a back press does
        // nothing at all.
        if (progressStatus < 100) {
            System.exit(0);
        }
    }

    NativeAdHolder slotC, slotD, slotE, slotF, slotG;
    /**
     * Every ad received is appended to the static nativeAds. The onAdFailedToLoad(int errorCode) override is
     * empty, so a failed load leaves the list as it is. The count 5 is passed along with the
     * request.
     */
    public void loadNativeAds() {
        // Unlike the slot loads, this uses the activity as context and a plain request built
        // without addTestDevice.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                nativeAds.add(nativeAd);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build()
                .loadAds(new AdRequest.Builder().build(), 5);
    }
    /**
     * Builds a new adSlots list each time it runs, so a later call replaces the list built by an
     * earlier one.
     */
    private void initAllAdSlots() {
        adSlots = new ArrayList<>();
        slotC = new NativeAdHolder();
        slotD = new NativeAdHolder();
        slotE = new NativeAdHolder();
        slotF = new NativeAdHolder();
        slotG = new NativeAdHolder();

        adSlots.add(slotC);
        adSlots.add(slotD);
        adSlots.add(slotE);
        adSlots.add(slotF);
        adSlots.add(slotG);

        loadIntoSlotC();
        loadIntoSlotD();
        loadIntoSlotE();
        loadIntoSlotF();
        loadIntoSlotG();
    }

    private void loadIntoSlotC() {
        try {
            // Same steps as loadAdToSlotA for slotC; loadIntoSlotD to loadIntoSlotG below differ
            // only in the holder they fill.
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    slotC.setNativeAd(nativeAd);
                    slotC.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.test_device))
                    .build();
            adLoader.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadIntoSlotD() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    slotD.setNativeAd(nativeAd);
                    slotD.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.test_device))
                    .build();
            adLoader.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadIntoSlotE() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    slotE.setNativeAd(nativeAd);
                    slotE.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.test_device))
                    .build();
            adLoader.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadIntoSlotF() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    slotF.setNativeAd(nativeAd);
                    slotF.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.test_device))
                    .build();
            adLoader.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadIntoSlotG() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    slotG.setNativeAd(nativeAd);
                    slotG.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.test_device))
                    .build();
            adLoader.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
