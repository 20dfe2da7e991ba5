package com.afollestad.a;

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
 * Stands in for the contextual action bar library (com.afollestad.a.a, MaterialCab): a support
 * Toolbar put in place of a ViewStub of the activity's layout, with a menu, a title and a close
 * icon, reporting to a callback.
 */
public class a {
    private final AppCompatActivity activity;
    private final int stubId;
    private int menuRes;
    private int closeRes;
    private CharSequence title;
    private Toolbar toolbar;
    private a_2 callback;
    private boolean active;

    // The activity's side: bar created, menu item clicked, bar finished.
    public interface a_2 {
        boolean a(a cab, Menu menu);

        boolean a(MenuItem menuItem);

        boolean a(a cab);
    }

    public a(AppCompatActivity activity, int stubId) {
        this.activity = activity;
        this.stubId = stubId;
    }

    // Rebuilds a bar saved by a(Bundle); null when none was saved.
    public static a a(Bundle state, AppCompatActivity activity, a_2 callback) {
        if (state == null || !state.containsKey("cab_stub"))
            return null;
        a cab = new a(activity, state.getInt("cab_stub"));
        cab.menuRes = state.getInt("cab_menu");
        cab.closeRes = state.getInt("cab_close");
        cab.title = state.getCharSequence("cab_title");
        if (state.getBoolean("cab_active"))
            cab.a(callback);
        return cab;
    }

    public void a(Bundle out) {
        out.putInt("cab_stub", stubId);
        out.putInt("cab_menu", menuRes);
        out.putInt("cab_close", closeRes);
        out.putCharSequence("cab_title", title);
        out.putBoolean("cab_active", active);
    }

    // Menu resource.
    public a a(int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    // Close icon drawable resource.
    public a d(int closeRes) {
        this.closeRes = closeRes;
        return this;
    }

    // Title from a format string resource.
    public a a(int titleRes, Object... args) {
        title = activity.getString(titleRes, args);
        if (toolbar != null)
            toolbar.setTitle(title);
        return this;
    }

    // Start: shows the bar if the callback accepts it.
    public a a(a_2 callback) {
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
            toolbar.setBackgroundColor(color.data);
            parent.addView(toolbar, index, view.getLayoutParams());
        }
        toolbar.getMenu().clear();
        if (menuRes != 0)
            toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return a.this.callback.a(item);
            }
        });
        if (closeRes != 0)
            toolbar.setNavigationIcon(closeRes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d();
            }
        });
        toolbar.setTitle(title);
        active = callback.a(this, toolbar.getMenu());
        toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
        return this;
    }

    public Toolbar c() {
        return toolbar;
    }

    // Whether the bar is showing.
    public boolean a() {
        return active;
    }

    // Reset: clears the title and the menu.
    public a b() {
        title = null;
        toolbar.setTitle(null);
        toolbar.getMenu().clear();
        return this;
    }

    // Finish: asks the callback while the bar is still active; hides the bar if it agrees.
    public void d() {
        active = !callback.a(this);
        toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
    }
}
