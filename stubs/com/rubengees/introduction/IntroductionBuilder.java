/*
 * Unlike the library, which starts its own activity and reports the result back to the calling
 * activity, this stub shows the slides in a dialog over the current activity and sends nothing
 * back.
 */
package com.rubengees.introduction;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Stands in for the introduction library (com.rubengees.introduction.IntroductionBuilder): shows
 * the slides one after another in a full-screen dialog with a Next / Done button.
 */
public class IntroductionBuilder {
    private final Activity activity;
    private List<Slide> slides;
    private int current;

    public IntroductionBuilder(Activity activity) {
        this.activity = activity;
    }

    public IntroductionBuilder withSlides(List<Slide> slides) {
        this.slides = slides;
        return this;
    }

    public void introduceMyself() {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final FrameLayout page = new FrameLayout(activity);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        final Button next = new Button(activity);
        root.addView(next, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current + 1 < slides.size())
                    showSlide(root, page, next, current + 1);
                else
                    dialog.dismiss();
            }
        });
        showSlide(root, page, next, 0);
        dialog.setContentView(root);
        dialog.show();
    }

    private void showSlide(LinearLayout root, FrameLayout page, Button next, int index) {
        current = index;
        Slide slide = slides.get(index);
        root.setBackgroundColor(ContextCompat.getColor(activity, slide.colorRes));
        page.removeAllViews();
        page.addView(slide.viewBuilder.buildView(LayoutInflater.from(activity), page));
        next.setText(index + 1 < slides.size() ? "Next" : "Done");
    }
}
