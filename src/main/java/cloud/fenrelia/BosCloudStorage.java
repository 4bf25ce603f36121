/*
 * Transfers files between local storage and a BOS bucket through a BosClient built from temporary
 * session credentials. Each public transfer first calls beginOnce, so a repeat request for a URL
 * already in progress only adds its listener. The first request runs its work through
 * executeSafely and runWithSession, which refresh the token, retry once on an expired session and
 * report errors through failTask. Success is reported by completeTask once the client call
 * returns. Instances come only from create, whose Builder sets the bucket and key prefix from the
 * endpoint.
 */
package cloud.fenrelia;

import android.net.Uri;

import app.common.FileUtils;
import app.common.Logger;
import app.common.PreferenceStore;

import cloud.zalneren.BaseCloudStorage;
import cloud.zalneren.InvalidUrlException;

import com.baidubce.BceServiceException;
import com.baidubce.Protocol;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.BosProgressCallback;
import com.baidubce.services.bos.model.GetObjectRequest;
import com.lordavia.commonapi.CommonApiManager;

import java.io.File;
import java.text.NumberFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Baidu BOS backend. putFile and getFile run on the shared pool, while uploadFromFile and
 * putFileSync run on the calling thread.
 */
public class BosCloudStorage extends BaseCloudStorage {
    /**
     * reinitClient sets it to null, so a missing rebuild shows up as null.
     */
    private BosClient client;

    private BosCloudStorage() {
        // The host is fixed here (the lordavia.backend property replaces it; an "http://" URL there
        // is used as is); the builder's endpoint only sets endpointUrl, bucket and objectKeyPrefix.
        endpoint = System.getProperty("lordavia.backend", "gz.bcebos.com");
    }

    /**
     * Catches every exception, including InvalidUrlException and the rethrow after the last
     * session retry. The exception is logged, and all listeners on the key get onError and are
     * released, so no exception reaches the pool thread or the caller.
     */
    private void executeSafely(String key, Task task) {
        try {
            runWithSession(() -> task.run());
        } catch (Exception e) {
            Logger.logStackTrace("execute error url: " + key, e);
            failTask(key);
        }
    }

