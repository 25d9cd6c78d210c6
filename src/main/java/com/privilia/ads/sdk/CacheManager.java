package com.privilia.ads.sdk;

import android.content.Context;
import android.webkit.MimeTypeMap;

import unnamed.Md5Encoder;
import com.privilia.ads.sdk.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

final class CacheManager {
    private static final HttpClient httpClient = new HttpClient();
    private static final CacheDBAdapter db = new CacheDBAdapter(SDK.getContext()).open();

    /**
     * Any exception, such as one caused by a null filename, counts as the file not existing.
     */
    private static boolean exists(String filename) {
        try {
            return new File(filename).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The name is the Md5Encoder.MD5Encode value of the URL with the current time in hex appended.
     * Re-caching the same URL therefore writes a new file rather than overwriting the old one.
     */
    private static String createFilename(String url) {
        return Md5Encoder.MD5Encode(url, "UTF-8") + Long.toHexString(System.currentTimeMillis());
    }

    static String preload(AdResponse response) {
        String content = response.getHtmlSnippet();
        String[] urls = response.getPreloads();
        if (urls != null) {
            for (String url : urls) {
                // Only URLs already cached are substituted, and uncached ones stay remote.
                // String.replace swaps every occurrence of the URL.
                String filename = get(url);
                if (filename != null) {
                    content = content.replace(url, filename);
                }
            }
        }
        return content;
    }

    static String get(String url) {
        try {
            // query also refreshes the row's last-access time, so each lookup shields the entry
            // from clean for at least an hour.
            CacheDBAdapter.Result result = db.query(url);
            if (result != null && exists(result.filename)) {
                return "file://" + result.filename;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static void cache(String[] urls) {
        if (urls != null) {
            // Expired entries are cleaned before new fetches start, and only when a non-null array
            // is passed.
            db.clean();
            for (String url : urls) {
                cache(url);
            }
        }
    }

    static void cache(final String url) {
        // URLs that are already cached are skipped. Malformed URLs and schemes other than http or
        // https are ignored without a download.
        if (get(url) == null) {
            URL u;
            try {
                u = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            String scheme = u.getProtocol();
            if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                // The callback only writes a file when no exception is reported, and any error
                // inside it is printed and swallowed.
                httpClient.getAsync(u, (response, exception) -> {
                    if (exception == null) {
                        try {
                            String extension = "";
                            String contentType = response.getContentType();
                            if (contentType != null) {
                                if (contentType.contains(";")) {
                                    // Strips parameters before the extension lookup. For example,
                                    // "image/png; charset=binary" becomes "image/png", which
                                    // typically maps to ".png". An unknown type leaves the
                                    // extension empty.
                                    contentType = contentType.split(";")[0].trim();
                                }
                                String mimeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                                extension = mimeExtension == null ? "" : "." + mimeExtension;
                            }

                            CacheDBAdapter.Result result = new CacheDBAdapter.Result();
                            result.url = url;
                            result.date = System.currentTimeMillis();
                            result.lastAccessed = result.date;
                            result.filename = createFilename(result.url) + extension;
                            // openFileOutput takes a bare name and writes it under getFilesDir().
                            // That is why the stored filename is prefixed with that directory only
                            // after the write.
                            try (FileOutputStream fos = SDK.getContext().openFileOutput(result.filename, Context.MODE_PRIVATE)) {
                                fos.write(response.getData());
                            }

                            result.filename = SDK.getContext().getFilesDir() + "/" + result.filename;
                            // The row is recorded only after the file has been written. If the
                            // write throws, no row is created.
                            db.update(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
