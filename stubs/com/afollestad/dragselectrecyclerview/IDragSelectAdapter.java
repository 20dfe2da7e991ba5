package com.afollestad.dragselectrecyclerview;

/**
 * Stands in for the drag-select adapter interface (IDragSelectAdapter):
 * the adapter marks one position selected or not.
 */
public interface IDragSelectAdapter {
    /**
     * The library's interface also declares isIndexSelectable.
     */
    void setSelected(int index, boolean selected);
}
