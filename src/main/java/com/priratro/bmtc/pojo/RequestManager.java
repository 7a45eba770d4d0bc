/*
 * Lazily creates one process-wide RequestQueue over the platform TLS socket factory. Alongside it
 * sits an ImageLoader backed by a small in-memory bitmap cache. Callers tag their requests, so a
 * screen can cancel all of its own in one call.
 */
package com.priratro.bmtc.pojo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.priratro.bmtc.SSLHandle.ClientSSLSocketFactory;

/**
 * The app-wide Volley queue and image loader.
 */
public class RequestManager {

    private static RequestManager instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private RequestManager(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an Activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the LruCache counts entries: at most 20 bitmaps, with
            // the least recently used dropped first.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so two threads arriving first cannot each build a queue. The context passed on
     * later calls is ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Cancels every queued or running request whose tag equals the one given; Volley then delivers
     * no response to their listeners.
     */
    public void cancelPendingRequest(Object tag) {
        requestQueue.cancelAll(tag);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
