/*
 * Connects AboutMeActivity's bound fields and click handlers to the views of its layout and undoes
 * that on unbind. The constructor finds each required view by id, stores the +1 button and the
 * remove-ad label directly in the activity, and gives five cards debounced click listeners that
 * call the matching activity methods. The card views are kept in fields so unbind can detach those
 * listeners. unbind works once; a second call throws because target is already null.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.plus.PlusOneButton;
import com.jalrivan.tumblrdownloader.R;

public class AboutMeActivity_ViewBinding implements Unbinder {
  private AboutMeActivity target;

  private View emailUsCard;
  private View moreAppCard;
  private View rateAppCard;
  private View shareAppCard;
  private View removeAdCard;

  public AboutMeActivity_ViewBinding(final AboutMeActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description goes into the error raised when the id is missing from the layout or
    // the view has a different type, so a layout mismatch fails at bind time.
    target.mPlusOneButton = Utils.findRequiredViewAsType(source, R.id.plus_one_button, "field 'mPlusOneButton'", PlusOneButton.class);
    target.tvRemoveAd = Utils.findRequiredViewAsType(source, R.id.tv_remove_add, "field 'tvRemoveAd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cardview_email_us, "method 'emailUs'");
    emailUsCard = view;
    // DebouncingOnClickListener drops further clicks posted before the first one has been handled,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emailUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardview_more_app, "method 'openMoreApp'");
    moreAppCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMoreApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardview_rate_app, "method 'rateApp'");
    rateAppCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rateApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardview_share_app, "method 'shareApp'");
    shareAppCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardview_remove_ad, "method 'buyPremium'");
    removeAdCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyPremium();
      }
    });
  }


  @Override
  public void unbind() {
    AboutMeActivity target = this.target;
    // target doubles as the bound marker: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields and the cards' listeners leaves neither side holding
    // references to the other after unbinding.
    target.mPlusOneButton = null;
    target.tvRemoveAd = null;

    emailUsCard.setOnClickListener(null);
    emailUsCard = null;
    moreAppCard.setOnClickListener(null);
    moreAppCard = null;
    rateAppCard.setOnClickListener(null);
    rateAppCard = null;
    shareAppCard.setOnClickListener(null);
    shareAppCard = null;
    removeAdCard.setOnClickListener(null);
    removeAdCard = null;
  }
}
