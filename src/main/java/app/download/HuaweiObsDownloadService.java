/*
 * Uploads files to and downloads files from an OBS bucket through ObsClient. putFile and getFile
 * skip urls that beginOnce reports, then run on this instance's three-thread pool, while upload
 * and putFileSync run on the calling thread. Every path goes through execute and executeWithRetry,
 * which calls refreshToken before each attempt. On an AccessForbidden or InvalidAccessKeyId error
 * it clears the stored preference entry, rebuilds the client and tries once more.
 * initWithCredentials and initAnonymous both build an HTTPS-only client against the endpoint
 * chosen in the constructor. Transfer progress is forwarded through notifyProgress.
 */
package app.download;

import android.net.Uri;

import app.common.FileUtils;
import app.common.Logger;

import cloud.zalneren.BaseCloudStorage;
import cloud.zalneren.CloudStorageException;

import com.lordavia.commonapi.CommonApiManager;
import com.obs.services.LogConfigurator;
import com.obs.services.ObsClient;
import com.obs.services.ObsConfiguration;
import com.obs.services.exception.ObsException;
import com.obs.services.model.GetObjectRequest;
import com.obs.services.model.ObsObject;
import com.obs.services.model.ProgressStatus;

import upload.UploadCallbacks.Task;
import upload.UploadCallbacks.UploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HuaweiObsDownloadService extends BaseCloudStorage {
    /**
     * Each instance has its own pool, unlike the static pool of the CDN service.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Null until an init method runs; reinitClient nulls it and depends on refreshToken to rebuild
     * it.
     */
    private ObsClient obsClient;

    private HuaweiObsDownloadService() {
        // Fixed endpoint used by both client initialisers; the lordavia.backend property replaces
        // it (an "http://" URL there also turns off HTTPS).
        endpoint = System.getProperty("lordavia.backend", "obs.cn-north-4.myhuaweicloud.com");

        // SDK file logging is enabled only in debug builds.
        if (CommonApiManager.getInstance().isDebug()) {
            configureLogging();
        }
    }

    /**
     * Runs the upload synchronously on the calling thread, unlike putFile.
     */
    public void upload(String urlString, File file, UploadListener uploadListener) {

        if (beginOnce(urlString, uploadListener)) {
            return;
        }

        execute(urlString, () -> {
            return uploadTask(urlString, file);
        });
    }

    private Object uploadTask(String urlString, File file) throws CloudStorageException {
        putObject(urlString, file);
        return null;
    }


    private void execute(String urlString, Task task) {
        try {
            executeWithRetry(() -> {
                return invokeTask(task);
            });
        } catch (Exception e) {
            Logger.logStackTrace("execute error url: " + urlString, e);
            failTask(urlString);
        }
    }

    private static Object invokeTask(Task task) throws CloudStorageException {
        return task.run();
    }

    /**
     * Starts with attempt 1, which allows one initial run plus at most one retry.
     */
    private Object executeWithRetry(Task task) throws CloudStorageException {
        return executeWithRetry(task, 1);
    }

    /**
     * Trace: the first run fails with AccessForbidden, attempt becomes 2, the client is rebuilt
     * and the recursive call runs. If that fails the same way, attempt becomes 3 and its exception
     * is rethrown. The outer catch receives it and rethrows the first exception instead. Other
     * error codes are rethrown at once, and exceptions that are not ObsException are not caught
     * here.
     */
    private Object executeWithRetry(Task task, int attempt) throws CloudStorageException {
        try {
            refreshToken();
            return task.run();
        } catch (ObsException e) {
            Logger.logVerbose("Error ErrorCode: " + e.getErrorCode());

            if (e.getErrorCode() != null && (e.getErrorCode().equals("AccessForbidden") || e.getErrorCode().equals("InvalidAccessKeyId"))) {
                //尝试重新获取

                FileUtils.putObjectToPrefs(null, getBaseKey());

                // Past 2 attempts in this call, the original ObsException is rethrown.
                attempt++;
                if (attempt > 2) {
                    throw e;
                }
                try {
                    // If the rebuild throws, or the retried run fails, the original ObsException
                    // is the one thrown.
                    reinitClient();
                    return executeWithRetry(task, attempt);
                } catch (Exception e1) {
                    Logger.logVerbose("reInitBosClient Error Message: " + e.getMessage());
                    throw e;
                }
            }
            throw e;
        }
    }

    /**
     * Success is judged only by obsClient being non-null after refreshToken, so refreshToken must
     * call one of the init methods.
     */
    private void reinitClient() throws Exception {
        obsClient = null;
        refreshToken();
        if (obsClient == null) {
            throw new Exception("初始化 biadu BosClient faild");
        }
    }

    private void configureLogging() {
        LogConfigurator.setLogLevel(LogConfigurator.INFO);
        // Five rolled files of 10 * 1024 * 1024 = 10,485,760 bytes each, kept in the "huaweobslog"
        // cache subdirectory.
        LogConfigurator.setLogFileRolloverCount(5);
        LogConfigurator.setLogFileSize(10 * 1024 * 1024);
        LogConfigurator.setLogFileDir(FileUtils.getCacheSubDir("huaweobslog").getAbsolutePath());
        LogConfigurator.enableLog();
    }

    /**
     * Copies the object named by toObjectKey(urlString) into a ".temp" file beside destFile,
     * renames it, then completes the task. ObsException from getObject is unchecked and is not
     * caught here, so it reaches executeWithRetry and can trigger the credential retry.
     */
    private void downloadFile(String urlString, File destFile) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        IOException err = null;
        try {
            File tempFile = new File(destFile.getAbsoluteFile() + ".temp");
            // Deletes any leftover temp file from an earlier attempt before writing.
            FileUtils.deleteRecursively(tempFile);
            GetObjectRequest request = new GetObjectRequest(bucket, toObjectKey(urlString));
            request.setProgressListener((progressStatus) -> {
                onProgress(urlString, progressStatus);
            });
            // A progress callback fires about every 1024 transferred bytes and reports the
            // transfer percentage.
            request.setProgressInterval(1024);

            // 获取对象
            ObsObject obj = obsClient.getObject(request);
            inputStream = obj.getObjectContent();
            // Copies in 1 KiB chunks, writing only the len bytes each read returned.
            byte[] b = new byte[1024];
            int len = -1;
            outputStream = new FileOutputStream(tempFile);
            while ((len = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
            }
            outputStream.flush();

            tempFile.renameTo(destFile);
            completeTask(urlString);

        } catch (IOException | CloudStorageException e2) {
            e2.printStackTrace();
            if (outputStream != null) {
                try {
                    /*
                     * 不要忘记关闭输出流
                     */
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Already closed here; the finally block must not close them again.
            outputStream = null;
            inputStream = null;
            failTask(urlString);

        } finally {

            // On the success path the streams close here. A close failure then calls failTask even
            // though completeTask has already run for this url.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    err = e;
                    err.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    err = e;
                    err.printStackTrace();
                }
            }

            if (err != null) {
                failTask(urlString);
            }


        }
    }

    public static BaseCloudStorage.Builder create(String endpoint) {
        return new BaseCloudStorage.Builder(new HuaweiObsDownloadService(), endpoint);
    }

    private void onProgress(String urlString, ProgressStatus progressStatus) {
        notifyProgress(urlString, progressStatus.getTransferPercentage());
    }


    /**
     * Failures arrive as unchecked ObsException and go up to executeWithRetry; completeTask runs
     * only after the put returns.
     */
    private void putObject(String urlString, File file) throws CloudStorageException {
        obsClient.putObject(bucket, toObjectKey(urlString), file);
        completeTask(urlString);
    }

    @Override
    public void putFile(String urlString, File file, UploadListener uploadListener) {
        if (beginOnce(urlString, uploadListener)) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                execute(urlString, () -> {
                    return put(urlString, file);
                });
            }

            private Object put(String urlString, File file) throws CloudStorageException {
                putObject(urlString, file);
                return null;
            }
        };
        // Returns at once; the result is reported later from a pool thread.
        executor.execute(runnable);
    }

    @Override
    public void getFile(String urlString, File destFile, UploadListener uploadListener) {
        if (beginOnce(urlString, uploadListener)) {
            return;
        }

        Runnable runnable = new Runnable() {
            private Object download(String urlString, File destFile) {
                downloadFile(urlString, destFile);
                return null;
            }

            @Override
            public void run() {
                execute(urlString, () -> {
                    return download(urlString, destFile);
                });
            }
        };
        executor.execute(runnable);
    }

    @Override
    public void putFileSync(String url, Uri file, UploadListener listener) {
        // Copies the Uri content into a timestamp-named temp file under the external "uploadTemp"
        // directory. The upload runs synchronously, so the delete afterwards happens only after
        // the upload attempt has finished.
        File fileTemp = new File(FileUtils.getExternalSubDir(CommonApiManager.getInstance().getContext(), "uploadTemp"), System.currentTimeMillis() + ".temp");
        FileUtils.copyUriToFile(file, fileTemp);
        upload(url, fileTemp, listener);
        FileUtils.deleteRecursively(fileTemp);
    }

    @Override
    protected void initWithCredentials(String AccessKeyId, String SecretAccessKey, String SecurityToken) {
        ObsConfiguration config = new ObsConfiguration();

        // Uses the endpoint chosen in the constructor; the endpoint argument passed through the
        // builder is not read here.
        config.setEndPoint(endpoint);
        config.setSocketTimeout(30000);// 设置http的连接超时时间
        // One SDK-level retry per request, separate from the credential retry in executeWithRetry.
        config.setMaxErrorRetry(1);// 在向obs发送http请求失败后的重试次数

        config.setHttpsOnly(true);// 在构造ObsClient时，将协议类型设置为https
        obsClient = new ObsClient(AccessKeyId, SecretAccessKey, SecurityToken, config);
    }

    @Override
    protected void initAnonymous() {
        Logger.log("initNotTokenObsClient ");
        ObsConfiguration config = new ObsConfiguration();
        config.setEndPoint(endpoint);

        config.setSocketTimeout(30000);// 设置http的连接超时时间

        config.setHttpsOnly(true);// 在构造ObsClient时，将协议类型设置为https
        // Builds a client without access keys, for anonymous access.
        obsClient = new ObsClient("", "", config);
    }

    @Override
    protected String getBaseKey() {
        // This same key is cleared in preferences when executeWithRetry sees a credential error.
        return "KEY_HUAWEI_TOKEN" + objectKeyPrefix;
    }

}
