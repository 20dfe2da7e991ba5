/*
 * Builds one custom page for the introduction slide library from an image resource id and a text,
 * both fixed at construction. buildView inflates view_instruction and loads the image into its
 * image view with Glide. It then shows the text in a bold typeface loaded from the app's assets.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rubengees.introduction.Slide;
import com.jalrivan.tumblrdownloader.R;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class InstructionSlide implements Slide.CustomViewBuilder {
    private String text;
    private int imageResId;

    public InstructionSlide(int imageResId, String text) {
        this.text = text;
        this.imageResId = imageResId;
    }

    @Override
    public View buildView(LayoutInflater layoutInflater, ViewGroup container) {
        // Passing false returns the inflated layout itself, with layout params taken from
        // container, instead of adding it to container.
        View view = layoutInflater.inflate(R.layout.view_instruction, container, false);

        TextView descriptionTxtView = (TextView) view.findViewById(R.id.introduction_fragment_default_content_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.introduction_fragment_default_content_image);

        Glide.with(imageView.getContext()).load(imageResId).into(imageView);

        new SpannableStringBuilder().append(text);
        Typeface typeface = TypefaceUtils.load(view.getContext().getAssets(), "fonts/210Bold.ttf");
        descriptionTxtView.setTypeface(typeface);
        descriptionTxtView.setText(text);

        return view;
    }
}
