// Stand-in for the AQuery library, written for this project: only the members the app calls.
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Chained view helper: {@code id(..)} selects a view (a missing one turns every later call into a
 * no-op), the setters act on it; {@code image(..)} loads pictures and {@code ajax(..)} posts forms,
 * both off the main thread with their results delivered on it.
 */
public class AQuery {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "aquery");
        t.setDaemon(true);
        return t;
    });
    /** Decoded images by url (or "res:" + id), at most 8 MB. */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The url each ImageView waits for, so a recycled row never shows an outdated picture. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private final Activity act;
    private final Context context;
    private final View root;
    private View view;

    public AQuery(Activity act) {
        this.act = act;
        this.context = act;
        this.root = null;
    }

    public AQuery(Context context) {
        this.act = context instanceof Activity ? (Activity) context : null;
        this.context = context;
        this.root = null;
    }

    public AQuery(View root) {
        this.act = null;
        this.context = root == null ? null : root.getContext();
        this.root = root;
    }

    public AQuery id(int id) {
        view = root != null ? root.findViewById(id) : act != null ? act.findViewById(id) : null;
        return this;
    }

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    public AQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public AQuery text(int resId) {
        if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        }
        return this;
    }

    public AQuery visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public AQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public AQuery textColorId(int colorRes) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(view.getResources().getColor(colorRes));
        }
        return this;
    }

    /** Sets the view's margins, given in dip. */
    public AQuery margin(float left, float top, float right, float bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(dip(left), dip(top), dip(right), dip(bottom));
            view.setLayoutParams(lp);
        }
        return this;
    }

    public AQuery image(int resId) {
        if (view instanceof ImageView) {
            PENDING.remove(view);
            if (resId == 0) {
                ((ImageView) view).setImageDrawable(null);
            } else {
                ((ImageView) view).setImageResource(resId);
            }
        }
        return this;
    }

    /** Shows the bitmap; a positive ratio sets the view's height to width * ratio. */
    public AQuery image(Bitmap bitmap, float ratio) {
        if (view instanceof ImageView) {
            PENDING.remove(view);
            ((ImageView) view).setImageBitmap(bitmap);
            applyRatio((ImageView) view, ratio);
        }
        return this;
    }

    public AQuery image(String url, ImageOptions options) {
        return load(url, options.memCache, 0, options.fallback, null, 0, 0f, options.round);
    }

    public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId) {
        // fileCache is ignored in this stub; AQuery itself also keeps downloaded images in a file
        // cache when it is true.
        return load(url, memCache, targetWidth, fallbackId, null, 0, 0f, 0);
    }

    /**
     * Loads an http(s) url or a local file path into the selected ImageView. targetWidth > 0
     * downsamples; preset is shown while loading; animId -1 fades in, > 0 is an animation resource;
     * ratio > 0 sets height = width * ratio. Empty urls and failures show fallbackId (0 = none).
     */
    public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId,
            Bitmap preset, int animId, float ratio) {
        return load(url, memCache, targetWidth, fallbackId, preset, animId, ratio, 0);
    }

    /** Never delays: images load as soon as they are asked for. */
    public boolean shouldDelay(int position, View convertView, ViewGroup parent, String url) {
        // AQuery returns true here while the list is being flung and the image is not cached, so
        // callers hold off loading; this stub always returns false.
        return false;
    }

    /** The image a memory-cached load left for this url, or null. */
    public Bitmap getCachedImage(String url) {
        return url == null ? null : CACHE.get(url);
    }

    /** The decoded drawable resource (null when it is not a bitmap). */
    public Bitmap getCachedImage(int resId) {
        String key = "res:" + resId;
        Bitmap b = CACHE.get(key);
        if (b == null && context != null) {
            b = BitmapFactory.decodeResource(context.getResources(), resId);
            if (b != null) {
                CACHE.put(key, b);
            }
        }
        return b;
    }

    public View getView() {
        return view;
    }

    public TextView getTextView() {
        return (TextView) view;
    }

    public EditText getEditText() {
        return (EditText) view;
    }

    public ImageView getImageView() {
        return (ImageView) view;
    }

    public GridView getGridView() {
        return (GridView) view;
    }

    public ProgressBar getProgressBar() {
        return (ProgressBar) view;
    }

    public CheckBox getCheckBox() {
        return (CheckBox) view;
    }

    public CharSequence getText() {
        return view instanceof TextView ? ((TextView) view).getText() : null;
    }

    /**
     * Requests url on a background thread (POST of params when given: url-encoded, or multipart
     * when a value is a File) and calls back on the main thread with the body as a String (null
     * on failure or a non-2xx status) and the HTTP status ({@link AjaxStatus#NETWORK_ERROR} when
     * no response came).
     */
    public <K> AQuery ajax(final String url, Map<String, ?> params, final Class<K> type,
            final AjaxCallback<K> callback) {
        final Map<String, Object> form = params == null ? null : new LinkedHashMap<String, Object>(params);
        WORKERS.execute(() -> {
            int code;
            String body = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try {
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(60000);
                    if (form != null) {
                        writeForm(c, form);
                    }
                    code = c.getResponseCode();
                    if (code / 100 == 2) {
                        body = new String(readAll(c.getInputStream()), "UTF-8");
                    }
                } finally {
                    c.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                code = AjaxStatus.NETWORK_ERROR;
                body = null;
            }
            // Only String results are delivered. For other types, such as JSONObject, which AQuery
            // parses from the body, this stub hands the callback null.
            final K result = type.isInstance(body) ? type.cast(body) : null;
            final AjaxStatus status = new AjaxStatus(code);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) {
                    callback.callback(url, result, status);
                }
            });
        });
        return this;
    }

    private AQuery load(final String url, final boolean memCache, final int targetWidth, final int fallback,
            Bitmap preset, final int animId, final float ratio, int roundDip) {
        if (!(view instanceof ImageView)) {
            return this;
        }
        final ImageView iv = (ImageView) view;
        applyRatio(iv, ratio);
        if (url == null || url.trim().isEmpty()) {
            PENDING.remove(iv);
            showFallback(iv, fallback);
            return this;
        }
        Bitmap cached = memCache ? CACHE.get(url) : null;
        if (cached != null) {
            PENDING.remove(iv);
            iv.setImageBitmap(cached);
            return this;
        }
        iv.setImageBitmap(preset);
        PENDING.put(iv, url);
        final float radius = roundDip * iv.getResources().getDisplayMetrics().density;
        WORKERS.execute(() -> {
            final Bitmap b = decode(url, targetWidth, radius);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (b != null && memCache) {
                    CACHE.put(url, b);
                }
                if (!url.equals(PENDING.get(iv))) {
                    return;
                }
                PENDING.remove(iv);
                if (b == null) {
                    showFallback(iv, fallback);
                    return;
                }
                iv.setImageBitmap(b);
                if (animId == -1) {
                    AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                    fade.setDuration(300);
                    iv.startAnimation(fade);
                } else if (animId > 0) {
                    iv.startAnimation(AnimationUtils.loadAnimation(iv.getContext(), animId));
                }
            });
        });
        return this;
    }

    private static void showFallback(ImageView iv, int fallback) {
        if (fallback != 0) {
            iv.setImageResource(fallback);
        } else {
            iv.setImageDrawable(null);
        }
    }

    /** Reads and decodes the picture (null on any failure), downsampled to about targetWidth. */
    private static Bitmap decode(String url, int targetWidth, float radius) {
        try {
            byte[] data;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try {
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(30000);
                    if (c.getResponseCode() / 100 != 2) {
                        return null;
                    }
                    data = readAll(c.getInputStream());
                } finally {
                    c.disconnect();
                }
            } else {
                data = readAll(new FileInputStream(url.startsWith("file://") ? url.substring(7) : url));
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            if (targetWidth > 0) {
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, o);
                int sample = 1;
                while (o.outWidth / (sample * 2) >= targetWidth) {
                    sample *= 2;
                }
                o = new BitmapFactory.Options();
                o.inSampleSize = sample;
            }
            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, o);
            if (b == null || radius <= 0) {
                return b;
            }
            Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(out).drawRoundRect(new RectF(0, 0, b.getWidth(), b.getHeight()), radius, radius, p);
            return out;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    /** Sets the height to width * ratio, now or once the view has been laid out. */
    private static void applyRatio(ImageView iv, final float ratio) {
        if (ratio <= 0) {
            return;
        }
        if (iv.getWidth() > 0) {
            setHeight(iv, Math.round(iv.getWidth() * ratio));
            return;
        }
        iv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                v.removeOnLayoutChangeListener(this);
                if (r > l) {
                    setHeight(v, Math.round((r - l) * ratio));
                }
            }
        });
    }

    private static void setHeight(View v, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            v.setLayoutParams(lp);
        }
    }

    private static void writeForm(HttpURLConnection c, Map<String, Object> form) throws IOException {
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        boolean multipart = false;
        for (Object v : form.values()) {
            multipart |= v instanceof File;
        }
        if (!multipart) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> e : form.entrySet()) {
                if (e.getValue() != null) {
                    sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
                }
            }
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(sb.toString().getBytes("UTF-8"));
            }
            return;
        }
        String boundary = "----aquery" + System.nanoTime();
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = new BufferedOutputStream(c.getOutputStream())) {
            for (Map.Entry<String, Object> e : form.entrySet()) {
                Object v = e.getValue();
                if (v == null) {
                    continue;
                }
                StringBuilder head = new StringBuilder("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey()).append('"');
                if (v instanceof File) {
                    head.append("; filename=\"").append(((File) v).getName())
                            .append("\"\r\nContent-Type: application/octet-stream");
                }
                out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
                if (v instanceof File) {
                    try (InputStream in = new FileInputStream((File) v)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                } else {
                    out.write(v.toString().getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private int dip(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                view.getResources().getDisplayMetrics()));
    }
}
