// Stand-in for AndroidImageSlider's BaseSliderView (com.daimajia.slider.library.SliderTypes), whose served
// AAR needs appcompat-v7, support-v4, Picasso and NineOldAndroids. A slide: description, image URL,
// click listener and an extras bundle; the image is loaded off the main thread with java.net and BitmapFactory.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class BaseSliderView {

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected Context mContext;
    private final Bundle bundle = new Bundle();
    private String description;
    private String url;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        onSliderClickListener = l;
        return this;
    }

    // The real library returns null here unless bundle(Bundle) was called; the stand-in always has one.
    public Bundle getBundle() {
        return bundle;
    }

    public String getDescription() {
        return description;
    }

    public abstract View getView();

    // Routes clicks on the slide to the listener and loads the image into target.
    protected void bindEventAndShow(View v, final ImageView target) {
        final BaseSliderView me = this;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(me);
                }
            }
        });
        if (scaleType == ScaleType.Fit) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        final String imageUrl = url;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each call downloads the image anew, without the cache that Picasso gives the
                    // library.
                    InputStream in = new URL(imageUrl).openStream();
                    final Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    if (bitmap != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                target.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    // The slide keeps its placeholder, as the real library does on a failed load.
                }
            }
        }).start();
    }
}
