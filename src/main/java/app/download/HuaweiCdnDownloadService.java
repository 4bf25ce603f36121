/*
 * Downloads files over plain HTTP from a CDN endpoint into local files, and throws on any upload.
 * getFile skips urls that beginOnce reports and files that already exist, then hands the work to a
 * shared three-thread pool. The work runs through execute, then runWithReinit, then runTask, then
 * downloadToFile. buildUrl turns the stored path into a request URL and, when cdnToken is set,
 * appends a signed auth_key. A 403 response comes back as ForbiddenException, which runWithReinit
 * retries once after clearing the token. Any other failure that reaches execute fails the task for
 * that url.
 */
package app.download;

import android.net.Uri;
import android.text.TextUtils;

import app.common.Logger;

import cloud.zalneren.BaseCloudStorage;
import cloud.zalneren.CloudStorageException;

import upload.UploadCallbacks.Task;
import upload.UploadCallbacks.UploadListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Download-only storage. Uploads throw, and a non-empty cdnToken adds a signed auth_key to every
 * request URL.
 */
public class HuaweiCdnDownloadService extends BaseCloudStorage {
    /**
     * Set only by initWithCredentials and cleared by runWithReinit. While it is non-empty,
     * buildUrl signs every request and always prefixes endpointUrl.
     */
    private String cdnToken;

    /**
     * One counter per instance, read and written by every download task this instance runs on the
     * pool.
     */
    private int forbiddenRetryCount = 1;

    private final Object lock = new Object();

    private final Map requestCache = new HashMap<>();

    private final Map responseCache = new HashMap<>();


    /**
     * Static, so all instances share these three worker threads; further downloads wait in the
     * pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);
    private HuaweiCdnDownloadService() {
    }

    public static BaseCloudStorage.Builder create(String endpoint) {
        return new BaseCloudStorage.Builder(new HuaweiCdnDownloadService(), endpoint);
    }


    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, built by toHex.
     */
    private static String md5(String string) {

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            byte[] secretBytes = messageDigest.digest(string.getBytes("UTF-8"));

            return toHex(secretBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";

    }


    /**
     * Streams the response into a sibling ".temp" file and renames it onto destFile only after a
     * full copy, so destFile never holds a partial body. completeTask and failTask receive the
     * caller's url, not the signed request URL.
     */
    private boolean downloadToFile(String url, File destFile) {
        String requestUrl = buildUrl(url);
        HttpURLConnection urlConnection = null;
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File tempFile = new File(destFile.getAbsoluteFile() + ".temp");
            fileOutputStream = new FileOutputStream(tempFile);

            URL urlObj = new URL(requestUrl);
            urlConnection = (HttpURLConnection) urlObj.openConnection();
            urlConnection.getContentLength();
            // getResponseCode sends the request, so the status below is known before any body is
            // read.
            int responseCode = urlConnection.getResponseCode();
            String responseMessage = urlConnection.getResponseMessage();
            Logger.log("downloadToFile" + requestUrl+" responseCode: "+responseCode+",responseMsg:"+responseMessage);
            // Only 200 completes the task and other codes fail it. 403 throws ForbiddenException,
            // which is not an IOException and so reaches runWithReinit.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = new BufferedInputStream(urlConnection.getInputStream(), 8192);
                outputStream = new BufferedOutputStream(fileOutputStream, 8192);
                int data = -1;
                while ((data = inputStream.read()) != -1) {
                    outputStream.write(data);
                }
                outputStream.flush();
                // renameTo can return false, for example when the target cannot be replaced; the
                // task then fails although the bytes were downloaded.
                if (tempFile.renameTo(destFile)) {
                    completeTask(url);
                } else {
                    failTask(url);
                }
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new ForbiddenException();
            } else {
                // Removes the empty or partial temp file before failing on a status other than 200
                // or 403.
                tempFile.delete();
                failTask(url);
            }

        } catch (IOException e) {
            // Covers failures to create the temp file, to connect and to copy the body; the task
            // is failed and no retry follows.
            Logger.logWarning("Error in downloadBitmap - " + e);
            failTask(url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (final IOException ignored) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException ignored) {
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (final IOException ignored) {
            }

        }
        return false;
    }

