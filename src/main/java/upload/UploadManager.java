package upload;

import android.net.Uri;

import app.download.HuaweiObsDownloadService;

import cloud.fenrelia.BosCloudStorage;
import cloud.zalneren.BaseCloudStorage;

import com.lordavia.commonapi.CommonApiManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads files to the app's cloud storage: "baidu://" URLs go to BosCloudStorage, the others
 * ("huawei://") to HuaweiObsDownloadService. upload runs on the calling thread and has called the
 * listener when it returns (unless the same URL is already being uploaded), so call it off the
 * main thread.
 */
public class UploadManager {
    private static UploadManager instance;

    /** One storage per base URL, so each keeps its token and its running transfers. */
    private final Map<String, BaseCloudStorage> storages = new HashMap<>();

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void upload(String url, Uri uri, UploadCallbacks.UploadListener listener) {
        storageFor(url).putFileSync(url, uri, listener);
    }

    public void upload(String url, File file, UploadCallbacks.UploadListener listener) {
        BaseCloudStorage storage = storageFor(url);
        if (storage instanceof BosCloudStorage) {
            ((BosCloudStorage) storage).uploadFromFile(url, file, listener);
        } else {
            ((HuaweiObsDownloadService) storage).upload(url, file, listener);
        }
    }

    /**
     * The storage is built on the configured base URL (CommonAPIConfig.addAppBaseBosUrl) that url
     * starts with, whose Observable gives the storage its token; else on url's bucket.
     */
    private synchronized BaseCloudStorage storageFor(String url) {
        String baseUrl = null;
        for (String base : CommonApiManager.getInstance().getConfig().getAppBaseBosUrlMap().keySet()) {
            if (url.startsWith(base)) {
                baseUrl = base;
                break;
            }
        }
        if (baseUrl == null) {
            baseUrl = url.substring(0, url.indexOf('/', url.indexOf("://") + 3) + 1);
        }
        BaseCloudStorage storage = storages.get(baseUrl);
        if (storage == null) {
            storage = url.startsWith("baidu://") ? BosCloudStorage.create(baseUrl).build() : HuaweiObsDownloadService.create(baseUrl).build();
            storages.put(baseUrl, storage);
        }
        return storage;
    }
}
