/*
 * Builds and shows the app's SweetAlert dialogs: error, progress, rating, update, store-redirect
 * and settings-toggle prompts. Most methods build one dialog with chained setters and attach click
 * listeners that act on a choice (open a store page through StoreUtils, write AppPreferences, send
 * AnalyticsTracker events) and dismiss the dialog. The progress pair shares state through the
 * activity's public sweetAlertDialog field: showProgressDialog stores the dialog there and
 * hideProgressDialog later dismisses it. The toggle methods read a SwitchIconView's current state
 * to pick which prompt to show, and change the preference and the icon only when the user
 * confirms.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.zagum.switchicon.SwitchIconView;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.BannerBaseActivity;
import com.jalrivan.tumblrdownloader.activites.BaseActivity;
import com.jalrivan.tumblrdownloader.activites.SplashScreen;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;

public class DialogUtils {

    /**
     * Does nothing if the activity is null or finishing, or if the text is null, so callers may
     * pass a missing message without a crash.
     */
    public static void showErrorDialog (Activity activity, String contentText){
        if(activity != null && contentText != null && !activity.isFinishing()){
            new SweetAlertDialog(activity,
                    SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(contentText)
                    .show();
        }
    }

    /**
     * Dismisses the dialog only when all three hold: it exists, the activity is resumed and the
     * dialog is showing. In every other case, including a null dialog on a resumed activity, it
     * falls through to setting the dismiss-on-resume flag instead.
     */
    public static void hideProgressDialog(BaseActivity activity){

        if(activity != null) {
            if (activity.sweetAlertDialog != null && activity.isActivityResumed() && activity.sweetAlertDialog.isShowing()) {
                activity.sweetAlertDialog.dismiss();
            } else {
                // The flag is set through the activity; what happens with it on resume is left to
                // the activity.
                activity.setDismissOnResume(true);
            }
        }
    }

    /**
     * Must run before hideProgressDialog, because that method reads the field written here. Each
     * call replaces the field, so only the most recent progress dialog can be dismissed through
     * hideProgressDialog.
     */
    public static void showProgressDialog(BaseActivity activity, String message) {
        try {
            // A progress dialog is built only while the activity is resumed; otherwise no dialog
            // is shown and only the dismiss-on-resume flag is set, the same flag
            // hideProgressDialog sets.
            if (activity != null && activity.isActivityResumed()) {
                activity.sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
                activity.sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                activity.sweetAlertDialog.setTitleText(message);
                activity.sweetAlertDialog.show();
                // Cancelable is set after show(), so the user can back out of the spinner.
                activity.sweetAlertDialog.setCancelable(true);
            } else if(activity != null){
                // Any exception from building or showing is swallowed, so a failure can leave the
                // field holding a dialog that never appeared.
                activity.setDismissOnResume(true);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes its fixed title to showRetryDialog; the content text is used as given.
     */
    public static void showOopsDialog(final BannerBaseActivity activity, String contentText) {
        showRetryDialog(activity, "Opps...", contentText);
    }

    /**
     * Unlike showErrorDialog there is no null or finishing check here, so the caller must pass a
     * live activity.
     */
    public static void showRetryDialog(final BannerBaseActivity activity, String titleText, String contentText) {
        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(titleText)
                .setContentText(contentText)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        // After the dismiss, an interstitial is requested only for non-premium
                        // users; premium users just see the dialog close.
                        if(!activity.premiumUser){
                            activity.loadInterstitial();
                        }

                    }
                })
                .show();
    }

    /**
     * Entry point of the two-step rating flow; the "no" button leads to showRatingLaterDialog
     * instead of closing the flow.
     */
    public static void showRatingDialog(final Activity activity) {
        if(activity != null && !activity.isFinishing()){
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activity.getString(R.string.rating_do_you_love_app))
                    .setContentText(activity.getString(R.string.rating_please_rate_app))
                    .setCancelText(activity.getString(R.string.no))
                    .setConfirmText(activity.getString(R.string.dialog_ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            StoreUtils.openOwnStorePage(activity);
                            // The rated flag is stored after the store page is opened and before
                            // the dismiss.
                            AppPreferences.getInstance(activity).setRated();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The first dialog is dismissed with animation before the follow-up
                            // prompt is built on the same activity.
                            showRatingLaterDialog(activity);
                        }
                    })
                    .show();
        }
    }

    /**
     * The rated flag ends up set on two paths only: accepting in showRatingDialog, or choosing
     * "never" here. "Remind me" leaves it unset.
     */
    private static void showRatingLaterDialog(final Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(activity.getString(R.string.rating_later))
                .setContentText(activity.getString(R.string.rating_later_question))
                .setCancelText(activity.getString(R.string.never))
                .setConfirmText(activity.getString(R.string.remind_me))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // "Remind me" only dismisses; no preference is written here.
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Choosing "never" stores the same rated flag as accepting.
                        AppPreferences.getInstance(activity).setRated();
                    }
                })
                .show();
    }

    /**
     * Plain success dialog whose OK button only dismisses; the toggle methods use it for their
     * confirmation message.
     */
    public static void showMessageDialog (Activity activity, String title, String contentText) {
        new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setConfirmText(activity.getString(R.string.ok))
                .setContentText(contentText)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
    }

    public static void showUpdateDetailDialog (final Activity activity, String updateDetail) {
        if(!updateDetail.isEmpty()) {
            new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(String.format(UrlUtils.getStringById(R.string.update_detail_title), DeviceUtils.getVersionName()))
                    .setConfirmText(activity.getString(R.string.ok))
                    .setContentText(updateDetail)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    }).show();
        }
    }

    /**
     * Confirm and "remind me" both send one GA event and one Answers event. GA uses the action
     * "Update_App" with label "Yes" or "Remind_Later", while Answers gets distinct names.
     */
    public static void showNewVersionDialog (final Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(UrlUtils.getStringById(R.string.new_version_detected))
                .setContentText(UrlUtils.getStringById(R.string.new_version_explain))
                .setCancelText(activity.getString(R.string.remind_me))
                .setConfirmText(activity.getString(R.string.dialog_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        StoreUtils.openOwnStorePage(activity);
                        AnalyticsTracker.sendGaEvent("User_Action", "Update_App", "Yes");
                        AnalyticsTracker.sendAnswersEvent("User_Action", "Update_App");
                        // The updated flag is cleared only when the user goes to the store;
                        // "remind me" leaves it as it was.
                        AppPreferences.getInstance(activity).setUpdated(false);
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        AnalyticsTracker.sendGaEvent("User_Action", "Update_App", "Remind_Later");
                        AnalyticsTracker.sendAnswersEvent("User_Action", "Remind_Update_App");
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Has only a confirm button, so the user cannot pick another action from this dialog.
     */
    public static void showAppExpiredDialog (final Activity activity) {
        if(activity != null && ! activity.isFinishing()){
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activity.getString(R.string.error))
                    .setContentText(UrlUtils.getStringById(R.string.app_expired))
                    .setConfirmText(activity.getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The target package is read from preferences when the button is
                            // clicked, not when the dialog is built.
                            String newAppPackageName = AppPreferences.getInstance(activity).getNewAppPackage();
                            StoreUtils.openStorePage(activity, newAppPackageName);
                            AnalyticsTracker.sendGaEvent("User_Action", "Install_New_App", "");
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends the user to the store page for the package name passed below; tapping outside or going
     * back opens nothing.
     */
    public static void showNoTumblrDialog (final Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(activity.getString(R.string.error))
                .setContentText(activity.getString(R.string.error_no_tumblr))
                .setConfirmText(activity.getString(R.string.dialog_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        StoreUtils.openStorePage(activity, "com.tumblr");
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same flow as showNoTumblrDialog, aimed at a different package.
     */
    public static void showNoInstaDialog (final Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(activity.getString(R.string.error))
                .setContentText(activity.getString(R.string.error_no_insta))
                .setConfirmText(activity.getString(R.string.dialog_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        StoreUtils.openStorePage(activity, "com.instagram.android");
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The icon's current state picks the prompt: disabled shows the enable prompt, enabled shows
     * the disable prompt. Cancel changes neither the preference nor the icon.
     */
    public static void toggleInstagramDownload(final Activity activity, final SwitchIconView switchIcon, final AppPreferences prefs) {
        if(!switchIcon.isIconEnabled()) {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activity.getString(R.string.enable_instagram_download))
                    .setConfirmText(activity.getString(R.string.dialog_ok))
                    .setCancelText(activity.getString(R.string.cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The preference is written before the icon is flipped, so the stored
                            // value is in place when the switch shows the new state.
                            prefs.setDownloadInstagram(true);
                            sweetAlertDialog.dismissWithAnimation();
                            switchIcon.setIconEnabled(true);
                        }
                    })
                    .show();
        } else {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activity.getString(R.string.disable_instagram_download))
                    .setConfirmText(activity.getString(R.string.dialog_ok))
                    .setCancelText(activity.getString(R.string.cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            prefs.setDownloadInstagram(false);
                            sweetAlertDialog.dismissWithAnimation();
                            switchIcon.setIconEnabled(false);
                        }
                    })
                    .show();
        }
    }

    /**
     * Same confirm-then-apply pattern as toggleInstagramDownload, here for the
     * downloading-notification preference, with a description line in each prompt.
     */
    public static void toggleDownloadNotification(final Activity activity, final SwitchIconView switchIcon, final AppPreferences prefs) {
        if(!switchIcon.isIconEnabled()) {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activity.getString(R.string.enable_download_notification))
                    .setContentText(activity.getString(R.string.enable_download_notification_descr))
                    .setConfirmText(activity.getString(R.string.dialog_ok))
                    .setCancelText(activity.getString(R.string.cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Preference first, then dismiss, then icon, matching the order in
                            // toggleInstagramDownload.
                            prefs.setNotificationDownloading(true);
                            sweetAlertDialog.dismissWithAnimation();
                            switchIcon.setIconEnabled(true);
                        }
                    })
                    .show();
        } else {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activity.getString(R.string.disable_download_notification))
                    .setContentText(activity.getString(R.string.disable_download_notification_descr))
                    .setConfirmText(activity.getString(R.string.dialog_ok))
                    .setCancelText(activity.getString(R.string.cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            prefs.setNotificationDownloading(false);
                            sweetAlertDialog.dismissWithAnimation();
                            switchIcon.setIconEnabled(false);
                        }
                    })
                    .show();
        }
    }

    /**
     * "enable" means hide: true disables SplashScreen and stores true through
     * SettingsUtils.setAppIconHidden, and false re-enables it.
     */
    public static void toggleHideIcon(final Activity activity, boolean enable, final SwitchIconView switchIcon) {
        if (enable) {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activity.getString(R.string.setting_hide_icon_app))
                    .setContentText(activity.getString(R.string.setting_warning_hide_icon))
                    .setConfirmText(activity.getString(R.string.dialog_ok))
                    .setCancelText(activity.getString(R.string.cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            // Disabling the SplashScreen component is the step that hides the
                            // launcher entry; DONT_KILL_APP keeps the running process alive while
                            // the setting changes.
                            activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, SplashScreen.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            // The hidden state is stored only after the package manager call
                            // returns; if that call throws, the preference stays unchanged.
                            SettingsUtils.setAppIconHidden(true, AppPreferences.getInstance(activity));
                            sweetAlertDialog.dismissWithAnimation();
                            AnalyticsTracker.sendGaEvent("User_Action", "Show_Hide_Icon_App", "Hide");

                            // The success message opens as a new dialog on the activity after the
                            // warning has been dismissed.
                            DialogUtils.showMessageDialog(activity, "Congrats!", activity.getString(R.string.setting_hide_icon_success));
                            // The switch is set to the inverse of the hidden state: false after
                            // hiding, true after showing.
                            switchIcon.setIconEnabled(false);
                        }
                    })
                    .show();
        } else {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activity.getString(R.string.setting_show_icon_app))
                    .setContentText(activity.getString(R.string.setting_warning_show_icon))
                    .setConfirmText(activity.getString(R.string.dialog_ok))
                    .setCancelText(activity.getString(R.string.cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Re-enabling SplashScreen restores the launcher entry; it mirrors the
                            // hide branch with the opposite enabled state.
                            activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, SplashScreen.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                            SettingsUtils.setAppIconHidden(false, AppPreferences.getInstance(activity));
                            sweetAlertDialog.dismissWithAnimation();
                            AnalyticsTracker.sendGaEvent("User_Action", "Show_Hide_Icon_App", "Show");

                            DialogUtils.showMessageDialog(activity, "Congrats!", activity.getString(R.string.setting_show_icon_success));
                            switchIcon.setIconEnabled(true);
                        }
                    })
                    .show();
        }
    }
}
