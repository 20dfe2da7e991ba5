/*
 * Robolectric tests for the main screen's controls. These cover the app shortcut buttons and their
 * store fallback, and the floating menu shown after a shared post is loaded from a local server.
 * They also cover switch rows that change only through a confirm dialog, the introduction slides,
 * the stored version code and a denied storage permission. Installed apps are faked by registering
 * activities and intent filters with the shadow package manager. Each test assigns `main` before
 * the helpers use it; the helpers click a view, idle, and hand back the latest dialog.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.zagum.switchicon.SwitchIconView;
import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.LocalServer;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.TBApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import jalrivan.floatingactionmenu.FloatingActionsMenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainControlsTest extends AppTestCase {
    private MainActivity main;

    /** Installs an app with one activity answering the given filter. */
    private static void install(String pkg, IntentFilter filter) throws Exception {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private static IntentFilter launcher() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /**
     * The cast is unchecked, so a wrong dialog type fails at the caller's assignment. If the click
     * opened no dialog, the previously shown one is returned.
     */
    @SuppressWarnings("unchecked")
    private <T extends Dialog> T click(int id) {
        main.findViewById(id).performClick();
        idle();
        return (T) ShadowDialog.getLatestDialog();
    }

    private void answer(Dialog dialog, boolean confirm) {
        // Confirm and cancel are the SweetAlert library's own button ids.
        dialog.findViewById(confirm ? cn.pedant.SweetAlert.R.id.confirm_button : cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle();
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Reads the icon state the screen set, not any preference.
     */
    private boolean switchOn(int id) {
        return ((SwitchIconView) main.findViewById(id)).isIconEnabled();
    }

    @Test
    public void appButtonsStartTheInstalledApps() throws Exception {
        install("com.tumblr", launcher());
        install("com.instagram.android", launcher());
        main = launch();

        click(R.id.ibTumblr);
        // With both apps able to launch, the Tumblr button starts the exact registered component.
        // Instagram is checked by package and launcher category.
        assertEquals(new ComponentName("com.tumblr", "com.tumblr.Main"), nextStarted().getComponent());
        click(R.id.ibInsta);
        Intent insta = nextStarted();
        assertEquals("com.instagram.android", insta.getComponent().getPackageName());
        assertTrue(insta.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void appButtonsWithoutTheAppOfferTheStorePage() throws Exception {
        main = launch();

        // With no Instagram app, the button shows an error dialog; confirming closes it and opens
        // the store page.
        SweetAlertDialog dialog = click(R.id.ibInsta);
        assertEquals(main.getString(R.string.error_no_insta), content(dialog));
        answer(dialog, true);
        assertFalse(dialog.isShowing());
        // no store app: the store page opens in the browser
        assertEquals("http://play.google.com/store/apps/details?id=com.instagram.android", nextStarted().getDataString());

        // A handler for the market scheme now exists, so the Tumblr fallback uses a market URI
        // instead of the web page.
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        install("com.android.vending", market);
        dialog = click(R.id.ibTumblr);
        assertEquals(main.getString(R.string.error_no_tumblr), content(dialog));
        answer(dialog, true);
        assertEquals("market://details?id=com.tumblr", nextStarted().getDataString());
    }

    @Test
    public void floatingMenuAfterMediaIsShown() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // The local server answers the blog posts request with a single photo post, which
            // gives the screen media to show.
            server.answer("/v2/blog/someblog.tumblr.com/posts", 200, "{\"meta\":{\"status\":200},\"response\":{\"posts\":[{\"id\":123456789,"
                    + "\"type\":\"photo\",\"post_url\":\"https://someblog.tumblr.com/post/123456789\","
                    + "\"photos\":[{\"original_size\":{\"url\":\"https://media.tumblr.com/a/one.jpg\"}}]}]}}");
            main = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "https://someblog.tumblr.com/post/123456789"));
            // Waits inside the try block, because closing the server would stop the request the
            // screen is making.
            waitFor(() -> main.getMediaItems() != null);
        }
        FloatingActionsMenu menu = main.findViewById(R.id.floatMultiButton);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Once media is shown, the floating menu replaces the Tumblr button.
        assertEquals(View.GONE, main.findViewById(R.id.ibTumblr).getVisibility());
        menu.expand();

        // Each floating button first collapses the menu. Instagram is not installed here, so the
        // no-Instagram dialog appears and is cancelled.
        SweetAlertDialog dialog = click(R.id.fabInsta);
        assertFalse(menu.isExpanded());
        assertEquals(main.getString(R.string.error_no_insta), content(dialog));
        answer(dialog, false);

        menu.expand();
        main.findViewById(R.id.fabTumblr).performClick();
        assertFalse(menu.isExpanded());
        // The Tumblr floating button finishes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void hideIconSwitchDisablesAndEnablesTheLauncherEntry() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName splash = new ComponentName(RuntimeEnvironment.getApplication(), SplashScreen.class);
        main = launch();
        assertTrue(switchOn(R.id.switchHideIconApp));

        // Cancelling leaves the preference false and the switch on.
        SweetAlertDialog dialog = click(R.id.llHideIconApp);
        assertEquals(main.getString(R.string.setting_hide_icon_app), dialog.getTitleText());
        answer(dialog, false);
        assertFalse(prefs.isShowHideApp());
        assertTrue(switchOn(R.id.switchHideIconApp));

        // Confirming disables the SplashScreen component, sets the preference true and turns the
        // switch off.
        answer(click(R.id.llHideIconApp), true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(splash));
        assertTrue(prefs.isShowHideApp());
        assertEquals(main.getString(R.string.setting_hide_icon_success),
                content(ShadowDialog.getLatestDialog()));
        assertFalse(switchOn(R.id.switchHideIconApp));
        // the screen opened again (by a share) shows the same state as the switch
        main = start(new Intent(main, MainActivity.class));
        assertFalse(switchOn(R.id.switchHideIconApp));

        // The title now offers to show the icon; confirming re-enables the component and restores
        // the preference and the switch.
        dialog = click(R.id.llHideIconApp);
        assertEquals(main.getString(R.string.setting_show_icon_app), dialog.getTitleText());
        answer(dialog, true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(splash));
        assertFalse(prefs.isShowHideApp());
        assertTrue(switchOn(R.id.switchHideIconApp));
    }

    @Test
    public void instagramAndNotificationSwitchesChangeOnlyOnConfirm() {
        main = launch();
        assertTrue(switchOn(R.id.switchInstagramDownload));
        // Cancel changes nothing. Each confirm flips the preference and the switch together, and
        // the title names the action a confirm would take.
        SweetAlertDialog dialog = click(R.id.llSwitchInstagramDownload);
        assertEquals(main.getString(R.string.disable_instagram_download), dialog.getTitleText());
        answer(dialog, false);
        assertTrue(prefs.isDownloadInstagram());
        assertTrue(switchOn(R.id.switchInstagramDownload));
        answer(click(R.id.llSwitchInstagramDownload), true);
        assertFalse(prefs.isDownloadInstagram());
        assertFalse(switchOn(R.id.switchInstagramDownload));
        dialog = click(R.id.llSwitchInstagramDownload);
        assertEquals(main.getString(R.string.enable_instagram_download), dialog.getTitleText());
        answer(dialog, true);
        assertTrue(prefs.isDownloadInstagram());
        assertTrue(switchOn(R.id.switchInstagramDownload));

        // Same confirm-only rule for the notification switch; its title also follows the current
        // state.
        dialog = click(R.id.llNotification);
        assertEquals(main.getString(R.string.disable_download_notification), dialog.getTitleText());
        answer(dialog, false);
        assertTrue(prefs.isNotificationDownloading());
        answer(click(R.id.llNotification), true);
        assertFalse(prefs.isNotificationDownloading());
        assertFalse(switchOn(R.id.switchNotification));
        dialog = click(R.id.llNotification);
        assertEquals(main.getString(R.string.enable_download_notification), dialog.getTitleText());
        answer(dialog, true);
        assertTrue(prefs.isNotificationDownloading());
        assertTrue(switchOn(R.id.switchNotification));
    }

    /** Checks the slide shown in the introduction dialog and returns its Next / Done button. */
    private TextView slide(Dialog intro, int textId) {
        TextView text = intro.findViewById(R.id.introduction_fragment_default_content_title);
        assertEquals(main.getString(textId), text.getText().toString());
        // slide view -> page -> root, whose second child is the button
        LinearLayout root = (LinearLayout) text.getParent().getParent().getParent();
        assertEquals(main.getResources().getColor(R.color.primary_color_blue), ((ColorDrawable) root.getBackground()).getColor());
        return (TextView) root.getChildAt(1);
    }

    @Test
    public void instructionLinksShowTheSlides() {
        main = launch();
        Dialog intro = click(R.id.tvInstructionDownloadTumblr);
        // The Tumblr instruction has two slides, so the first button reads Next and the last reads
        // Done; Done closes the dialog.
        TextView next = slide(intro, R.string.tumblr_intro_0);
        assertEquals("Next", next.getText().toString());
        next.performClick();
        next = slide(intro, R.string.tumblr_intro_1);
        assertEquals("Done", next.getText().toString());
        next.performClick();
        assertFalse(intro.isShowing());

        // The Instagram instruction has one slide, so its first button already reads Done.
        next = slide(click(R.id.tvInstructionDownloadInsta), R.string.insta_intro_0);
        assertEquals("Done", next.getText().toString());
    }

    @Test
    public void versionCheckStoresTheLatestVersionOnlyWhenNoneOrNotOlder() {
        // With nothing stored, launch saves the latest version code. A stored code one lower is
        // kept, while one higher is replaced by the latest.
        int latest = TBApplication.latestVersionCode;
        launch();
        assertEquals(latest, prefs.getOldVersionCode());

        prefs.setOldVersionCode(latest - 1);
        launch();
        assertEquals(latest - 1, prefs.getOldVersionCode());

        prefs.setOldVersionCode(latest + 1);
        launch();
        assertEquals(latest, prefs.getOldVersionCode());
    }

    @Test
    public void deniedStoragePermissionSaysDownloadIsImpossible() {
        main = launch();
        // Launch requests only write storage permission; answering with a denial shows the fixed
        // toast text.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied. Cannot download", ShadowToast.getTextOfLatestToast());
    }
}
