/*
 * Loads images through a single Picasso instance with its own LruCache memory cache, and registers
 * that instance as Picasso's process-wide singleton. Every display overload fills in defaults and
 * ends in the private display, which does the work. It picks a source from the uri string, adds a
 * context tag, placeholder and error drawables, sizing and cache policy, then loads into the
 * ImageView. displayInLimit first fetches the bitmap on MyTaskQueue to learn its size, then bounds
 * that size and issues the view load. The bitmap-only display(String, HttpCallBack) loads into a
 * Target, which is kept alive in the targets set until it completes.
 */
package cn.oa.android.lib.api.okhttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.IBitmap;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.task.MyTaskQueue;

import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class PicassoBitmapImpl implements IBitmap{
    private Context mContext;
    /**
     * Default resize box of 80x80 used by the overloads that take no size, and the fixed size of
     * every crop.
     */
    private static final int DEF_WIDTH = 80;
    private static final int DEF_HEIGHT = 80;
    private Picasso picasso;
    /**
     * Kept so clearCache can empty the same cache the Picasso instance was built with.
     */
    private LruCache memoryCache;
    // Picasso keeps only weak references to targets, so pending ones are held here until they finish.
    private final Set<Target> targets = new HashSet<Target>();

    public PicassoBitmapImpl(Context context) {
        this.mContext = context;

        // memoryCache is assigned inside the builder call so the field and Picasso share one
        // cache; Picasso allows the singleton to be set only once, so building a second instance
        // throws IllegalStateException.
        picasso = new Picasso.Builder(context).memoryCache(memoryCache = new LruCache(context)).build();
        Picasso.setSingletonInstance(picasso);
    }

    @Override
    public void clearCache() {
        // Only the in-memory cache is cleared; any Throwable is printed and swallowed so callers
        // never see a failure.
        try {
            memoryCache.clear();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void display(ImageView imageView, String uri) {
        display(imageView, uri, DEF_WIDTH, DEF_HEIGHT);
    }

    @Override
    public void displayInLimit(ImageView imageView, String uri, final int minWidth, final int minHeight, final int maxWidth, final int maxHeight,
                               final Bitmap defBits, final Bitmap failBits, final HttpCallBack callback) {
        // Debug indicators and logging are re-applied on the shared instance at every call, so
        // AppData.DEBUG changes take effect on the next load.
        picasso.setIndicatorsEnabled(AppData.DEBUG);
        picasso.setLoggingEnabled(AppData.DEBUG);
        // temp, error and request carry state from get() into update(), so update() must run after
        // get() has finished.
        MyTaskQueue.getInstance().execute(new MyTaskItem(new MyTaskListener() {
            Bitmap temp = null;
            Exception error = null;
            RequestCreator request;
            @Override
            public void get() {
                // Same source selection as the private display: "http..." is a URL, a string
                // without '/' is parsed as a resource id, anything else is a file path; uri must
                // not be null.
                if (uri.startsWith("http")) {//网络图片
                    request = picasso.load(uri);
                } else if (uri.indexOf("/") == -1) {//本地图片
                    try {
                        request = picasso.load(Integer.parseInt(uri));
                    } catch (Exception e) {
                        // A name that does not parse as an int still gets a request, so request is
                        // never null afterwards.
                        request = picasso.load("http://ww/xx");//err_img
                    }
                } else {//本地图片
                    request = picasso.load(new File(uri));
                }
                if(imageView!=null) {
                    request.tag(imageView.getContext());
                }
                if (defBits != null) {
                    request.placeholder(new BitmapDrawable(defBits));
                }
                if(failBits!= null){
                    request.error(new BitmapDrawable(failBits));
                }
                //不加缓存
                request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                try {
                    // Picasso's get() blocks and is rejected on the main thread, so get() must run
                    // off it; an IOException is kept in error for update().
                    temp = request.get();
                } catch (IOException e) {
                    e.printStackTrace();
                    error = e;
                }
            }

            @Override
            public void update() {
                // Nothing is shown when get() produced no bitmap, including after an IOException;
                // the callback, if any, is told of the failure.
                if(temp==null){
                    // onStart is sent before onFailure so callers see the same start/finish
                    // pairing as a normal load; with no IOException recorded, a new one naming the
                    // uri is reported.
                    if(callback != null) {
                        callback.onStart();
                        callback.onFailure(error != null ? error : new IOException("no bitmap: " + uri));
                    }
                    return;
                }
                // Limits are applied only when min is at most max in both dimensions; otherwise
                // the image is cropped at the fixed 80x80 size instead.
                if(minWidth<=maxWidth&&minHeight<=maxHeight) {
                    int w = temp.getWidth();
                    int h = temp.getHeight();
                    if(w>0&&h>0) {
                        float scale = 1.0f;
                        // Too small: scales up by the height ratio when minWidth > minHeight, else
                        // by the width ratio. Example: min 100x50 and a 40x20 bitmap give scale
                        // 50/20 = 2.5, so 100x50.
                        if (minWidth > 0 && minHeight > 0) {//最小限制
                            if (w < minWidth || h < minHeight) {
                                if (minWidth > minHeight) {
                                    scale = (float) minHeight / h;
                                } else if (minWidth <= minHeight) {
                                    scale = (float) minWidth / w;
                                }
                                w = (int) (w * scale);
                                h = (int) (h * scale);
                            }
                        }
                        // Too large: divides by the current size over the max. Example: max
                        // 200x100 with 400x300 uses 300/100 = 3, giving 133x100 after int
                        // truncation. This works on the size left by the min step.
                        if (maxWidth > 0 && maxHeight > 0) {//最大限制
                            if (w > maxWidth || h > maxHeight) {
                                if (maxWidth > maxHeight) {
                                    scale = (float) h / maxHeight;
                                } else if (maxWidth <= maxHeight) {
                                    scale = (float) w / maxWidth;
                                }
                                w = (int) (w / scale);
                                h = (int) (h / scale);
                            }
                        }
                        // The same request object (still NO_CACHE/NO_STORE) is reused, so the view
                        // load fetches the image again at the bounded size.
                        request.resize(w, h).centerInside();
                    }
                } else {//centerCrop
                    request.transform(new CropTransformation(DEF_WIDTH, DEF_HEIGHT));
                }
                if(callback == null) {
                    request.into(imageView);
                } else {
                    callback.onStart();
                    request.into(imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onError(Exception e) {
                            callback.onFailure(e);
                        }

                        @Override
                        public void onSuccess() {
                            // Success passes an empty string, not the bitmap; the image only
                            // reaches the ImageView.
                            callback.onSuccess("");
                        }
                    });
                }
            }
        }));
    }

    @Override
    public void pause(ImageView imageView) {
        try {
            // The tag is the view's Context, so this pauses every request tagged with that
            // Context, not just this view's; a null imageView throws and is swallowed here.
            picasso.pauseTag(imageView.getContext());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void resume(ImageView imageView) {
        try {
            // Resumes all requests tagged with the view's Context, mirroring pause.
            picasso.resumeTag(imageView.getContext());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void display(ImageView imageView, String uri, int width, int height) {
        display(imageView, uri, width, height, null, null);
    }

    @Override
    public void display(ImageView imageView, String uri, Bitmap defBits) {
        display(imageView, uri, defBits, null);
    }

    @Override
    public void display(ImageView imageView, String uri, Bitmap defBits, Bitmap failBits) {
        // With no size given, images are resized into the 80x80 default box.
        display(imageView, uri, DEF_WIDTH, DEF_HEIGHT, defBits, failBits);
    }

    @Override
    public void display(ImageView imageView, String uri, int width, int height,
                        Bitmap defBits, Bitmap failBits) {
        // Memory caching stays on unless noCache is passed.
        display(imageView, uri, width, height, defBits, failBits, false);
    }

    @Override
    public void display(ImageView imageView, String uri, int width, int height,
                        Bitmap defBits, Bitmap failBits, boolean noCache) {
        display(imageView, uri, width, height, defBits, failBits, noCache, false, null);
    }

    @Override
    public void display(ImageView imageView, String uri, HttpCallBack callback) {
        display(imageView, uri, DEF_WIDTH, DEF_HEIGHT, callback);
    }

    @Override
    public void display(ImageView imageView, String uri, int width, int height, HttpCallBack callback) {
        display(imageView, uri, width, height, null, null, false, false, callback);
    }

    @Override
    public void display(ImageView imageView, String uri, int width, int height, boolean crop, HttpCallBack callback) {
        // With crop true, the width and height only decide whether cropping happens; the crop
        // itself is always 80x80.
        display(imageView, uri, width, height, null, null, false, crop, callback);
    }

    private void display(ImageView imageView, String uri, int width, int height,
                         Bitmap defBits, Bitmap failBits, boolean noCache, boolean crop, HttpCallBack callback) {
        picasso.setIndicatorsEnabled(AppData.DEBUG);
        picasso.setLoggingEnabled(AppData.DEBUG);
        RequestCreator request;
        if (uri.startsWith("http")) {//网络图片
            request = picasso.load(uri);
        } else if (uri.indexOf("/") == -1) {//本地图片
            try {
                request = picasso.load(Integer.parseInt(uri));
            } catch (Exception e) {
                request = picasso.load("http://ww/xx");//err_img
            }
        } else {//本地图片
            request = picasso.load(new File(uri));
        }

        // The Context tag is what pause and resume target; without a view, no tag is set.
        if(imageView!=null) {
            request.tag(imageView.getContext());
        }
        if (defBits != null) {
            request.placeholder(new BitmapDrawable(defBits));
        }
        if(failBits!= null){
            request.error(new BitmapDrawable(failBits));
        }
        // Sizing applies only when both dimensions are positive; 0 or a negative value loads at
        // natural size.
        if(width>0&&height>0) {
            if(crop) {
                request.transform(new CropTransformation(DEF_WIDTH, DEF_HEIGHT));
            } else {
                request.resize(width, height).centerInside();
            }
        }
        // NO_CACHE skips the memory lookup and NO_STORE keeps the result out of memory, so the
        // image is fetched fresh each time.
        if(noCache){
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        if(callback == null) {
            request.into(imageView);
        } else {
            // onStart runs before the load begins; the Picasso callback then maps to onFailure or
            // to onSuccess("").
            callback.onStart();
            request.into(imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onError(Exception e) {
                    callback.onFailure(e);
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess("");
                }
            });
        }
    }

    @Override
    public void display(String uri, final HttpCallBack callback) {
        // Picasso calls onPrepareLoad before loading, which maps to onStart; both completion paths
        // drop the Target from targets.
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                targets.remove(this);
                if(callback!=null) {
                    callback.onSuccess(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                targets.remove(this);
                if(callback!=null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                if(callback!=null) {
                    callback.onStart();
                }
            }
        };
        // Added before into(), because a memory-cache hit calls onBitmapLoaded synchronously
        // inside into(); adding afterwards would leave a finished Target held forever.
        targets.add(target);
        picasso.load(uri).into(target);
    }
}
