/*
 * Main screen of a downloader: it receives text shared from other apps, turns a shared post link
 * into a lookup task, and later shows the found media in an image slider with share, download and
 * launch buttons. onCreate binds the views first, then sets up ads for non-premium users, push
 * notifications, billing, the update notice, the share intent, the storage permission and a
 * clipboard service. The media list is set through setMediaItems and displayed by showMediaItems,
 * and onShareClicked then indexes that same list with the slider position. The premium flag is
 * read from preferences on resume and refreshed by the billing inventory query, and it decides
 * whether banner and back-press ads appear.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gamethrive.GameThrive;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.zagum.switchicon.SwitchIconView;
import com.rubengees.introduction.IntroductionBuilder;
import com.rubengees.introduction.Slide;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.TBApplication;
import com.jalrivan.tumblrdownloader.TumblrNotificationHandler;
import com.jalrivan.tumblrdownloader.billing.BillingHelper;
import com.jalrivan.tumblrdownloader.billing.BillingInventory;
import com.jalrivan.tumblrdownloader.billing.BillingResult;
import com.jalrivan.tumblrdownloader.billing.PurchaseItem;
import com.jalrivan.tumblrdownloader.codec.StringUtils;
import com.jalrivan.tumblrdownloader.connection.ClipBoardService;
import com.jalrivan.tumblrdownloader.downloader.PostDownloader;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.tasks.FileSizeTask;
import com.jalrivan.tumblrdownloader.tasks.InstagramLinkTask;
import com.jalrivan.tumblrdownloader.tasks.TumblrLinkTask;
import com.jalrivan.tumblrdownloader.tasks.VineLinkTask;
import com.jalrivan.tumblrdownloader.utils.AnalyticsTracker;
import com.jalrivan.tumblrdownloader.utils.DialogUtils;
import com.jalrivan.tumblrdownloader.utils.InstructionSlide;
import com.jalrivan.tumblrdownloader.utils.Messages;
import com.jalrivan.tumblrdownloader.utils.ObjectLogger;
import com.jalrivan.tumblrdownloader.utils.PurchaseUtils;
import com.jalrivan.tumblrdownloader.utils.UrlUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jalrivan.floatingactionmenu.FloatingActionsMenu;

/**
 * Main activity
 */

