/*
 * Shows downloaded items in a grid and keeps a drag-select selection as a list of positions. Video
 * and vine thumbnails are built synchronously from the local files in the constructor and kept in
 * a map keyed by local path, while photos and audio artwork are loaded by Glide when a cell is
 * bound. setSelected, toggleSelection and clearSelection redraw the affected cells and report the
 * new count through the callback. Selected positions are plain indexes into items and this class
 * never shifts them when the list changes.
 */
package com.jalrivan.tumblrdownloader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.bumptech.glide.Glide;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.codec.StringUtils;
import com.jalrivan.tumblrdownloader.model.DownloadItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter
        implements IDragSelectAdapter {

    private final GridViewHolder.GridCallback callback;
    /**
     * Each selected index appears at most once, in selection order; setSelected and
     * toggleSelection check contains before adding.
     */
    private final List<Integer> selectedPositions;
    /**
     * The caller's list is held by reference, so it is that list the grid shows and counts.
     */
    private List<DownloadItem> items;
    private final Context context;
    /**
     * Keyed by local file path; a value is null where ThumbnailUtils could not make a thumbnail.
     */
    private HashMap<String, Bitmap> thumbnailCache;


    public MediaGridAdapter(GridViewHolder.GridCallback callback, Context context, List<DownloadItem> items) {
        this.callback = callback;
        this.selectedPositions = new ArrayList<>();
        this.items = items;
        this.context = context;
        // clearThumbnailCache leaves the field null, so a new map must exist before
        // loadVideoThumbnails, which calls clear on it.
        clearThumbnailCache();
        thumbnailCache = new HashMap<>();
        loadVideoThumbnails();
    }

    /**
     * Replaces the whole map and decodes every video or vine file on the calling thread, so its
     * cost grows with the number of videos in items.
     */
    private void loadVideoThumbnails() {
        thumbnailCache.clear();
        thumbnailCache = null;
        thumbnailCache = new HashMap<>();

        for (DownloadItem item : items) {
            // bindHolder looks these thumbnails up with the same local path key.
            if (item.getType().equals("vine") || item.getType().equals("video")) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(item.getLocalPath(),
                        MediaStore.Images.Thumbnails.MICRO_KIND);

                thumbnailCache.put(item.getLocalPath(), bitmap);
            }
        }
    }

    /**
     * Empties the map and leaves the field null; the constructor creates a fresh map right after
     * calling it.
     */
    public void clearThumbnailCache() {
        if (thumbnailCache != null) {
            thumbnailCache.clear();
        }
        thumbnailCache = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GridViewHolder holder = (GridViewHolder) viewHolder;
        bindHolder(holder, position);
    }


    public GridViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_tumblr, parent, false);
        return new GridViewHolder(view, callback);
    }

    public void bindHolder(GridViewHolder holder, int position) {

        DownloadItem item = items.get(position);

        if (item != null) {
            // Types other than the four listed set no images, so a recycled holder keeps whatever
            // it showed before.
            switch (item.getType()) {
                case "vine":
                case "video":
                    holder.ivPlay.setVisibility(View.VISIBLE);
                    holder.ivPlay.setImageResource(R.drawable.ic_play_circle_filled);
                    // A null cached bitmap clears the image.
                    holder.ivIcon.setImageBitmap(thumbnailCache.get(item.getLocalPath()));
                    break;

                case "audio":
                    holder.ivPlay.setVisibility(View.VISIBLE);
                    holder.ivPlay.setImageResource(R.drawable.ic_volume_up_black_24dp);

                    // Audio shows artwork from its source URL when one is set, otherwise a generic
                    // music icon.
                    if (!StringUtils.isNullOrEmpty(item.getSourceUrl())) {
                        Glide.with(context).load(item.getSourceUrl()).into(holder.ivIcon);

                    } else {
                        holder.ivIcon.setImageResource(R.drawable.ic_music_file);
                    }
                    break;
                case "photo":
                    Glide.with(context)
                            .load(item.getLocalPath())
                            .into(holder.ivIcon);

                    holder.ivPlay.setVisibility(View.GONE);
                    break;
            }
        }
        // The overlay is set on every bind, selected or not, so a recycled holder never keeps an
        // old highlight.
        holder.rectangleView.setForeground(selectedPositions.contains(position) ?
                new ColorDrawable(ContextCompat.getColor(context, R.color.grid_foreground_selected)) : null);
    }

    // Called by the drag-select list when an item is selected or deselected.
    @Override
    public void setSelected(int index, boolean selected) {
        // Passing an Integer makes remove match by value rather than by index. Example: with [5,
        // 2], remove(Integer.valueOf(2)) leaves [5], while remove(2) would mean the third element.
        // Removing an index that is not selected changes nothing.
        if (!selected) {
            selectedPositions.remove(Integer.valueOf(index));
        } else if (!selectedPositions.contains(index)) {
            selectedPositions.add(index);
        }
        // The cell is redrawn and the count reported on every call, even when the selection did
        // not change.
        notifyItemChanged(index);

        if (callback != null) {
            callback.onSelectionCountChanged(selectedPositions.size());
        }
    }

    public DownloadItem getItem(int position) {
        // Returns null for positions at or past the end of items.
        if (position < items.size())
            return items.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<Integer> getSelectedPositions() {
        // Returns the live internal list, so changes made through it alter the selection without
        // any redraw or callback.
        return selectedPositions;
    }

    public void toggleSelection(int index) {
        // Unlike setSelected, this flips the current state, removing by value the same way.
        if (selectedPositions.contains(index))
            selectedPositions.remove(Integer.valueOf(index));
        else
            selectedPositions.add(index);
        notifyItemChanged(index);
        if (callback != null) callback.onSelectionCountChanged(selectedPositions.size());
    }

    public void clearSelection() {
        // An empty selection produces neither a redraw nor a callback; otherwise every cell is
        // redrawn, since any of them could have been highlighted.
        if (!selectedPositions.isEmpty()) {
            selectedPositions.clear();
            notifyDataSetChanged();
            if (callback != null)
                callback.onSelectionCountChanged(0);
        }
    }


}
