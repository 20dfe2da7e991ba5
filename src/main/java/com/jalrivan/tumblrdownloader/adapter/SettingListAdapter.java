/*
 * Supplies the rows of a settings list built from a dialog row layout, reusing row views through a
 * holder stored in each view's tag. Each row's text and icon are picked by position: position 0 is
 * the change-folder entry, and position 1 labels the app-icon entry as show or hide according to
 * SettingsUtils. getCount decides how many positions the list asks for.
 */
package com.jalrivan.tumblrdownloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;
import com.jalrivan.tumblrdownloader.utils.SettingsUtils;

public class SettingListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public SettingListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The position serves as both the item and its id, so rows are identified only by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingViewHolder viewHolder;
        // A row is inflated only when there is no view to recycle; a recycled view carries its
        // holder in the tag, which saves the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_setting_list_item, parent, false);
            viewHolder = new SettingViewHolder();

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_view);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SettingViewHolder) convertView.getTag();
        }

        // Strings are resolved through the parent's context, not the one given to the constructor.
        Context context = parent.getContext();
        switch (position) {
            case 0:
                viewHolder.titleView.setText(context.getString(R.string.setting_change_folder));
                viewHolder.iconView.setImageResource(R.drawable.ic_btn_change_folder);
                break;
            case 1:
                // The label names the action that would apply next: a hidden icon offers show, a
                // visible one offers hide. The preference is read on every getView, so a redraw
                // reflects a change.
                if (SettingsUtils.isAppIconHidden(AppPreferences.getInstance(context))) {
                    viewHolder.titleView.setText(context.getString(R.string.setting_show_icon_app));
                } else {
                    viewHolder.titleView.setText(context.getString(R.string.setting_hide_icon_app));
                }
                viewHolder.iconView.setImageResource(R.drawable.ic_btn_invisible);
                break;
        }

        return convertView;
    }

    /**
     * Holds a row's two child views so a recycled row can be filled without searching its layout
     * again.
     */
    static class SettingViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
