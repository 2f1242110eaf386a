/*
 * Loads images from URLs into ImageViews on background AsyncTasks, trying each URL first as an
 * animated GIF and falling back to a plain bitmap, and keeps both kinds in in-memory LRU caches
 * keyed by URL. The loader is a lazily built singleton; client stores the application context that
 * bitmap drawables use for resources. Each load registers its task in a shared set so cancel can
 * reach pending ones, and a finished or cancelled task removes itself. A result is applied only if
 * the view's tag still equals the task's URL.
 */
package com.torlevia.gameplatformsdk.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifIOException;

public class ImageLoader {

    /**
     * Static and replaced on every client call; it holds the application context, so no Activity
     * is kept alive through it.
     */
    private static Context mContext;
    private LruCache<String, BitmapDrawable> mMemoryCacheBitmap;
    private LruCache<String, GifDrawable> mMemoryCacheGif;

    private Set<ImageAsyncTask> taskSet;

    private ImageLoader() {
        int maxMem = (int) Runtime.getRuntime().maxMemory();
        // Each cache is sized from one sixteenth of the heap limit; a 256 MB heap gives 16 MB for
        // bitmaps and 16 MB for GIFs.
        int mCacheSize = maxMem / 16;
        //初始化一级缓存
        mMemoryCacheBitmap = new LruCache<String, BitmapDrawable>(mCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Bitmap entries are weighed in bytes to match the byte-based capacity.
                return value.getBitmap().getByteCount();
            }
        };
        mMemoryCacheGif = new LruCache<String, GifDrawable>(mCacheSize) {
            @Override
            protected int sizeOf(String key, GifDrawable value) {
                // GIF entries are weighed in bytes too, so the capacity is a byte budget.
                return (int) value.getAllocationByteCount();
            }
        };

        //初始化异步下载任务管理集合
        taskSet = new HashSet<>();
    }

    private static class SingleTonHolder {
        /**
         * The holder class defers building the instance until client first reaches it, and class
         * initialization builds it only once.
         */
        private static final ImageLoader sInstance = new ImageLoader();
    }

    public static ImageLoader client(Context context) {
        mContext = context.getApplicationContext();
        return SingleTonHolder.sInstance;
    }

    //添加至一级缓存
    public void addBitmapToMemoryCache(String url, BitmapDrawable b) {
        // An existing entry for the URL is kept, so the first drawable cached for a URL stays.
        if (getBitmapFromMemoryCache(url) == null) {
            mMemoryCacheBitmap.put(url, b);
        }
    }

    public void addGifToMemoryCache(String url, GifDrawable b) {
        if (getGifDrawableFromMemoryCache(url) == null) {
            mMemoryCacheGif.put(url, b);
        }
    }

    //从一级缓存中恢复GifDrawable
    public GifDrawable getGifDrawableFromMemoryCache(String url) {
        return mMemoryCacheGif.get(url);
    }

    //从一级缓存中恢复Bitmap
    public BitmapDrawable getBitmapFromMemoryCache(String url) {
        return mMemoryCacheBitmap.get(url);
    }

    //使用AsyncTask 加载图片资源
    public void loadImageByAsyncTask(ImageView imageView, String url) {
        ImageAsyncTask mAsyncTaskTask = new ImageAsyncTask(imageView, url);
        // AsyncTask.execute must be called on the main thread, so the task set is touched only
        // from that thread, as onPostExecute is.
        mAsyncTaskTask.execute(url);
        taskSet.add(mAsyncTaskTask);
    }

    //取消所有正在执行的Task
    public void cancel() {
        for (ImageAsyncTask task : taskSet) {
            if (task != null) {
                // cancel(false) does not interrupt a running download; a cancelled task gets
                // onCancelled instead of onPostExecute, so its view is left unchanged.
                task.cancel(false);
            }
        }
    }

    //下载Bitmap资源
    private Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            // Any failure, including a body that cannot be decoded, yields null.
            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    //下载GifDrawable资源
    private GifDrawable downloadGif(String gifUrl) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(gifUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            is = conn.getInputStream();
            ByteArrayOutputStream baos = null;
            // The whole body is buffered in memory because the GifDrawable is built from a byte
            // array.
            baos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = is.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
            }
            byte[] data = baos.toByteArray();
            // Data that is not a GIF throws GifIOException, which is caught and leads to a null
            // return, the cue for the caller to try a bitmap.
            GifDrawable tmp = new GifDrawable(data);
            if (tmp != null) {
                LogUtil.d("gif drawable tmp != null");
                return tmp;
            }
        } catch (GifIOException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭输入流
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        LogUtil.d("gif drawable tmp == null");
        return null;
    }

    class TT extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
        }
    }


    /**
     * One load per view: doInBackground fills gifDrawable or bitmapDrawable off the main thread,
     * and onPostExecute applies whichever is set.
     */
    class ImageAsyncTask extends AsyncTask<String, Void, Void> {

        private ImageView imageView;
        private String url;
        private GifDrawable gifDrawable;
        private BitmapDrawable bitmapDrawable;

        public ImageAsyncTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
            gifDrawable = null;
            bitmapDrawable = null;
        }

        @Override
        protected Void doInBackground(String... strings) {
            //检查内存缓存
            gifDrawable = getGifDrawableFromMemoryCache(url);
            if (gifDrawable == null) {
                /**
                 * 从网络下载Gif图
                 * 如果下载的返回null,则说明该图片地址不是gif，尝试下载普通的bitmap
                 */
                if ((gifDrawable = downloadGif(url)) != null) {
                    addGifToMemoryCache(url, gifDrawable);
                } else {
                    bitmapDrawable = getBitmapFromMemoryCache(url);
                    //检查内存缓存
                    if (bitmapDrawable == null) {
                        //从网络下载并缓存
                        Bitmap bitmap = downloadBitmap(url);
                        if (bitmap != null) {
                            bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                            addBitmapToMemoryCache(url, bitmapDrawable);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //防止错位
            if (imageView != null && imageView.getTag().equals(url)) {
                if (gifDrawable != null) {
                    LogUtil.d("设置gif图片...");
                    imageView.setImageDrawable(gifDrawable);
                } else if (bitmapDrawable != null) {
                    LogUtil.d("设置普通图片...");
                    imageView.setImageDrawable(bitmapDrawable);
                }
            }
            taskSet.remove(this);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task gets no onPostExecute, so it leaves the set here.
            taskSet.remove(this);
        }
    }
}
