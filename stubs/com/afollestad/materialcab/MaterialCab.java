package com.afollestad.materialcab;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for the contextual action bar library (MaterialCab): a support
 * Toolbar put in place of a ViewStub of the activity's layout, with a menu, a title and a close
 * icon, reporting to a callback.
 */
public class MaterialCab {
    private final AppCompatActivity activity;
    private final int stubId;
    private int menuRes;
    private int closeRes;
    private CharSequence title;
    private Toolbar toolbar;
    private Callback callback;
    private boolean active;

    // The activity's side: bar created, menu item clicked, bar finished.
    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem menuItem);

        boolean onCabFinished(MaterialCab cab);
    }

    public MaterialCab(AppCompatActivity activity, int stubId) {
        this.activity = activity;
        this.stubId = stubId;
    }

    // Rebuilds a bar saved by saveState; null when none was saved.
    public static MaterialCab restoreState(Bundle state, AppCompatActivity activity, Callback callback) {
        if (state == null || !state.containsKey("cab_stub"))
            return null;
        MaterialCab cab = new MaterialCab(activity, state.getInt("cab_stub"));
        cab.menuRes = state.getInt("cab_menu");
        cab.closeRes = state.getInt("cab_close");
        cab.title = state.getCharSequence("cab_title");
        if (state.getBoolean("cab_active"))
            cab.start(callback);
        return cab;
    }

    public void saveState(Bundle out) {
        out.putInt("cab_stub", stubId);
        out.putInt("cab_menu", menuRes);
        out.putInt("cab_close", closeRes);
        out.putCharSequence("cab_title", title);
        out.putBoolean("cab_active", active);
    }

    public MaterialCab setMenu(int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public MaterialCab setCloseDrawableRes(int closeRes) {
        this.closeRes = closeRes;
        return this;
    }

    public MaterialCab setTitleRes(int titleRes, Object... args) {
        title = activity.getString(titleRes, args);
        if (toolbar != null)
            toolbar.setTitle(title);
        return this;
    }

    // Shows the bar if the callback accepts it.
    public MaterialCab start(Callback callback) {
        this.callback = callback;
        View view = activity.findViewById(stubId);
        if (view instanceof Toolbar) {
            toolbar = (Toolbar) view;
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            toolbar = new Toolbar(new ContextThemeWrapper(activity, android.support.v7.appcompat.R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
            toolbar.setId(stubId);
            TypedValue color = new TypedValue();
            activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, color, true);
            // The color always comes from colorPrimary; the library's MaterialCab also offers
            // setBackgroundColor, which this one lacks.
            toolbar.setBackgroundColor(color.data);
            parent.addView(toolbar, index, view.getLayoutParams());
        }
        toolbar.getMenu().clear();
        if (menuRes != 0)
            toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return callback.onCabItemClicked(item);
            }
        });
        if (closeRes != 0)
            toolbar.setNavigationIcon(closeRes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(title);
        active = callback.onCabCreated(this, toolbar.getMenu());
        toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
        return this;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public boolean isActive() {
        return active;
    }

    // Clears the title and the menu.
    public MaterialCab reset() {
        // Only the title and the shown menu are cleared. menuRes and closeRes keep their values,
        // so a later start inflates the same menu again, where the library's reset restores its
        // defaults.
        title = null;
        toolbar.setTitle(null);
        toolbar.getMenu().clear();
        return this;
    }

    // Asks the callback while the bar is still active; hides the bar if it agrees.
    public void finish() {
        active = !callback.onCabFinished(this);
        toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
    }
}
