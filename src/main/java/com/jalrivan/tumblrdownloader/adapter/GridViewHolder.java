/*
 * Holds the thumbnail, play-icon and selection-overlay views of one grid cell and forwards taps
 * and long presses on the whole cell to a GridCallback with the cell's current adapter position.
 * The views are found once in the constructor and MediaGridAdapter fills them on each bind.
 */
package com.jalrivan.tumblrdownloader.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.utils.RectangleView;

public class GridViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {

    ImageView ivIcon;
    ImageView ivPlay;
    RectangleView rectangleView;
    /**
     * May be null, in which case clicks and long presses are ignored.
     */
    private GridCallback listener;

    public GridViewHolder(View itemView, GridCallback listener) {
        super(itemView);
        this.listener = listener;
        ivIcon = (ImageView) itemView.findViewById(R.id.ivThumb);
        ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
        rectangleView = (RectangleView) itemView.findViewById(R.id.colorSquare);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while an update is pending,
            // and that value is passed on unchanged.
            listener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(view, getAdapterPosition());
        }
        // Always reports the long press as consumed, whatever onItemLongClick returns, so a plain
        // click does not also fire.
        return true;
    }

    /**
     * onSelectionCountChanged is called by MediaGridAdapter, not by this holder.
     */
    public interface GridCallback {
        void onSelectionCountChanged(int count);

        void onItemClick(View itemView, int position);

        boolean onItemLongClick(View itemView, int position);
    }

}
