/*
 * Shared base for storage backends. Per URL or key, it tracks which transfers are running and
 * which listeners wait on them; it also caches and applies temporary credentials and maps storage
 * URLs to object keys. A subclass calls beginOnce before a transfer and then completeTask or
 * failTask, either of which notifies and clears every listener for that key; notifyProgress may
 * run in between. Subclasses call refreshToken before using their client; it takes the token from
 * preferences or from the configured observable and hands it to initWithCredentials.
 */
package cloud.zalneren;

import android.text.TextUtils;

import app.common.FileUtils;
import app.common.Logger;

import upload.UploadCallbacks;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.BaiduToken;
import com.lordavia.commonapi.entiy.CommonAPIConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCloudStorage implements UploadCallbacks {

    protected String bucket;
    protected String endpoint;
    protected String endpointUrl;
    protected String objectKeyPrefix;
    /**
     * When true, refreshToken skips every token source and builds an anonymous client.
     */
    protected boolean tokenFetched = false;
    private BaiduToken token;

    /**
     * Guards pendingCallbacks and inFlight. refreshToken synchronizes on the instance instead, so
     * the two never block each other.
     */
    private final Object lock = new Object();
    private final Map<String, List<UploadListener>> pendingCallbacks = new HashMap<>();
    private final Map<String, Boolean> inFlight = new HashMap<>();
    protected int retryCount = 1;

    // 保存并更新token
    private void updateToken(BaiduToken token) {
        // The equals check skips rebuilding the client when the same token arrives again.
        if (token != null && !token.equals(this.token)) {
            this.token = token;
            initWithCredentials(token.getAccessKeyId(), this.token.getSecretAccessKey(), this.token.getSessionToken());
        }
    }

    /** 同key去重：正在上传时重复进入直接返回 true */
    protected boolean beginOnce(String keyOrUrl, UploadListener listener) {
        synchronized (lock) {
            Boolean flying = inFlight.get(keyOrUrl);
            // The listener is recorded even for a duplicate call, so it is notified when the first
            // transfer for this key finishes.
            List<UploadListener> list = pendingCallbacks.computeIfAbsent(keyOrUrl, k -> new ArrayList<>());
            if (listener != null) {
                list.add(listener);
            }
            if (flying == null || !flying) {
                inFlight.put(keyOrUrl, true);
                return false;
            }
        }
        return true;
    }

    protected Observable getTokenObservable() {
        // Token sources are looked up by the full endpoint string given to the Builder. A plain
        // https endpoint without one gets a freshly constructed BaiduToken, and any other endpoint
        // without one throws.
        CommonAPIConfig.IGetAppBaseBosUrlObservable impl = (CommonAPIConfig.IGetAppBaseBosUrlObservable) CommonApiManager.getInstance().getConfig().getAppBaseBosUrlMap().get(endpointUrl);
        if (impl != null) {
            return impl.getObservable();
        }
        if (endpointUrl.startsWith("https")) {
            return Observable.create((s) -> {
                s.onNext(new BaiduToken());
                s.onComplete();
            });
        }
        throw new RuntimeException("没有找到APIConfig 配置的 Observable<BaiduToken>，无法云存储，请正确配置！");
    }

    protected synchronized void refreshToken() {
        if (tokenFetched) {
            initAnonymous();
            return;
        }
        // A cached token takes priority: the observable is subscribed only when preferences hold
        // nothing under getBaseKey.
        BaiduToken bToken = (BaiduToken) FileUtils.getObjectFromPrefs(getBaseKey(), BaiduToken.class);

        if (bToken != null) {
            updateToken(bToken);
        } else {
            // Unless the observable emits on this thread, refreshToken returns before onNext runs
            // and the client is not yet rebuilt. Errors are only logged.
            getTokenObservable().subscribe(new Observer<BaiduToken>() {

                @Override
                public void onNext(BaiduToken token) {
                    Logger.log("getBaiduToken onNext");
                    if (token != null) {
                        FileUtils.putObjectToPrefs(token, getBaseKey());
                        updateToken(token);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.logException("getBaiduToken onError:", e);
                }

                @Override
                public void onComplete() {
                    Logger.log("getBaiduToken onComplete");
                }

                @Override
                public void onSubscribe(Disposable d) {

                }
            });
        }
    }

    /** 成功：回调 onComplete() 并清理 */
    protected void completeTask(String keyOrUrl) {
        // Notifying and removing happen in one lock hold. A concurrent beginOnce therefore either
        // adds its listener before and is notified, or runs after and starts a new transfer.
        synchronized (lock) {
            List<UploadListener> list = pendingCallbacks.get(keyOrUrl);
            if (list != null) {
                for (UploadListener l : list) l.onComplete();
            }
            pendingCallbacks.remove(keyOrUrl);
            inFlight.remove(keyOrUrl);
        }
    }

    /** 失败：回调 onError() 并清理 */
    protected void failTask(String keyOrUrl) {
        synchronized (lock) {
            List<UploadListener> list = pendingCallbacks.get(keyOrUrl);
            if (list != null) {
                for (UploadListener l : list) l.onError();
            }
            pendingCallbacks.remove(keyOrUrl);
            inFlight.remove(keyOrUrl);
        }
    }

    /** 进度：回调 onProgress(int percent) */
    protected void notifyProgress(String keyOrUrl, int percent) {
        // Unlike completeTask and failTask, it leaves the key registered.
        synchronized (lock) {
            List<UploadListener> list = pendingCallbacks.get(keyOrUrl);
            if (list != null) {
                for (UploadListener l : list) l.onProgress(percent);
            }
        }
    }

    protected String toObjectKey(String urlOrKey) throws InvalidUrlException {
        String tempUrl = "";
        if (urlOrKey.startsWith("baidu://")) {
            tempUrl = urlOrKey.replace("baidu://", "");
        } else if (urlOrKey.startsWith("huawei://")) {
            tempUrl = urlOrKey.replace("huawei://", "");
        }
        if (TextUtils.isEmpty(tempUrl)) {
            throw new InvalidUrlException("not support url：" + urlOrKey);
        }

        String key   = tempUrl.startsWith(bucket) ? tempUrl.substring(bucket.length()) : tempUrl;
        if (key.startsWith("/")) {
            key = key.replaceFirst("/","");
        }
        if (TextUtils.isEmpty(key)) {
            throw new InvalidUrlException("not support url：" + urlOrKey);
        }
        return key;
    }

    protected abstract void initWithCredentials(String accessKey, String secretKey, String sessionToken);

    protected abstract void initAnonymous();

    protected abstract String getBaseKey();

    /**
     * create returns this builder; build hands back the same storage instance it was given,
     * already configured by parseUrl.
     */
    public static class Builder {
        BaseCloudStorage bos;

        public Builder(BaseCloudStorage bos, String endpoint) {
            this.bos = bos;
            parseUrl(endpoint);
        }

        private void parseUrl(String urlOrKey) {
            String tempUrl = "";
            if (urlOrKey.startsWith("huawei://")) {
                tempUrl = urlOrKey.replace("huawei://", "");
            } else if (urlOrKey.startsWith("baidu://")) {
                tempUrl = urlOrKey.replace("baidu://", "");
            } else if (urlOrKey.startsWith("https")){
                bos.endpointUrl = urlOrKey;
                return;
            }
            else {
                throw new RuntimeException(bos.getClass().getName() + " Note Support bosClientKey:" + urlOrKey);
            }

            bos.endpointUrl = urlOrKey;
            int pos = tempUrl.indexOf('/');
            if (pos == -1) {
                throw new RuntimeException("非法的bucket名：" + urlOrKey);
            }
            bos.bucket = tempUrl.substring(0, pos);
            bos.objectKeyPrefix = tempUrl.replace("/", "_");
        }

        public BaseCloudStorage build() {
            return bos;
        }
    }
}
