package upload;

import android.net.Uri;

import cloud.zalneren.CloudStorageException;

import java.io.File;

/**
 * A cloud storage (BaseCloudStorage and its backends) and the callbacks of its transfers. Objects
 * are named by URL, "huawei://bucket/key" or "baidu://bucket/key". Each transfer reports to its
 * listener once: onComplete or onError.
 */
public interface UploadCallbacks {

    /** Uploads on the storage's own threads. */
    void putFile(String url, File file, UploadListener listener);

    /** Downloads to destFile on the storage's own threads. */
    void getFile(String url, File destFile, UploadListener listener);

    /** Uploads the content of uri on the calling thread. */
    void putFileSync(String url, Uri uri, UploadListener listener);

    /** One attempt of a transfer; the storage retries it after renewing a refused token. */
    interface Task {
        Object run() throws CloudStorageException;
    }

    interface UploadListener {
        void onProgress(int percent);

        void onComplete();

        void onError();
    }
}
