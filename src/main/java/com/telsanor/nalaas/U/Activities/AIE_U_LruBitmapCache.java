package com.telsanor.nalaas.U.Activities;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * In-memory bitmap cache for Volley's ImageLoader, sized in kilobytes to an eighth of the
 * memory the VM may use.
 */
public class AIE_U_LruBitmapCache extends LruCache<String, Bitmap> implements ImageCache {

    public AIE_U_LruBitmapCache() {
        // The unit is KB: a 256 MB heap gives 262144 KB / 8 = 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Must be in KB to match the max size; a bitmap under 1 KB counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
