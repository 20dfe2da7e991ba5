/*
 * Top-level holder of a page of Items, along with paging flags and a result count.
 */
package com.jalrivan.tumblrdownloader.ins;

import java.util.List;

public class Root {
    public List<Item> items;
    public boolean more_available;
    public boolean auto_load_more_enabled;
    public int num_results;
}
