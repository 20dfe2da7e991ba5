package com.afollestad.dragselectrecyclerview;

/**
 * Stands in for the drag-select adapter interface (com.afollestad.dragselectrecyclerview.a):
 * the adapter marks one position selected or not.
 */
public interface a {
    void a(int index, boolean selected);
}
