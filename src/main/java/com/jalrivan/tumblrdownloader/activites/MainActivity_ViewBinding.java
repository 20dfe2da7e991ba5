/*
 * Connects MainActivity to its layout for Butter Knife. The constructor looks up each required
 * view in the given source view, stores it in the activity's fields, and attaches click listeners
 * that forward to the matching annotated methods. Every view with a handler is also kept in this
 * object's own fields, so its listener can be removed later. unbind nulls the activity fields,
 * detaches every listener and clears the target, after which a second call throws. MainActivity
 * gets an instance from ButterKnife.bind in setUpViews and hands it to its base class.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.github.zagum.switchicon.SwitchIconView;
import com.jalrivan.tumblrdownloader.R;

import jalrivan.floatingactionmenu.FloatingActionsMenu;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind, and null marks bindings that are already cleared.
     */
    private MainActivity target;

    /**
     * Kept only so unbind can detach each click listener. ibTumblr, ibInsta and ibShare are also
     * stored in the activity, while the rest live only here.
     */
    private View ibTumblrView;
    private View ibInstaView;
    private View ibShareView;
    private View fabTumblrView;
    private View fabInstaView;
    private View hideIconAppView;
    private View instagramDownloadView;
    private View notificationView;
    private View instructionTumblrView;
    private View instructionInstaView;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, and the quoted text names the field in that message.
        target.adViewLayout = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adViewLayout'", LinearLayout.class);
        // For a view with both a field and a handler, the view is found once, cast into the field,
        // remembered here and given its listener.
        View view = Utils.findRequiredView(source, R.id.ibTumblr, "field 'ibTumblr' and method 'onTumblrClicked'");
        target.ibTumblr = Utils.castView(view, R.id.ibTumblr, "field 'ibTumblr'", FloatingActionButton.class);
        ibTumblrView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // current one, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTumblrClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibInsta, "field 'ibInsta' and method 'ibInstaClicked'");
        target.ibInsta = Utils.castView(view, R.id.ibInsta, "field 'ibInsta'", FloatingActionButton.class);
        ibInstaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ibInstaClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibShare, "field 'ibShare' and method 'onShareClicked'");
        target.ibShare = Utils.castView(view, R.id.ibShare, "field 'ibShare'", FloatingActionButton.class);
        ibShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClicked();
            }
        });
        // Views without handlers are only assigned to activity fields and need nothing but nulling
        // on unbind.
        target.flDownload = Utils.findRequiredViewAsType(source, R.id.flDownload, "field 'flDownload'", FrameLayout.class);
        target.llInstruction = Utils.findRequiredViewAsType(source, R.id.llInstruction, "field 'llInstruction'", LinearLayout.class);
        target.slImage = Utils.findRequiredViewAsType(source, R.id.slImage, "field 'slImage'", SliderLayout.class);
        target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tvDownload, "field 'tvDownload'", TextView.class);
        target.swHideIconApp = Utils.findRequiredViewAsType(source, R.id.switchHideIconApp, "field 'swHideIconApp'", SwitchIconView.class);
        target.swInstagramDownload = Utils.findRequiredViewAsType(source, R.id.switchInstagramDownload, "field 'swInstagramDownload'", SwitchIconView.class);
        target.swNotification = Utils.findRequiredViewAsType(source, R.id.switchNotification, "field 'swNotification'", SwitchIconView.class);
        target.floatingActionsMenu = Utils.findRequiredViewAsType(source, R.id.floatMultiButton, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
        // From here on, the views get handlers but no activity field.
        view = Utils.findRequiredView(source, R.id.fabTumblr, "method 'onFabTumblrClicked'");
        fabTumblrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFabTumblrClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fabInsta, "method 'fabInstaClicked'");
        fabInstaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fabInstaClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.llHideIconApp, "method 'onClickHideIconApp'");
        hideIconAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHideIconApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.llSwitchInstagramDownload, "method 'onSwitchInstagramDownload'");
        instagramDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchInstagramDownload();
            }
        });
        view = Utils.findRequiredView(source, R.id.llNotification, "method 'onSwitchNotification'");
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchNotification();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvInstructionDownloadTumblr, "method 'showDownloadTumblrInstruction'");
        instructionTumblrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDownloadTumblrInstruction();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvInstructionDownloadInsta, "method 'showDownloadInstaInstruction'");
        instructionInstaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDownloadInstaInstruction();
            }
        });

    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the activity fields are reset.
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared first so any later call hits the guard above.
        this.target = null;

        target.adViewLayout = null;
        target.ibTumblr = null;
        target.ibInsta = null;
        target.ibShare = null;
        target.flDownload = null;
        target.llInstruction = null;
        target.slImage = null;
        target.tvDownload = null;
        target.swHideIconApp = null;
        target.swInstagramDownload = null;
        target.swNotification = null;
        target.floatingActionsMenu = null;

        // Removing each listener drops the anonymous listener's captured reference to the
        // activity, so the views no longer keep it reachable.
        this.ibTumblrView.setOnClickListener(null);
        this.ibTumblrView = null;
        this.ibInstaView.setOnClickListener(null);
        this.ibInstaView = null;
        this.ibShareView.setOnClickListener(null);
        this.ibShareView = null;
        this.fabTumblrView.setOnClickListener(null);
        this.fabTumblrView = null;
        this.fabInstaView.setOnClickListener(null);
        this.fabInstaView = null;
        this.hideIconAppView.setOnClickListener(null);
        this.hideIconAppView = null;
        this.instagramDownloadView.setOnClickListener(null);
        this.instagramDownloadView = null;
        this.notificationView.setOnClickListener(null);
        this.notificationView = null;
        this.instructionTumblrView.setOnClickListener(null);
        this.instructionTumblrView = null;
        this.instructionInstaView.setOnClickListener(null);
        this.instructionInstaView = null;
    }
}