public class MainActivity extends BannerBaseActivity {
    @BindView(R.id.adView)
    LinearLayout adViewLayout;
    @BindView(R.id.ibTumblr)
    FloatingActionButton ibTumblr;
    @BindView(R.id.ibInsta)
    FloatingActionButton ibInsta;
    @BindView(R.id.ibShare)
    FloatingActionButton ibShare;
    @BindView(R.id.flDownload)
    public FrameLayout flDownload;
    @BindView(R.id.llInstruction)
    LinearLayout llInstruction;
    @BindView(R.id.slImage)
    public SliderLayout slImage;
    @BindView(R.id.tvDownload)
    public TextView tvDownload;
    @BindView(R.id.switchHideIconApp)
    SwitchIconView swHideIconApp;
    @BindView(R.id.switchInstagramDownload)
    SwitchIconView swInstagramDownload;
    @BindView(R.id.switchNotification)
    SwitchIconView swNotification;
    @BindView(R.id.floatMultiButton)
    FloatingActionsMenu floatingActionsMenu;
    /**
     * Built in setUpViews with the shared preferences, and supplies both the click and the
     * long-click listener of the download frame.
     */
    public PostDownloader downloadActions;
    /**
     * Set once showMediaItems runs, even for an empty or null list, and from then on the Tumblr
     * buttons finish this activity instead of launching the app.
     */
    private boolean mediaShown = false;
    /**
     * Null until setMediaItems is called. A null list when showMediaItems runs shows the
     * unsupported-post error, while an empty list shows nothing.
     */
    private List<DownloadItem> mediaItems;
    private BillingHelper billingHelper;
    /**
     * Last text received through a share intent, also sent with the unsupported-post analytics
     * event.
     */
    private String lastShareUrl;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a premium flag stored while the activity was away hides the
        // banner. The layout is only ever hidden here and never made visible again.
        this.premiumUser = this.preferences.isPremium();
        if (this.premiumUser) {
            this.adViewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUpViews must run first. It sets the content view and binds the views,
        // and loadBanner below needs adViewLayout to be bound.
        super.onCreate(savedInstanceState);
        setUpViews();
        if (!this.premiumUser) {
            initAds();
            loadBanner(adViewLayout);
        }
        new GameThrive(this, getString(R.string.GOOGLE_PROJECT_NUMBER), getString(R.string.GAMETHRIVE_APP_ID),
                new TumblrNotificationHandler(this));
        billingHelper = new BillingHelper(this, "BASE64_PUBLIC_KEY_PLACEHOLDER");
        // Setup runs asynchronously, and only a successful setup queries the inventory.
        // premiumListener is a field initializer, so it already exists at this point.
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                if (result.isSuccess())
                    billingHelper.queryInventoryAsync(premiumListener);
            }
        });

        // A stored code of 0 skips the dialog. Example: with 5 stored and a latest code of 7, the
        // update dialog shows and this method leaves 5 stored; with 0 or 7 stored, it just stores
        // 7.
        int versionCode = preferences.getOldVersionCode();
        if (versionCode != 0 && versionCode < TBApplication.latestVersionCode) {
            DialogUtils.showUpdateDetailDialog(this, "");
        } else {
            preferences.setOldVersionCode(TBApplication.latestVersionCode);
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only a single text share is acted on, because the image handlers below do nothing, and a
        // null type skips every branch.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSharedText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSharedImage(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSharedImages(intent); // Handle multiple images being sent
            }
        }

        // Request code 1 is matched in onRequestPermissionsResult. The request is asynchronous, so
        // the clipboard service starts without waiting for the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        Intent clipBroadcaster = new Intent(this, ClipBoardService.class);
        startService(clipBroadcaster);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array, as from a cancelled request, counts as denied and shows
                // the message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ObjectLogger.log("on request return", "Yes", MainActivity.class);
                } else {
                    ObjectLogger.log("on request return", "no", MainActivity.class);
                    Messages.showMessage(getApplicationContext(), "Permission denied. Cannot download");
                }
                break;
            }
        }
    }

    private void setUpViews() {
        // The layout must be set before ButterKnife.bind, which looks up every bound view in it.
        // The returned unbinder is handed to the base class.
        setContentView(R.layout.activity_main);
        setUnbinder(ButterKnife.bind(this));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        this.downloadActions = new PostDownloader(preferences);
        flDownload.setOnClickListener(downloadActions.createClickListener(this));
        flDownload.setOnLongClickListener(downloadActions.createLongClickListener(this));

        boolean hideIcon = this.preferences.isShowHideApp();
        // Inverted: the switch is on when the app icon is not hidden.
        swHideIconApp.setIconEnabled(!hideIcon);
        swInstagramDownload.setIconEnabled(preferences.isDownloadInstagram());
        swNotification.setIconEnabled(preferences.isNotificationDownloading());
    }

    /**
     * Starts a lookup only when the shared text yields both a host and a post id, else shows the
     * error dialog. Empty or null text does nothing and shows no dialog.
     */
    void handleSharedText(Intent intent) {
        lastShareUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        boolean emptyUrl = StringUtils.isNullOrEmpty(this.lastShareUrl);
        try {
            if (!emptyUrl) {
                String host = UrlUtils.getHostWithoutWww(this.lastShareUrl);
                // Any failure while parsing the id is swallowed and leaves id null, which leads to
                // the error dialog below.
                String id = null;

                try {
                    id = UrlUtils.getPostIdFromUrl(this.lastShareUrl);
                } catch (Exception e) {}

                if (host != null && id != null)
                    (new TumblrLinkTask(this, this.lastShareUrl)).execute(new String[]{host, id});
                else
                    DialogUtils.showErrorDialog(this, "Error from get share content. Try again");
            }
        } catch (URISyntaxException e) {
            // The id lookup's failures are caught above, so this handles the checked exception
            // from the remaining calls, such as the host lookup.
            e.printStackTrace();
            DialogUtils.showErrorDialog(this, "Error from get share content. Try again");
        }
    }

    public void showMediaItems() {
        // Marked before the checks, so an empty or null list also switches openTumblr to finishing
        // the activity.
        this.mediaShown = true;
        if (this.mediaItems != null && this.mediaItems.size() > 0) {
            // Swaps the instruction text and launch buttons for the share button, download frame
            // and action menu.
            this.llInstruction.setVisibility(View.GONE);
            this.ibShare.setVisibility(View.VISIBLE);
            this.flDownload.setVisibility(View.VISIBLE);
            this.ibInsta.setVisibility(View.GONE);
            this.ibTumblr.setVisibility(View.GONE);
            this.floatingActionsMenu.setVisibility(View.VISIBLE);
            // The download-all tip appears at most once: only for more than one item, and after
            // that the stored flag suppresses it.
            if (this.mediaItems.size() > 1 && !this.preferences.isDownloadAllTip()) {
                Messages.showMessage(this, R.string.instruction_download_all, android.R.string.ok);
                this.preferences.setDownloadAllTip();
            }
            // Cleared first so a repeated call does not append duplicate slides. Slides are added
            // in list order, which lets onShareClicked map the slider position back to mediaItems.
            this.slImage.removeAllSliders();
            for (DownloadItem item : this.mediaItems) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterInside);
                // Thumbnail choice: audio gets the music icon, an item with a non-empty source URL
                // loads that URL, and anything else gets the video icon.
                if (item.getType().equals("audio")) {
                    textSliderView.image(R.drawable.ic_music_file);
                } else if (item.getSourceUrl() != null && !item.getSourceUrl().isEmpty()) {
                    textSliderView.image(item.getSourceUrl());
                } else {
                    textSliderView.image(R.drawable.ic_video_file);
                }

                String type = item.getType();
                // Extra lookups run only for a lone video or audio item. Example: one video from
                // host vine whose URL does not start with http goes to VineLinkTask, and one from
                // instagram goes to InstagramLinkTask. Any other host, or a vine URL already
                // starting with http, goes to FileSizeTask.
                if ((type.equals("video") || type.equals("audio")) && this.mediaItems.size() == 1) {
                    if (item.getHost().equals("vine") && !item.getUrl().startsWith("http")) {
                        (new VineLinkTask(this, item)).execute();
                    } else if (item.getHost().equals("instagram")) {
                        (new InstagramLinkTask(this, item)).execute();
                    } else {
                        (new FileSizeTask(this, item)).execute();
                    }
                }
                // The slide caption is the item's URL.
                textSliderView.description(item.getUrl());
                slImage.addSlider(textSliderView);
            }
            slImage.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slImage.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
            // Auto-cycling is stopped so the position stays where the user swiped, and the share
            // button reads that position.
            slImage.stopAutoCycle();
        } else if (mediaItems == null) {
            DialogUtils.showErrorDialog(this, getString(R.string.error_not_support));
            AnalyticsTracker.sendGaEvent("ErrorPost - NotSupportDownload", this.lastShareUrl, "");
        }

    }

    void handleSharedImage(Intent intent) {
        // A single shared image is not handled.
    }

    void handleSharedImages(Intent intent) {
        ArrayList imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            // Multiple shared images are not handled.
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_management) {
            Intent intent = new Intent(this, FileManagementActivity.class);
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.action_about_us) {
            Intent intent = new Intent(this, AboutMeActivity.class);
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // Both handled items still fall through to the base implementation, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.ibTumblr)
    void onTumblrClicked() {
        this.openTumblr();
    }

    @OnClick(R.id.fabTumblr)
    void onFabTumblrClicked() {
        // Collapses the floating menu before acting, unlike the standalone button that calls
        // openTumblr directly.
        this.floatingActionsMenu.collapse();
        this.openTumblr();
    }

    private void openTumblr() {
        // Before media are shown, this launches the package named here with a launcher category,
        // or shows a dialog if it is not installed. Afterwards it closes this activity with the
        // reverse slide animation.
        if (!this.mediaShown) {
            Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage("com.tumblr");
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                this.startActivity(launchIntent);
                this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                DialogUtils.showNoTumblrDialog(this);
            }
        } else {
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

    }

    @OnClick(R.id.fabInsta)
    void fabInstaClicked() {
        this.floatingActionsMenu.collapse();
        this.openInstagram();
    }

    @OnClick(R.id.ibInsta)
    void ibInstaClicked() {
        this.openInstagram();
    }

    private void openInstagram() {
        // Same launch pattern as openTumblr, but regardless of mediaShown, and a missing app gets
        // its own dialog.
        Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            this.startActivity(launchIntent);
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            DialogUtils.showNoInstaDialog(this);
        }
    }

    @OnClick(R.id.ibShare)
    void onShareClicked() {
        // Indexes mediaItems with the slider position. This relies on showMediaItems adding one
        // slide per item in list order, and the share button is only made visible there.
        DownloadItem item = this.getMediaItems().get(slImage.getCurrentPosition());
        this.shareLink(item.getUrl());
    }

    @OnClick(R.id.llHideIconApp)
    void onClickHideIconApp() {
        // Passes the switch's current state and the switch itself, leaving the toggle and any
        // stored change to DialogUtils.
        DialogUtils.toggleHideIcon(this, this.swHideIconApp.isIconEnabled(), this.swHideIconApp);
    }

    @OnClick(R.id.llSwitchInstagramDownload)
    void onSwitchInstagramDownload() {
        DialogUtils.toggleInstagramDownload(this, swInstagramDownload, preferences);
    }

    @OnClick(R.id.llNotification)
    void onSwitchNotification() {
        DialogUtils.toggleDownloadNotification(this, swNotification, preferences);
    }

    private void shareLink(String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Media share from Timbloader");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        // Wraps the send intent in a chooser so the user picks the target app each time.
        startActivity(Intent.createChooser(sendIntent, "Share link!"));
    }

    public List<DownloadItem> getMediaItems() {
        return this.mediaItems;
    }

    public void setMediaItems(List<DownloadItem> items) {
        this.mediaItems = items;
    }

    /**
     * Returns the premium flag, and onBackPressed skips the back-press ad when it is true.
     */
    public boolean loadAdmobInterstitial() {
        return this.premiumUser;
    }

    @Override
    public void onBackPressed() {
        Random rand = new Random();
        // nextInt(12) yields 0 to 11, so n < 2 holds for 2 of 12 values: a non-premium user sees
        // the ad on about one back press in six.
        int n = rand.nextInt(12);

        if (n < 2 && !this.loadAdmobInterstitial()) {
            getStartAppAd().onBackPressed();
        }

        // Runs whether or not the ad was shown, so the back action itself always proceeds.
        super.onBackPressed();
    }

    @OnClick(R.id.tvInstructionDownloadTumblr)
    void showDownloadTumblrInstruction() {
        (new IntroductionBuilder(this)).withSlides(this.tumblrInstructionSlides()).introduceMyself();
    }

    @OnClick(R.id.tvInstructionDownloadInsta)
    void showDownloadInstaInstruction() {
        (new IntroductionBuilder(this)).withSlides(this.instaInstructionSlides()).introduceMyself();
    }

    /**
     * Two Tumblr walkthrough slides, each an image and a text resource on the blue primary color,
     * while the Instagram list below has one.
     */
    private List<Slide> tumblrInstructionSlides() {
        final List<Slide> slides = new ArrayList<>();
        slides.add((new Slide()).withCustomViewBuilder(new InstructionSlide(R.mipmap.tumblr_intro_0, getString(R.string.tumblr_intro_0))).withColorResource(R.color.primary_color_blue));
        slides.add((new Slide()).withCustomViewBuilder(new InstructionSlide(R.mipmap.tumblr_intro_1, getString(R.string.tumblr_intro_1))).withColorResource(R.color.primary_color_blue));

        return slides;
    }

    private List<Slide> instaInstructionSlides() {
        final List<Slide> slides = new ArrayList<>();
        slides.add((new Slide()).withCustomViewBuilder(new InstructionSlide(R.mipmap.insta_intro_0, getString(R.string.insta_intro_0))).withColorResource(R.color.primary_color_blue));

        return slides;
    }

    /**
     * A field initializer, so it exists before onCreate hands it to the inventory query.
     */
    BillingHelper.QueryInventoryFinishedListener premiumListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inv) {
            // A failed query leaves both the premium flag and the stored preference untouched.
            if (billingHelper != null && !result.isFailure()) {
                PurchaseItem premiumPurchase = (PurchaseItem) inv.getPurchase("premium.user");
                boolean currentlyPremiumUser = MainActivity.this.premiumUser;
                // Premium only when the inventory holds a purchase under this product id and
                // PurchaseUtils judges it purchased. The result is persisted, so onResume sees it
                // next time.
                MainActivity.this.premiumUser = premiumPurchase != null && PurchaseUtils.isPurchased(premiumPurchase);
                MainActivity.this.preferences.setPremium(MainActivity.this.premiumUser);
                // Fires only on a downgrade: premium before the query and not premium after it.
                if (currentlyPremiumUser && !MainActivity.this.premiumUser) {
                    AnalyticsTracker.sendGaEvent("Sale", "Hack Detected", "");
                    AnalyticsTracker.sendAnswersEvent("Sale", "Hack Detected");
                }

                ObjectLogger.log("Checking Premium", "User is " + (MainActivity.this.premiumUser ? "PREMIUM" : "NOT PREMIUM"), MainActivity.class);
            }

        }
    };

}
