/*
 * Loads a logo bitmap off the main thread, trying an in-memory cache first and then a file in the
 * app's logo directory, which is downloaded first when missing. The task takes three strings: a
 * first download URL, a fallback URL and a cache key that names both the cache entry and the file.
 * doInBackground returns the bitmap or null, and onPostExecute turns that into onSuccess or
 * onFailure with the last recorded error code. downloadLogo writes the file that
 * loadBitmapFromFile then decodes and caches.
 */
package com.tencent.qqlive.tvkplayer.plugin.logodownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.tencent.qqlive.tvkplayer.thirdparties.FileSystem;
import com.tencent.qqlive.tvkplayer.tools.utils.BitmapCache;
import com.tencent.qqlive.tvkplayer.tools.utils.LogoFileValidator;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class LogoDownloadTask extends AsyncTask<String, Void, Bitmap> {
    private Context context;
    /**
     * Set to 10001 by a failed download or close, passed to onFailure, and reset to 0 after each
     * result.
     */
    private int errorCode;
    private DownloadCallback callback;
    private String url;
    private String cacheKey;

    public LogoDownloadTask(Context context, DownloadCallback callback) {
        this.errorCode = 0;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Needs at least three params, or indexing throws. A null key skips both cache and file and
     * yields null, so the callback gets onFailure with code 0.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        String path = params[0];
        this.url = params[1];
        this.cacheKey = params[2];
        Bitmap bitmap = null;
        if(this.cacheKey != null) {
            bitmap = BitmapCache.getInstance().get(this.cacheKey);
            if(bitmap == null) {
                bitmap = this.loadBitmapFromFile(path);
            }
        }

        return bitmap;
    }

    /**
     * Runs on the main thread; a null bitmap reports the code recorded during loading, which stays
     * 0 when no download failed, e.g. when an existing file cannot be decoded.
     */
    @Override
    protected void onPostExecute(Bitmap result) {
        if(result != null && this.callback != null) {
            this.callback.onSuccess(result);
        } else if(this.callback != null) {
            this.callback.onFailure(this.errorCode);
        }

        this.errorCode = 0;
    }

    /**
     * Downloads only when the file is missing; an existing file is decoded as is. A decoded bitmap
     * goes into the shared cache; an undecodable file is deleted so the next load fetches it
     * again, and null is returned.
     */
    private Bitmap loadBitmapFromFile(String postfix) {
        File file = FileSystem.getProperFile(this.context, "logo", this.cacheKey);
        if(file != null && !file.exists()) {
            // first attempt, then a retry with input/output enabled, then the fallback url
            boolean downloadResult = false;
            if(this.shouldSkipDownload()) {
                downloadResult = true;
            } else {
                downloadResult = this.downloadLogo(postfix, false);
            }

            if(!downloadResult) {
                downloadResult = this.downloadLogo(postfix, true);
            }

            if(!downloadResult) {
                downloadResult = this.downloadLogo(this.url, false);
            }
        }

        // A null file returns null even after the download attempts.
        if(this.cacheKey != null && file != null) {
            BufferedInputStream stream = null;
            // closePending stays true only while an exception other than the two caught ones could
            // escape; the finally closes the stream only then, and the normal paths close it
            // below.
            boolean closePending = false;

            Bitmap bitmap;
            decoded: {
                try {
                    closePending = true;
                    stream = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
                    Bitmap decodedBitmap = BitmapFactory.decodeStream(stream);
                    if(decodedBitmap != null) {
                        BitmapCache.getInstance().put(this.cacheKey, decodedBitmap);
                        bitmap = decodedBitmap;
                        closePending = false;
                        break decoded;
                    }

                    // Decoding returned null: the file is dropped so it is downloaded again next
                    // time.
                    file.delete();
                    closePending = false;
                } catch (OutOfMemoryError e) {
                    Logger2.printException("MediaplayerMgr", e);
                    closePending = false;
                } catch (FileNotFoundException e) {
                    Logger2.printException("MediaplayerMgr", e);
                    closePending = false;
                } finally {
                    if(closePending) {
                        try {
                            if(stream != null) {
                                stream.close();
                            }
                        } catch (Exception e) {
                            Logger2.warn("MediaplayerMgr", e.toString());
                        }

                    }
                }

                // Reached after a decode failure, OutOfMemoryError or missing file: closes the
                // stream and returns null.
                try {
                    if(stream != null) {
                        stream.close();
                    }
                    return null;
                } catch (Exception e) {
                    Logger2.warn("MediaplayerMgr", e.toString());
                    return null;
                }
            }

            // Reached only through break decoded after a successful decode.
            try {
                if(stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                Logger2.warn("MediaplayerMgr", e.toString());
            }

            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Streams the URL into the logo file for the cache key, returning true on success. When
     * LogoFileValidator rejects the file it returns true without downloading, which also stops the
     * later attempts in loadBitmapFromFile. Both branches use a 5 s connect and 15 s read timeout;
     * the second argument only adds setDoInput and setDoOutput.
     */
    private boolean downloadLogo(String url, boolean isDownloadByHttps) {
        BufferedInputStream in = null;
        HttpsURLConnection urlConnection = null;
        HttpURLConnection httpUrlConnection = null;
        FileOutputStream fileOut = null;
        BufferedOutputStream out = null;
        File file = null;
        boolean result = false;

        try {
            file = FileSystem.getProperFile(this.context, "logo", this.cacheKey);
            if(!LogoFileValidator.validate(file)) {
                return true;
            }

            URL requestUrl = new URL(url);
            // The branch is picked by the scheme of the URL.
            if("https".equalsIgnoreCase(requestUrl.getProtocol())) {
                urlConnection = (HttpsURLConnection)requestUrl.openConnection();
                urlConnection.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(15000);
                if(isDownloadByHttps) {
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                }

                in = new BufferedInputStream(urlConnection.getInputStream());
            } else {
                httpUrlConnection = (HttpURLConnection)requestUrl.openConnection();
                httpUrlConnection.setConnectTimeout(5000);
                httpUrlConnection.setReadTimeout(15000);
                if(isDownloadByHttps) {
                    httpUrlConnection.setDoInput(true);
                    httpUrlConnection.setDoOutput(true);
                }

                in = new BufferedInputStream(httpUrlConnection.getInputStream());
            }

            fileOut = new FileOutputStream(file);
            out = new BufferedOutputStream(fileOut);
            int ch = 0;
            // Copied in 8192-byte chunks, flushing after each write.
            byte[] buffer = new byte[8192];

            while((ch = in.read(buffer)) != -1) {
                out.write(buffer, 0, ch);
                out.flush();
            }

            result = true;
        } catch (Exception e) {
            // Deletes a partial file so a later existence check does not take it for a complete
            // logo.
            if(file != null) {
                try {
                    file.delete();
                } catch (Exception deleteError) {
                    Logger2.error("TVKPlayer[TVKLogoDownload.java]", e.toString());
                }
            }

            Logger2.warn("TVKPlayer[TVKLogoDownload.java]", e.toString());
            this.errorCode = 10001;
            result = false;
        } catch (OutOfMemoryError e) {
            if(file != null) {
                try {
                    file.delete();
                } catch (Exception deleteError) {
                    Logger2.error("TVKPlayer[TVKLogoDownload.java]", deleteError.toString());
                }
            }

            e.printStackTrace();
            this.errorCode = 10001;
            result = false;
        } finally {
            // Closes the streams and disconnects the connection; an IOException here sets the
            // error code but leaves the returned result unchanged.
            try {
                if(fileOut != null) {
                    fileOut.close();
                }

                if(in != null) {
                    in.close();
                }

                if(out != null) {
                    out.close();
                }

                if(httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }

                if(urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException closeError) {
                Logger2.printException("TVKPlayer[TVKLogoDownload.java]", closeError);
                this.errorCode = 10001;
            }

        }

        return result;
    }

    /**
     * Always false, so loadBitmapFromFile always tries the first download URL.
     */
    private boolean shouldSkipDownload() {
        return false;
    }

    /**
     * Called from onPostExecute on the main thread; one of the two runs for each completed,
     * non-cancelled task that has a callback.
     */
    public interface DownloadCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(int errorCode);
    }
}
