package com.afollestad.dragselectrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stands in for the drag-select list widget (com.afollestad.dragselectrecyclerview): the app
 * uses it as a plain RecyclerView and keeps the selection in its adapter.
 */
public class DragSelectRecyclerView extends RecyclerView {

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