    private GetObjectRequest buildGetRequest(String url) throws InvalidUrlException {
        GetObjectRequest req = new GetObjectRequest(bucket, toObjectKey(url));
        req.setProgressCallback(new BosProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(long progress, long max, GetObjectRequest request) {
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.format((float) progress / max * 100);
            }

        });
        return req;
    }

    private Object uploadTask(String url, File src) throws InvalidUrlException {
        putObject(url, src);
        return null;
    }

    private void putObject(String url, File src) throws InvalidUrlException {
        client.putObject(bucket, toObjectKey(url), src);
        completeTask(url);
    }

    private void download(String url, File dst) throws InvalidUrlException {
        // getObject writes into dst plus ".temp", and the rename happens only after it returns, so
        // an interrupted transfer leaves no partial file under dst. A leftover temp file from an
        // earlier attempt is deleted first.
        File tempFile = new File(dst.getAbsoluteFile() + ".temp");
        FileUtils.deleteRecursively(tempFile);

        GetObjectRequest request = buildGetRequest(url);
        request.withProgressCallback(new BosProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(long progress, long max, GetObjectRequest request) {
                super.onProgress(progress, max, request);
                // Multiplies before dividing in long arithmetic, so small ratios keep precision:
                // 512 of 2048 bytes gives 51200 / 2048 = 25.
                int percent = (int)(progress * 100 / max);
                notifyProgress(url, percent);
            }
        });
        client.getObject(request, tempFile);
        tempFile.renameTo(dst);

        completeTask(url);
    }

    private Object downloadTask(String url, File src) throws InvalidUrlException {
        download(url, src);
        return null;
    }

    private void reinitClient() throws Exception {
        // Clearing client first lets the null check tell whether refreshToken built a new one. It
        // stays null when, for example, the token observable has not emitted by the time subscribe
        // returns; runWithSession then rethrows the original service error.
        client = null;
        refreshToken();
        if (client == null) {
            throw new Exception("初始化 biadu BosClient faild");
        }
    }

    /**
     * On InvalidSessionToken the task is retried once. retryCount goes 1 to 2 and retries, then 2
     * to 3 and rethrows the error. retryCount is one field shared by every thread using this instance.
     */
    private Object runWithSession(Task task) throws InvalidUrlException {
        try {
            // Runs before each attempt, including the retry after reinitClient, so a changed token
            // is applied before the task uses the client.
            refreshToken();
            // 只有成功后才重置重试计数，否则递归重试时计数永远不会超过上限
            Object result = task.run();
            retryCount = 1;
            return result;

        } catch (BceServiceException e) {
            Logger.logVerbose("Error ErrorCode: " + e.getErrorCode());
            if (e.getErrorCode() != null && e.getErrorCode().equals("InvalidSessionToken")) {
                // Clearing the cached token makes the next refreshToken fetch a fresh one from the
                // token observable instead of reusing the rejected one.
                FileUtils.putObjectToPrefs(null, getBaseKey());
                retryCount++;
                if (retryCount > 2) {
                    retryCount = 1;
                    throw e;
                } else {
                    try {
                        reinitClient();
                        return runWithSession(task);
                    } catch (Exception ex) {
                        Logger.logVerbose("reInitBosClient Error Message: " + e.getMessage());
                        retryCount = 1;
                        throw e;
                    }
                }
            }
            throw e;
        }
    }

    /**
     * The field is static, so the three threads are shared by every instance. At most three
     * putFile or getFile transfers run at once, and further ones wait in the queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * The Builder parses endpoint immediately, so an unsupported scheme or a bucket without a
     * slash throws here rather than at the first transfer.
     */
    public static BaseCloudStorage.Builder create(String endpoint) {
        return new BaseCloudStorage.Builder(new BosCloudStorage(), endpoint);
    }

    public void uploadFromFile(String uri, File src, UploadListener listener) {
        // Unlike putFile, the transfer runs on the calling thread.
        if (beginOnce(uri, listener)) return;

        executeSafely(uri, new Task() {
            @Override
            public Object run() throws InvalidUrlException {
                return uploadTask(uri, src);
            }
        });
    }

    @Override
    public void putFile(String url, File src, UploadListener listener) {
        if (beginOnce(url, listener)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                executeSafely(url, new Task() {
                    @Override
                    public Object run() throws InvalidUrlException {
                        return putObject(url, src);
                    }
                });
            }

            // Shadows the outer putObject for the Task below and returns null so it fits Task.run;
            // the call inside the Task resolves to this method.
            private Object putObject(String url, File src) throws InvalidUrlException {
                client.putObject(bucket, toObjectKey(url), src);
                completeTask(url);
                return null;
            }
        });
    }

    @Override
    public void getFile(String url, File dst, UploadListener listener) {
        if (beginOnce(url, listener)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                executeSafely(url, new Task() {
                    @Override
                    public Object run() throws InvalidUrlException {
                        return downloadTask(url, dst);
                    }
                });
            }
        });
    }

    @Override
    public void putFileSync(String url, Uri uri, UploadListener listener) {
        File file = new File(FileUtils.getExternalSubDir(CommonApiManager.getInstance().getContext(), "uploadTemp"),System.currentTimeMillis() + ".temp");
        FileUtils.copyUriToFile(uri, file);
        // uploadFromFile finishes on this thread before returning, so the copy can be deleted on
        // the next line. When the URL is already in flight, it returns at once and the copy is
        // deleted unused.
        uploadFromFile(url, file, listener);
        file.delete();
    }

    @Override
    protected void initWithCredentials(String accessKey, String secretKey, String sessionToken) {
        BosClientConfiguration config = new BosClientConfiguration();
        config.setEndpoint(endpoint);
        config.setProtocol(Protocol.HTTPS);
        // 生成 SessionCredentials 对象
        DefaultBceSessionCredentials sessionCredentials = new DefaultBceSessionCredentials(accessKey, secretKey, sessionToken);
        config.setCredentials(sessionCredentials);
        // 生成 BosClient 从零开始
        client = new BosClient(config);
    }

    @Override
    protected void initAnonymous() {
        BosClientConfiguration config = new BosClientConfiguration();
        config.setEndpoint(endpoint);
        config.setProtocol(Protocol.HTTPS);
        // The client is built without credentials; refreshToken takes this path once tokenFetched
        // is true.
        client = new BosClient(config);
    }

    @Override
    protected String getBaseKey() {
        // Appending the prefix gives each endpoint a separate cached token in preferences.
        return PreferenceStore.baiduTokenKey + objectKeyPrefix;
    }
}