    /**
     * Example with cdnToken "tok", url "/a/b.mp4" and a time of 1000 seconds: key =
     * md5("/a/b.mp4-1000-0-0-tok"), and the result is endpointUrl + "/a/b.mp4?auth_key=1000-0-0-"
     * + key. Without a token, a url that begins with "http" passes through unchanged.
     */
    private String buildUrl(String url) {
        if (!TextUtils.isEmpty(cdnToken)) {
            String encryptMethod = "-0-0-";
            // The time is in whole seconds, so two requests in the same second carry the same
            // auth_key.
            String uxCurrentTimeStamp = System.currentTimeMillis() / 1000 + "";
            String key = md5(url + "-" + uxCurrentTimeStamp + encryptMethod + cdnToken);
            String newPath = uxCurrentTimeStamp + encryptMethod + key;
            url = endpointUrl + url + "?auth_key=" + newPath;
        } else if (!url.startsWith("http")) {
            url = endpointUrl + url;
        }

        return url;
    }


    private static String toHex(byte[] src) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps the signed byte to 0 to 255, so a byte such as -1 gives "ff"
            // and not a sign-extended value.
            String hex = Integer.toHexString(src[i] & 0xFF);
            //只有一位补零
            if (hex.length() == 1) {
                // A byte of 10 gives "a", which is padded to "0a" so that every byte takes two
                // characters.
                buffer.append("0");
            }
            buffer.append(hex);
        }
        return buffer.toString();
    }


    private static Object runTask(Task task) throws CloudStorageException {
        return task.run();
    }

    /**
     * Refreshes the token before each run and resets the counter on success. A forbidden response
     * is retried once after clearing cdnToken. If that retry fails, the first exception is rethrown.
     */
    private Object runWithReinit(Task task) throws CloudStorageException {
        try {
            refreshToken();
            // Reset before each run, so on a single thread the counter is 2 when the catch below
            // runs.
            forbiddenRetryCount = 1;
            return task.run();
        } catch (ForbiddenException e) {

            //尝试重新获取
            forbiddenRetryCount++;
            // The counter is an instance field. Past 2, the call gives up and rethrows instead of
            // retrying.
            if (forbiddenRetryCount > 2) {
                forbiddenRetryCount = 1;
                throw e;
            }
            try {
                // With cdnToken null, the retry in buildUrl sends an unsigned URL unless
                // refreshToken stores a new token.
                cdnToken = null;
                refreshToken();
                return task.run();
            } catch (Exception e1) {
                Logger.logVerbose("reInitBosClient Error Message: " + e.getMessage());
                throw e;
            }
        }

    }

    /**
     * Catches every Exception, including a rethrown ForbiddenException, logs it against the url
     * and fails that task. Nothing propagates to the pool thread.
     */
    private void execute(String url, Task task) {
        try {
            runWithReinit(() -> {
                return runTask(task);
            });
        } catch (Exception e) {
            Logger.logStackTrace("execute error url: " + url, e);
            failTask(url);
        }
    }

    @Override
    public void putFile(String urlString, File file, UploadListener uploadListener) {
        // Unchecked, so a caller gets no failure callback, only the thrown exception.
        throw new RuntimeException("HuaweiCDNDownloadService 不支持 putFile ");
    }

    @Override
    public void getFile(String urlString, File destFile, UploadListener uploadListener) {

        // When beginOnce returns true, no new download starts for this url.
        if (beginOnce(urlString, uploadListener)) {
            return;
        }
        // An existing file counts as complete, with no download and no check of its contents.
        if (destFile.exists()) {
            completeTask(urlString);
            return;
        }

        Runnable runnable = new Runnable() {
            private Object download(String urlString, File destFile) {
                return downloadToFile(urlString, destFile);
            }

            @Override
            public void run() {
                execute(urlString, () -> {
                    return download(urlString, destFile);
                });
            }
        };
        // Returns at once; the result arrives later through completeTask or failTask on a pool
        // thread.
        executor.execute(runnable);
    }

    @Override
    public void putFileSync(String url, Uri file, UploadListener listener) {
        throw new RuntimeException("HuaweiCDNDownloadService 不支持 putFileSyc ");
    }

    @Override
    protected void initWithCredentials(String endpoint, String token, String secret) {
        // Only the token is kept; the endpoint and secret arguments are ignored here.
        this.cdnToken = token;

    }

    @Override
    protected void initAnonymous() {
        throw new RuntimeException("HuaweiCDNDownloadService 不支持 getFolderInfo ");
    }

    @Override
    protected String getBaseKey() {
        String temp = this.endpointUrl.substring(this.endpointUrl.indexOf("www.") + 4, this.endpointUrl.indexOf(".com"));
        String temp2 = temp.replace(".", "_");
        return  "KEY_HUAWEI_CDN_TOKEN" + temp2;
    }

    /**
     * Unchecked, so it passes through Task.run and is not caught by downloadToFile's IOException
     * handler.
     */
    private static class ForbiddenException extends RuntimeException {

    }
}
