/*
 * Shared base for the app's activities. It wraps the context for Calligraphy fonts, loads the
 * shared AppPreferences and opens a Realm instance in onCreate, and releases the view binding and
 * Realm in onDestroy. It tracks whether the activity is in the foreground and re-reads the premium
 * flag on each resume.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalrivan.tumblrdownloader.prefs.AppPreferences;

import io.realm.Realm;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    protected AppPreferences preferences;
    private Realm realm;
    private Unbinder unbinder;
    private boolean destroyed;
    private boolean resumed, dismissOnResume;
    public SweetAlertDialog sweetAlertDialog;
    public boolean premiumUser;

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Pairs with the getDefaultInstance call in onCreate; the instance returned by getRealm is
        // closed from this point on.
        realm.close();
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init prefs
        preferences = AppPreferences.getInstance(getApplicationContext());
        // Init realm
        realm = Realm.getDefaultInstance();
        premiumUser = preferences.isPremium();

        resumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a premium change made while this activity was in the
        // background takes effect here.
        premiumUser = preferences.isPremium();
        resumed = true;

        // An open dialog is closed when the activity returns to the foreground, but only if a
        // subclass asked for this through setDismissOnResume.
        if (dismissOnResume && sweetAlertDialog != null) {
            if (sweetAlertDialog.isShowing()) {
                sweetAlertDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    public Realm getRealm() {
        return realm;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    public void setDismissOnResume(boolean dismissOnResume) {
        this.dismissOnResume = dismissOnResume;
    }

    @Override
    public void setVisible(boolean visible) {
        // Also sets the resumed flag, so isActivityResumed reflects whichever of onResume, onPause
        // and this method ran last.
        resumed = visible;
    }
}
