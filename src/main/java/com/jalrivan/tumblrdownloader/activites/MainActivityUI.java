/*
 * Binds the main screen's views and connects them to MainActivityListener. The constructor looks
 * each view up once in the activity's current layout, so it must run after the activity has set
 * its content view or the lookups return null. setEvent then attaches the download click handler,
 * which receives this object and reaches the views through the getters.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.listener.MainActivityListener;

public class MainActivityUI {
	public MainActivity activity;
	public MainActivityListener listener;
	private TextView tvDownload, tvInstruction;
    private FrameLayout flDownload;
    private SliderLayout slImages;
	private RelativeLayout rlBottomControl;

    public SliderLayout getSlImages() {
        return slImages;
    }

    public void setSlImages(SliderLayout slImages) {
        this.slImages = slImages;
    }

    /**
     * The public fields activity and listener are set here and read directly by other classes,
     * such as GetVideoSizeAsync reaching the download label.
     */
    public MainActivityUI(MainActivity activity){
		this.activity = activity;

		listener = new MainActivityListener();

		tvDownload = (TextView) activity.findViewById(R.id.tvDownload);
        flDownload = (FrameLayout) activity.findViewById(R.id.flDownload);
		tvInstruction = (TextView) activity.findViewById(R.id.tvInstruction);
        slImages = (SliderLayout) activity.findViewById(R.id.slImage);

        rlBottomControl = (RelativeLayout) activity.findViewById(R.id.rlBottomControler);

	}

	/**
	 * The handler is bound to the FrameLayout held at this moment; replacing it later with
	 * setFlDownload does not move the handler to the new view.
	 */
	public void setEvent () {
        flDownload.setOnClickListener(listener.getClDownload(this));

	}

    public FrameLayout getFlDownload() {
        return flDownload;
    }

    public void setFlDownload(FrameLayout flDownload) {
        this.flDownload = flDownload;
    }

    public TextView getTvInstruction() {
        return tvInstruction;
    }

    public void setTvInstruction(TextView tvInstruction) {
        this.tvInstruction = tvInstruction;
    }

    public TextView getTvDownload() {
		return tvDownload;
	}

	public void setTvDownload(TextView tvDownload) {
		this.tvDownload = tvDownload;
	}

	public RelativeLayout getRlBottomControl() {
		return rlBottomControl;
	}

	public void setRlBottomControl(RelativeLayout rlBottomControl) {
		this.rlBottomControl = rlBottomControl;
	}
}
