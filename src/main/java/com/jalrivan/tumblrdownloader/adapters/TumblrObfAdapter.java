/*
 * Lists downloaded files with a caption and an icon chosen by file type. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, so each row's child views are looked up only
 * once. Photos get a thumbnail loaded with Picasso from a local path, while video and audio rows
 * show fixed icons.
 */
package com.jalrivan.tumblrdownloader.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.models.TumblrObject;

import java.io.File;
import java.util.List;

public class TumblrObfAdapter extends ArrayAdapter<TumblrObject> {

	private List<TumblrObject> items;
	private Activity activity;
	public int RESULT_OK = 0;
	private int selectedIndex = -1;

	public TumblrObfAdapter(Activity actx, List<TumblrObject> rowFolder) {
		super(actx, R.layout.adapter_file_item, rowFolder);
		// The same list the superclass holds, so changes made to it followed by
		// notifyDataSetChanged show in both getView and getItem.
		this.items = rowFolder;
		this.activity = actx;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		if ((row == null)) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.adapter_file_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) row.findViewById(R.id.tvName);
			holder.ivAva = (ImageView) row.findViewById(R.id.ivAvatar);

			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}

		// A null entry leaves whatever a recycled row showed before.
		TumblrObject file = items.get(position);
		if (file != null) {
			holder.tvName.setText(file.getCaption());
			switch (file.getType()) {
				case "photo": {
					// getUrl is read as a filesystem path here, matching the absolute path
					// LoadFileFromSystem stores.
					Uri photoUri = Uri.fromFile(new File(file.getUrl()));
					// Scales and crops the image to a 100 by 100 square before it is placed in the
					// row.
					Picasso.with(activity).load(photoUri).centerCrop().resize(100,100).into(holder.ivAva);
					break;
				}
				case "video": {
					holder.ivAva.setImageResource(R.drawable.ic_video_file);
					break;
				}
				case "audio": {
					holder.ivAva.setImageResource(R.drawable.ic_music_file);
					break;
				}
			}




		}


		return (row);
	}

	static class ViewHolder {
		private TextView tvName;
		private ImageView ivAva;
	}

	@Override
	public TumblrObject getItem(int position) {
		return items.get(position);
	}

	public void setSelectedIndex(int ind) {
		selectedIndex = ind;
	}

}
