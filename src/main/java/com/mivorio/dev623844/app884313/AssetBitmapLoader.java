/*
 * Loads bitmaps from the app's assets on a background thread and hands them back as drawables
 * through callbacks posted to a Handler. load() answers at once from a cache of soft references
 * when the bitmap is still held. Otherwise it queues a request, returns null and starts a worker
 * thread. The worker drains the shared synchronized queue, serves entries cached since the request
 * was queued, and decodes the rest from the asset stream within BitmapUtils' size limits. It then
 * caches each decoded bitmap and posts the callback. Once the weakly held context has been
 * collected, the worker removes requests without loading them.
 */
package com.mivorio.dev623844.app884313;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetBitmapLoader {
    public interface LoadCallback {
        void onLoaded(BitmapDrawable bitmap);
    }

    final class LoaderWorker implements Runnable {
        private LoaderWorker() {
        }

        @Override
        public final void run()  {
            // Every thread started by load() runs this same worker, so locking on it makes those
            // threads run the loop one at a time.
            synchronized(this) {
                while (queue.size() > 0) {
                    final LoadRequest request = queue.remove(0);
                    // A null entry stops this drain and leaves any later entries queued.
                    if (request == null) return;
                    if (cache.contains(request.url)) {
                        final Bitmap bitmap = cache.get(request.url);
                        // The soft reference may have been cleared under memory pressure; in that
                        // case the asset is decoded again below.
                        if (null != bitmap) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != request.callback) {
                                        // The cache is read again on the looper thread because the
                                        // reference could be cleared between the post and its run,
                                        // in which case no callback is made.
                                        Bitmap cached = cache.get(request.url);
                                        if (null != cached)
                                            request.callback.onLoaded(new BitmapDrawable(cached));
                                    }
                                }
                            });
                            continue;
                        }
                    }
                    Context context = null;
                    if (null != contextRef)
                        context = contextRef.get();

                    if (null != context) {
                        try {
                            // The request's url is used as a path inside the app's assets.
                            InputStream is = context.getResources().getAssets().open(request.url);
                            try {
                                // Size limit not configured yet: derive it once.
                                if (!BitmapUtils.hasMaxSize()) {
                                    final int freeMemoryBytes = MemoryInfo.getFreeMemoryBytes();
                                    if (freeMemoryBytes > 0) {
                                        BitmapUtils.maxWidth = (BitmapUtils.maxHeight = freeMemoryBytes);
                                    }
                                }
                                // A null result means no cache entry and no callback for this
                                // request.
                                Bitmap bitmap = BitmapUtils.decodeStream(is, BitmapUtils.getMaxWidth(), BitmapUtils.getMaxHeight());
                                if (null != bitmap) {
                                    // Caching before the post lets later load() calls for the same
                                    // url return the bitmap at once.
                                    cache.put(request.url, bitmap);
                                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != request.callback)
                                                request.callback.onLoaded(drawable);
                                        }
                                    });
                                }
                            } finally {
                                // Closing in finally releases the stream even when decoding
                                // throws.
                                is.close();
                            }
                        } catch (IOException e) {
                            // Unreadable asset: skip this request.
                        }
                    }
                }
            }
        }
    }

    protected static final class SoftBitmapCache implements BitmapCache {
        // The worker puts while the looper thread reads.
        private final Map<String, SoftReference<Bitmap>> map = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

        @Override
        public final Bitmap get(String url) {
            // Callers check contains() first; a present key whose bitmap was collected yields
            // null.
            return map.get(url).get();
        }

        @Override
        public final void put(String url, Bitmap bitmap) {
            map.put(url, new SoftReference<>(bitmap));
        }

        @Override
        public final boolean contains(String url) {
            return map.containsKey(url);
        }
    }

    protected interface BitmapCache {
        Bitmap get(String url);

        void put(String url, Bitmap bitmap);

        boolean contains(String url);
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so callbacks run
     * there.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Every worker thread shares this Runnable, so its monitor serializes them.
     */
    private final LoaderWorker worker = new LoaderWorker();

    final BitmapCache cache;

    private final List<LoadRequest> queue;

    private WeakReference<Context> contextRef = null;

    private Thread thread = new Thread(worker);

    public static AssetBitmapLoader create(Context context) {
        return new AssetBitmapLoader(new SoftBitmapCache(), context);
    }

    /**
     * The context is held only weakly, so the loader does not keep it alive.
     */
    private AssetBitmapLoader(BitmapCache cache, Context context) {
        this.cache = cache;
        // load() adds on the looper thread while a worker removes.
        queue = Collections.synchronizedList(new ArrayList<LoadRequest>());
        contextRef = new WeakReference<>(context);
    }

    final class LoadRequest {
        final String url;
        final LoadCallback callback;
        public LoadRequest(String url, LoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    /**
     * On a cache hit this returns the drawable and makes no callback. On a miss it returns null,
     * and the callback later receives the drawable, or nothing if the asset cannot be opened or
     * decoded.
     */
    public final BitmapDrawable load(String url, final LoadCallback callback) {
        if (cache.contains(url)) {
            Bitmap bitmap = cache.get(url);
            if (null != bitmap) {
                return new BitmapDrawable(bitmap);
            }
        }
        LoadRequest request = new LoadRequest(url, callback);
        queue.add(request);
        // Example: the first miss finds the thread NEW and starts it; each later miss starts a
        // fresh thread.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        } else {
            // A finished Thread cannot be restarted, so a new one is created. One is also started
            // while the last still runs, which may have ended its loop before this request came:
            // the workers take turns on the worker's lock, so the new one drains what is left.
            thread = new Thread(worker);
            thread.start();
        }
        return null;
    }
}
