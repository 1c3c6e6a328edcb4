/*
 * Builds link previews. load takes the first http or https URL out of free text and starts a new
 * thread for each call. That thread runs read, which fetches the page, and then parse, which fills
 * a LinkPreview using regular expressions. onStart runs on the calling thread before the thread
 * starts. onResult is posted through a main-looper Handler, with empty true when no URL was found
 * or the fetch failed.
 */
package com.drateto.function.linkpreview;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the head of a web page on a worker thread and reports its title and preview images
 * (og:image, then the first img tags) to the callback on the main thread.
 */
public class LinkPreviewLoader {
    /**
     * Cap on the characters kept from the page. The last read can overshoot it by up to one
     * buffer, so at most 65,535 + 4,096 characters are kept.
     */
    private static final int MAX_CHARS = 64 * 1024;
    private static final Pattern URL_IN_TEXT = Pattern.compile("https?://[^\\s\"'<>]+");
    /**
     * Matches only tags that put property before content. A tag written the other way round yields
     * no og image.
     */
    private static final Pattern OG_IMAGE = Pattern.compile(
            "<meta[^>]+property=[\"']og:image[\"'][^>]+content=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** text may hold the link among other words; the first http(s) URL in it is read. */
    public void load(final LinkPreviewCallback callback, final String text) {
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LinkPreview preview = new LinkPreview();
                boolean empty = true;
                Matcher m = URL_IN_TEXT.matcher(text == null ? "" : text);
                if (m.find()) {
                    empty = !read(m.group(), preview);
                }
                final boolean isEmpty = empty;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(preview, isEmpty);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns true only for a 200 reply whose body was read. Any other status, a timeout or any
     * exception gives false. The connection is disconnected whenever one was opened.
     */
    static boolean read(String address, LinkPreview preview) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() != 200) {
                return false;
            }
            StringBuilder html = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            char[] buf = new char[4096];
            int n;
            while (html.length() < MAX_CHARS && (n = reader.read(buf)) > 0) {
                html.append(buf, 0, n);
            }
            reader.close();
            // getURL gives the address after followed redirects, so the preview URL and relative
            // images refer to the page actually read.
            parse(conn.getURL().toString(), html.toString(), preview);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Fills preview from the page text; relative image paths are resolved against url. */
    static void parse(String url, String html, LinkPreview preview) {
        preview.setUrl(url);
        Matcher t = TITLE.matcher(html);
        if (t.find()) {
            preview.setTitle(t.group(1).trim());
        }
        Matcher og = OG_IMAGE.matcher(html);
        if (og.find()) {
            preview.getImages().add(resolve(url, og.group(1)));
        }
        Matcher img = IMG.matcher(html);
        // The og image counts toward the limit of five. With an og image and seven img tags, only
        // four img sources are added.
        while (img.find() && preview.getImages().size() < 5) {
            preview.getImages().add(resolve(url, img.group(1)));
        }
    }

    private static String resolve(String base, String path) {
        try {
            // Resolves against the page URL, so src img/a.png on a page at /news/x becomes
            // /news/img/a.png on the same host. A malformed result falls back to the raw path.
            return new URL(new URL(base), path).toString();
        } catch (Exception e) {
            return path;
        }
    }
}
