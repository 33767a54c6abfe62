/*
 * Shows a bitmap in a target ImageView while an animated placeholder view plays. All instances
 * share one static cache of soft references keyed by url. On a cache hit, load sets the bitmap at
 * once on the calling thread. On a miss, the image is decoded on a shared thread pool and the
 * result is posted back through a Handler, which stops the animation, hides the placeholder and
 * sets the bitmap on the target. clearCache recycles every bitmap still held and empties the
 * cache.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.image.BitmapUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * 图片缓存
     */
    public static ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    public static ConcurrentHashMap<String, Vector<Handler>> pendingHandlers = new ConcurrentHashMap<String, Vector<Handler>>();
    /**
     * A cached pool creates threads as needed and reuses idle ones, and all loaders share it.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private AnimationDrawable animation;
    /**
     * This is the placeholder view that holds the animation, not the target passed to load; the
     * handler hides it once a bitmap arrives.
     */
    private ImageView imageView;

    private Object tag;
    private String url;
    private String cacheKey;
    private int state;

    /**
     * The cast requires the placeholder's drawable to be an AnimationDrawable, or a
     * ClassCastException is thrown. The animation is only started while the view is visible, but
     * the reference is always kept so the handler can stop it.
     */
    private void startAnimation() {
        if (imageView != null) {
            animation = (AnimationDrawable) imageView.getDrawable();
            if (imageView.getVisibility() == View.VISIBLE) {
                animation.start();
            }
        }
    }

    /**
     * The animation starts here, so the placeholder is already animating before load is called.
     */
    public ImageLoader(String url, Object tag, ImageView imageView) {
        this.tag = tag;
        this.url = url;
        this.cacheKey = BitmapUtils.toCacheKey(url);
        this.state = 0;
        this.imageView = imageView;
        startAnimation();
    }

    /**
     * A Handler made without a Looper binds to the thread that constructs the loader. The UI
     * updates therefore run on that thread, which must have a Looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (imageView != null) {
                animation.stop();
                imageView.setVisibility(View.GONE);
            }

            // The map carries the target view and the decoded bitmap, under the two keys written
            // at the end of the worker's run.
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            if (data != null) {
                ImageView imageView = (ImageView) data.get(StringHelper.decode(""));
                imageView.setImageBitmap((Bitmap) data.get(StringHelper.decode("")));
            }
        }
    };

    public void load(final ImageView target, final int width, final int height) {
        // The soft reference is checked again below because the garbage collector can clear it
        // between the two get() calls.
        if (bitmapCache.containsKey(url) && bitmapCache.get(url).get() != null) {
            SoftReference<Bitmap> bitmap = bitmapCache.get(url);
            if (bitmap.get() != null) {
                target.setImageBitmap(bitmap.get());
            }
        } else {
            // The Thread object is only used as a Runnable here; the pool's own thread runs it and
            // the Thread is never started.
            executor.execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapUtils.decodeSampled(url, width, height);

                    // If decoding returns null, no message is posted, so the placeholder keeps
                    // animating and the target stays unchanged.
                    if (bitmap != null) {
                        SoftReference<Bitmap> bitmapRef = new SoftReference<Bitmap>(bitmap);
                        bitmapCache.put(url, bitmapRef);

                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put(StringHelper.decode(""), target);
                        data.put(StringHelper.decode(""), bitmap);
                        // The message code 111 is not inspected by the handler; only the data map
                        // is used.
                        handler.obtainMessage(111, data).sendToTarget();
                    }
                }
            }));
        }
    }

    /**
     * Each bitmap that is still alive is recycled before the map is cleared. Any ImageView still
     * showing one of these bitmaps must not draw it afterwards, because a recycled bitmap cannot
     * be drawn.
     */
    public static void clearCache() {
        Set<String> urls = bitmapCache.keySet();
        for (String url : urls) {
            SoftReference<Bitmap> bitmapRef = bitmapCache.get(url);
            Bitmap bitmap = bitmapRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
    }
}
