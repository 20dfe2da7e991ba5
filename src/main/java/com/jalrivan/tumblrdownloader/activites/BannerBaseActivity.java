/*
 * Picks, loads and shows banner and interstitial ads from three SDKs (Facebook Audience Network,
 * AdMob and StartApp) for the activities that extend it, trying one network and moving to the next
 * when it fails. onCreate reads the stored banner and interstitial modes. It then starts a
 * Firebase Remote Config fetch; on success, applyRemoteConfig overwrites those modes, the ad unit
 * ids, the Tumblr API keys and the update and expiry flags in preferences. onCreate also builds
 * the SettingsAccessor that holds the AdMob ids. Subclasses must call initAds before loadBanner,
 * because loadBanner uses the AdMob view, the Facebook view and the request that initAds creates.
 * The mode fields set the order of networks: each failure callback starts the next network, and
 * success callbacks put the ad view into the caller's container.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.jalrivan.tumblrdownloader.utils.AnalyticsTracker;
import com.jalrivan.tumblrdownloader.utils.DeviceUtils;
import com.jalrivan.tumblrdownloader.utils.SettingsAccessor;
import com.jalrivan.tumblrdownloader.utils.StoreUtils;

public class BannerBaseActivity extends BaseActivity {

    /**
     * Banner network order. 0 tries Facebook, then AdMob, then StartApp. 2 tries StartApp, then
     * AdMob, then Facebook. Any other value tries AdMob with a 3000 ms timeout, then Facebook,
     * then StartApp. The value starts from preferences and can be replaced by remote config.
     */
    private int bannerAdMode;
    /**
     * Interstitial network order, read differently by the two entry points. loadInterstitial
     * treats 1 as AdMob first and any other value as Facebook first. showInterstitial handles 0, 1
     * and 2 and does nothing for other values.
     */
    private int intsAdMode;
    /**
     * AdMob banner view built by initAds; loadBanner and the StartApp fallback each attach their
     * own listener to this same instance before loading it.
     */
    private AdView admobBanner;
    /**
     * Shared banner request built in initAds with a test device registered; the interstitial paths
     * build their own plain requests instead.
     */
    private AdRequest adRequest;
    /**
     * Facebook banner view built by initAds, and built again in the fallback paths when still
     * null; onDestroy destroys it.
     */
    private com.facebook.ads.AdView facebookBanner;
    /**
     * Created only when premiumUser is false at creation, so it stays null for premium users;
     * every StartApp interstitial path dereferences it.
     */
    private StartAppAd startAppAd;
    private Banner startAppBanner;
    /**
     * Replaced by each interstitial attempt; the show calls in the callbacks act on whatever
     * instance this field holds when they run.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd facebookInterstitial;
    /**
     * Holds the AdMob banner and interstitial unit ids, backed by preferences; remote config can
     * overwrite them.
     */
    private SettingsAccessor adIds;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Passed to the remote config fetch as the cache expiration in seconds; zero treats cached
     * values as stale, so each fetch asks for fresh ones.
     */
    long cacheExpiration = 0;

    /**
     * These two flags coordinate the 3000 ms AdMob banner timeout in the fallback mode. Whichever
     * of the load callback and the delayed runnable runs first sets its flag, and the other then
     * sees that flag and does nothing.
     */
    private boolean bannerTimedOut, bannerLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it sets preferences and premiumUser, which the rest of this method
        // reads.
        super.onCreate(savedInstanceState);

        // Turn off the Startapp automatic ad and splash ad
        if (!premiumUser) {
            // StartApp is set up only for non-premium users. Automatic interstitials and the
            // splash are turned off, so StartApp ads appear only when this class requests them.
            StartAppAd.disableAutoInterstitial();
            StartAppAd.disableSplash();
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

            startAppAd = new StartAppAd(this);
        }
        // Modes stored by an earlier remote config run stay in force until a new fetch succeeds.
        bannerAdMode = preferences.getBannerAdMode();
        intsAdMode = preferences.getBannerIntsMode();

        // Init remote config
        if (!FirebaseApp.getApps(this).isEmpty()) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // The fetch is asynchronous, and the listener runs when it finishes. Fetched values
            // take effect only after activateFetched, which is why that call comes before
            // applyRemoteConfig. A failed fetch leaves every stored setting untouched.
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {

                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        remoteConfig.activateFetched();
                        applyRemoteConfig();
                    }
                }

            });
        }

        // Initialize the admob IDs. These could be overridden by values from the remote config.
        adIds = new SettingsAccessor(preferences);
    }

    /**
     * Copies remote config values into preferences and the in-memory fields, sending an analytics
     * event for each value that changes. Each value is compared on its own, so a value equal to
     * the current one causes no write and no event. Example: a stored banner mode of 0 and a
     * remote value of 2 set bannerAdMode to 2, persist it and send the event with label 2. The new
     * mode applies to later loadBanner calls, not to a banner already loading.
     */
    private void applyRemoteConfig() {
        long appBannerAdMode = remoteConfig.getLong("android_ad_banner_mode");
        if (appBannerAdMode != bannerAdMode) {
            // The comparison above is made on the long; the value is narrowed to int only when
            // stored.
            bannerAdMode = (int) appBannerAdMode;
            preferences.setBannerAdMode(bannerAdMode);
            // GA
            AnalyticsTracker.sendGaEvent("Remote_Config_Change", "Change_Banner_Ad_Mode", "" + bannerAdMode);
        }

        // Version code, last supported version code
        long lastVersionCode = remoteConfig.getLong("android_app_version");
        // Marks an update as available when the remote version code is higher than the installed
        // one, for example remote 42 against installed 40. An equal or lower remote value changes
        // nothing, and the flag is never cleared here.
        if (lastVersionCode > DeviceUtils.getVersionCode()) {
            preferences.setUpdated(true);
            // GA
            AnalyticsTracker.sendGaEvent("Remote_Config_Change", "Change_Version_Code", "");
        }

        String expiredFlag = remoteConfig.getString("android_expired_flag");
        // Any non-empty value marks the app as expired and is stored as the new app package. An
        // empty value leaves the earlier expired state as it was.
        if (expiredFlag != null && !expiredFlag.isEmpty()) {
            preferences.setExpired(true);
            preferences.setNewAppPackage(expiredFlag);
            // GA
            AnalyticsTracker.sendGaEvent("Remote_Config_Change", "App_Expired", "");
        }

        // Same compare-then-store rule as the banner mode, applied to the interstitial order.
        long appIntsAdMode = remoteConfig.getLong("android_ads_int_mode");
        if (appIntsAdMode != intsAdMode) {
            intsAdMode = (int) appIntsAdMode;
            preferences.setBannerIntsMode(intsAdMode);
            // GA
            AnalyticsTracker.sendGaEvent("Remote_Config_Change", "Change_Ints_Ad_Mode", "" + intsAdMode);
        }

        String admobBannerID = remoteConfig.getString("android_admob_banner_id");
        // getBannerId holds the Admob banner unit id that initAds reads. The event is sent only when
        // the stored id actually changes.
        if (!admobBannerID.isEmpty() && !admobBannerID.equals(adIds.getBannerId())) {
            // GA
            AnalyticsTracker.sendGaEvent("Remote_Config_Change", "Change_Admob_Banner_ID", "");
            adIds.setBannerId(admobBannerID);
        }

        String admobIntsID = remoteConfig.getString("android_admob_ints_id");
        // getInterstitialId holds the Admob interstitial unit id read by every interstitial path.
        if (!admobIntsID.isEmpty() && !admobIntsID.equals(adIds.getInterstitialId())) {
            // GA
            AnalyticsTracker.sendGaEvent("Remote_Config_Change", "Change_Admob_Ints_ID", "");
            adIds.setInterstitialId(admobIntsID);
        }

        // The Tumblr API keys follow the same rule: an empty remote value never clears a stored
        // key, and the event is sent only when the value differs from the stored one.
        String tumblrApiKey = remoteConfig.getString("android_tumblr_api_key");
        if (!tumblrApiKey.isEmpty() && !tumblrApiKey.equals(StoreUtils.getApiKey(preferences))) {
            AnalyticsTracker.sendGaEvent("Remote_Config_Change", "Change_Tumblr_API_Key", "");
            StoreUtils.setApiKey(tumblrApiKey, preferences);
        }

        String tumblrApiKey2 = remoteConfig.getString("android_tumblr_api_key_2");
        if (!tumblrApiKey2.isEmpty() && !tumblrApiKey2.equals(StoreUtils.getSecondaryApiKey(preferences))) {
            AnalyticsTracker.sendGaEvent("Remote_Config_Change", "Change_Tumblr_API_Key_2", "");
            StoreUtils.setSecondaryApiKey(tumblrApiKey2, preferences);
        }
    }

    /**
     * Must run after onCreate, because it reads adIds, and before loadBanner, which uses all three
     * objects built here. The AdMob banner takes the unit id stored at the moment of this call, so
     * a later remote config change to that id only reaches views built by a later initAds call.
     * The Facebook banner gets its placement id from StoreUtils.getRandomBannerAdId.
     */
    public void initAds() {
        // Admob
        admobBanner = new AdView(this);
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        admobBanner.setAdUnitId(adIds.getBannerId());

        // Facebook
        facebookBanner = new com.facebook.ads.AdView(this, StoreUtils.getRandomBannerAdId(), AdSize.BANNER_HEIGHT_50);

        // The test device registration applies only to banner requests that use this shared
        // request.
        adRequest = new AdRequest.Builder()
                .addTestDevice("B8B498A482355C1B25155247CD250BFD")
                .build();

    }

    /**
     * Fills container with the first banner that loads, in the order set by bannerAdMode. Each
     * success callback clears the container before adding its own view and then makes the
     * container visible, so only one banner shows at a time. Each failure callback starts the next
     * network, and the last network in each chain only logs the failure.
     */
    public void loadBanner(final LinearLayout container) {
        if (bannerAdMode == 0) {
            // Facebook first
            facebookBanner.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Load Admob Banner
                    admobBanner.loadAd(adRequest);
                    admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            container.removeAllViews();
                            container.addView(admobBanner);
                            container.setVisibility(View.VISIBLE);
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            loadStartAppBanner(container);
                        }
                    });
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    container.removeAllViews();
                    container.addView(facebookBanner);
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // Nothing loads until this call; from here the listener above drives the rest of the
            // chain.
            facebookBanner.loadAd();
        } else if (bannerAdMode == 2) {
            // StartApp first
            loadStartAppBannerWithFallback(container);
        } else {
            // Fall back mode. Load Admob first.
            // The Admob banner request has a timeout
            admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    // Any exception thrown while creating or loading the Facebook banner skips
                    // straight to StartApp and is reported with its message.
                    try {
                        // Load Facebook Banner
                        if (facebookBanner == null) {
                            facebookBanner = new com.facebook.ads.AdView(BannerBaseActivity.this, StoreUtils.getRandomBannerAdId(), AdSize.BANNER_HEIGHT_50);
                        }

                        facebookBanner.loadAd();

                        facebookBanner.setAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                loadStartAppBanner(container);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                container.removeAllViews();
                                container.addView(facebookBanner);
                                container.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } catch (Exception ex) {
                        // Try to load Startapp SDK
                        AnalyticsTracker.sendGaEvent("Ad_Status", "GA_FA_Banner_Failed_Then_Load_SA", ex.getMessage());
                        AnalyticsTracker.sendAnswersEvent("Ad_Status", "GA_FA_Banner_Failed_Then_Load_SA");
                        loadStartAppBanner(container);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Load Admob Banner if not timed out
                    if (!bannerTimedOut) {
                        // Setting this before the runnable fires stops the timeout fallback from
                        // starting.
                        bannerLoaded = true;
                        container.removeAllViews();
                        container.addView(admobBanner);
                        container.setVisibility(View.VISIBLE);
                    }
                }
            });

            admobBanner.loadAd(adRequest);
            // The delayed task runs on the AdMob view's message queue after 3000 ms. Example: a
            // load at 1200 ms sets bannerLoaded, so this runnable does nothing. A load at 4500 ms
            // finds bannerTimedOut already true and is dropped.
            admobBanner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!bannerLoaded) {
                        // TIMEOUT! => fallback to load Facebook or Startapp
                        bannerTimedOut = true;

                        try {
                            // Load Facebook Banner
                            if (facebookBanner == null) {
                                facebookBanner = new com.facebook.ads.AdView(BannerBaseActivity.this, StoreUtils.getRandomBannerAdId(), AdSize.BANNER_HEIGHT_50);
                            }

                            facebookBanner.loadAd();

                            facebookBanner.setAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    loadStartAppBanner(container);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    container.removeAllViews();
                                    container.addView(facebookBanner);
                                    container.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                        } catch (Exception ex) {
                            // Try to load Startapp SDK
                            AnalyticsTracker.sendGaEvent("Ad_Status", "GA_FA_Banner_Failed_Then_Load_SA", ex.getMessage());
                            AnalyticsTracker.sendAnswersEvent("Ad_Status", "GA_FA_Banner_Failed_Then_Load_SA");
                            loadStartAppBanner(container);
                        }
                    }
                }
            }, 3000);
        }
    }

    /**
     * Last step of the Facebook-first and AdMob-first chains. It replaces the container's content
     * with a new StartApp banner at once, but makes the container visible only when that banner
     * reports an ad. A failure is logged as all three banner networks failing, and nothing further
     * is tried.
     */
    private void loadStartAppBanner(final LinearLayout container) {
        startAppBanner = new Banner(getApplicationContext());
        RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                AnalyticsTracker.sendGaEvent("Ad_Status", "3_Banner_Ads_Failed", "");
                AnalyticsTracker.sendAnswersEvent("Ad_Status", "3_Banner_Ads_Failed");
            }

            @Override
            public void onClick(View view) {

            }
        });

        container.removeAllViews();
        container.addView(startAppBanner, adContainerParams);
    }

    /**
     * First step of mode 2. It shows a StartApp banner and, if that banner gets no ad, hands over
     * to AdMob with no timeout and then to Facebook. A later AdMob or Facebook success clears the
     * container, which removes the StartApp view.
     */
    private void loadStartAppBannerWithFallback(final LinearLayout container) {
        startAppBanner = new Banner(getApplicationContext());
        RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // Load Admob Banner
                admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        try {
                            // Load Facebook Banner
                            if (facebookBanner == null) {
                                facebookBanner = new com.facebook.ads.AdView(BannerBaseActivity.this, StoreUtils.getRandomBannerAdId(), AdSize.BANNER_HEIGHT_50);
                            }

                            facebookBanner.loadAd();

                            facebookBanner.setAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // End of the mode 2 chain: all three networks have failed.
                                    AnalyticsTracker.sendGaEvent("Ad_Status", "3_Banner_Ads_Failed", "");
                                    AnalyticsTracker.sendAnswersEvent("Ad_Status", "3_Banner_Ads_Failed");
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    container.removeAllViews();
                                    container.addView(facebookBanner);
                                    container.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                        } catch (Exception ex) {
                            // An exception while creating or loading the Facebook banner ends the
                            // chain here, without going back to StartApp.
                            AnalyticsTracker.sendGaEvent("Ad_Status", "GA_FA_Banner_Failed_Final", ex.getMessage());
                            AnalyticsTracker.sendAnswersEvent("Ad_Status", "GA_FA_Banner_Failed_Final");
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        container.removeAllViews();
                        container.addView(admobBanner);
                        container.setVisibility(View.VISIBLE);
                    }
                });

                admobBanner.loadAd(adRequest);
            }

            @Override
            public void onClick(View view) {

            }
        });

        container.removeAllViews();
        container.addView(startAppBanner);
    }

    /**
     * Loads an interstitial and shows it as soon as it arrives, so calling this puts the ad on
     * screen. Mode 1 tries AdMob, then Facebook, then StartApp; every other mode tries Facebook,
     * then AdMob, then StartApp. Each attempt builds a new ad object and stores it in the matching
     * field, replacing any earlier one.
     */
    public void loadInterstitial() {
        if (intsAdMode == 1) {
            // Admob first
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            // The unit id is read at call time, so a remote config change applies from the next
            // call on. The local request built below shadows the banner request field and carries
            // no test device.
            admobInterstitial.setAdUnitId(adIds.getInterstitialId());
            // Create Ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Show Facebook Interstitial

                    loadFacebookInterstitial();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    admobInterstitial.show();
                }
            });
            admobInterstitial.loadAd(adRequest);
        } else {
            // Facebook first
            facebookInterstitial = new InterstitialAd(BannerBaseActivity.this, StoreUtils.getBannerAdPlacementId());
            // The Facebook placement id comes from StoreUtils.getBannerAdPlacementId, the same
            // source every Facebook interstitial path in this class uses.
            facebookInterstitial.loadAd();

            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                // A Facebook error moves on to AdMob, and an AdMob failure there in turn leads to
                // StartApp.
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Load Admob now
                    // Admob next
                    loadAdmobInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    facebookInterstitial.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    /**
     * Second step of the AdMob-first chain. The listener is attached before loadAd starts the
     * request, and an error hands over to StartApp.
     */
    private void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(BannerBaseActivity.this, StoreUtils.getBannerAdPlacementId());
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // StartApp next
                loadStartAppInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        facebookInterstitial.loadAd();
    }

    /**
     * Second step of the Facebook-first chain in loadInterstitial. A new object and a plain
     * request are built on each call, and a load failure hands over to StartApp.
     */
    private void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(adIds.getInterstitialId());
        // Create Ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admobInterstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadStartAppInterstitial();
            }
        });
        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Final step of both loadInterstitial chains. It dereferences startAppAd, which onCreate
     * creates only for non-premium users. A received ad is shown at once. A load failure and an ad
     * that could not be displayed both log the same event, and nothing further is tried.
     */
    private void loadStartAppInterstitial() {
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        // Log
                        AnalyticsTracker.sendGaEvent("Ad_Status", "3_Ints_Ads_Failed", "");
                        AnalyticsTracker.sendAnswersEvent("Ad_Status", "3_Ints_Ads_Failed");
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                // Log
                AnalyticsTracker.sendGaEvent("Ad_Status", "3_Ints_Ads_Failed", "");
                AnalyticsTracker.sendAnswersEvent("Ad_Status", "3_Ints_Ads_Failed");
            }
        });
    }

    /**
     * Second interstitial entry point with its own chains: mode 0 tries Facebook then AdMob, mode
     * 1 tries AdMob then Facebook, and mode 2 tries StartApp, then AdMob, then Facebook. Only mode
     * 2 logs when every network fails. None of these chains reaches loadStartAppInterstitial, and
     * any other mode value shows nothing.
     */
    public void showInterstitial() {
        switch (intsAdMode) {
            case 0:
                // Facebook first
                facebookInterstitial = new InterstitialAd(BannerBaseActivity.this, StoreUtils.getBannerAdPlacementId());
                // AbstractAdListener lets this listener override only the load and error
                // callbacks.
                facebookInterstitial.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        facebookInterstitial.show();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        super.onError(ad, adError);

                        // Admob
                        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(BannerBaseActivity.this);
                        admobInterstitial.setAdUnitId(adIds.getInterstitialId());
                        // Create Ad request.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                admobInterstitial.show();
                            }
                        });
                        admobInterstitial.loadAd(adRequest);
                    }
                });

                facebookInterstitial.loadAd();

                break;
            case 1:
                // Admob First
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
                admobInterstitial.setAdUnitId(adIds.getInterstitialId());
                // Create Ad request.
                AdRequest adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Show Facebook Interstitial
                        facebookInterstitial = new InterstitialAd(BannerBaseActivity.this, StoreUtils.getBannerAdPlacementId());
                        facebookInterstitial.setAdListener(new AbstractAdListener() {
                            @Override
                            public void onAdLoaded(Ad ad) {
                                super.onAdLoaded(ad);
                                facebookInterstitial.show();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                super.onError(ad, adError);
                            }
                        });

                        facebookInterstitial.loadAd();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        admobInterstitial.show();
                    }
                });
                admobInterstitial.loadAd(adRequest);
                break;
            case 2:
                // StartApp first
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                // Log
                                AnalyticsTracker.sendGaEvent("Ad_Status", "3_Ints_Ads_Failed", "");
                                AnalyticsTracker.sendAnswersEvent("Ad_Status", "3_Ints_Ads_Failed");
                            }
                        });
                    }

                    @Override
                    public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        // Admob next
                        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(BannerBaseActivity.this);
                        admobInterstitial.setAdUnitId(adIds.getInterstitialId());
                        // Create Ad request.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                // Facebook next
                                facebookInterstitial = new InterstitialAd(BannerBaseActivity.this, StoreUtils.getBannerAdPlacementId());
                                facebookInterstitial.setAdListener(new AbstractAdListener() {
                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        super.onAdLoaded(ad);
                                        facebookInterstitial.show();
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        super.onError(ad, adError);
                                        AnalyticsTracker.sendGaEvent("Ad_Status", "3_Ints_Ads_Failed", "");
                                        AnalyticsTracker.sendAnswersEvent("Ad_Status", "3_Ints_Ads_Failed");
                                    }
                                });
                                facebookInterstitial.loadAd();
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                admobInterstitial.show();
                            }
                        });
                        admobInterstitial.loadAd(adRequest);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the Facebook banner before the base class unbinds views and closes Realm.
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns null when onCreate saw a premium user, because the StartApp object is created only
     * for non-premium users.
     */
    public StartAppAd getStartAppAd() {
        return startAppAd;
    }
}
