/*
 * Keeps only a custom view and a color, while the library's Slide also has a title, a description
 * and an image.
 */
package com.rubengees.introduction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for one slide of the introduction library (com.rubengees.introduction.Slide): a
 * view builder and a background color resource.
 */
public class Slide {
    CustomViewBuilder viewBuilder;
    int colorRes;

    // Builds the slide's view.
    public interface CustomViewBuilder {
        View buildView(LayoutInflater layoutInflater, ViewGroup container);
    }

    public Slide withCustomViewBuilder(CustomViewBuilder viewBuilder) {
        this.viewBuilder = viewBuilder;
        return this;
    }

    public Slide withColorResource(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }
}
