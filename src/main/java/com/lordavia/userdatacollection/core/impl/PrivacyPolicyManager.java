/*
 * Implements PermissionRequester on top of a preference store, dialogs and a Retrofit client.
 * Consent and permission requests are exposed as Observables whose dialogs write their answers
 * into the store returned by getPreferences. The message builders assemble HTML-style text from
 * string resources, with <br/> separators. fetchPolicyVersion chains a once-a-day version check, a
 * zip download and extraction into a local policy folder, and a version bump that clears the
 * stored agreement so the consent flow asks again. The URL getters read values that this flow may
 * have stored, falling back to resource or asset defaults.
 */
package com.lordavia.userdatacollection.core.impl;

import com.lordavia.userdatacollection.core.R;
import udc.PermissionRequester;
import udc.PreferenceStore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.lordavia.userdatacollection.core.entiy.CheckVersionResponse;
import com.lordavia.userdatacollection.core.entiy.UpdateData;

import dialog.TipDialogBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class PrivacyPolicyManager implements PermissionRequester {
    /**
     * Created lazily by getPreferences and shared with the consent listeners in this package; the
     * Context from the first call is the one kept inside it.
     */
    private PreferenceStore preferences;
    private PolicyService versionApi;

    /**
     * The Gson converter lets checkVersion's body parse into CheckVersionResponse, while
     * downloadFile keeps the raw ResponseBody.
     */
    private PolicyService buildApi(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(PolicyService.class);
    }

    /**
     * Every udc_ flag, timestamp and URL in this package goes through this one store, so renaming
     * the file here moves all of them at once.
     */
    final PreferenceStore getPreferences(Context context) {
        if (this.preferences == null) {
            this.preferences = new SharedPrefsStore(context, "udc_default_prefers");
        }
        return this.preferences;
    }

    /**
     * Prefers the app's external privacy_policy folder, but only when storage is mounted and that
     * folder already exists as a directory. Otherwise it uses files/appvendor/privacy_policy in
     * internal storage and creates it. Returns null when neither works, which fetchPolicyVersion
     * reports as a folder error.
     */
    private File getPolicyDirectory(Context context) {
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir("privacy_policy");
            if (externalFilesDir != null && externalFilesDir.exists() && externalFilesDir.isDirectory()) {
                return externalFilesDir;
            }
        }
        File appVendorDir = new File(context.getFilesDir(), "appvendor");
        File policyDir = new File(appVendorDir, "privacy_policy");
        // The folder is dropped only if it is missing, cannot be created and is not a directory;
        // the next check also rejects a path that exists as a plain file.
        if (!(policyDir.exists() || policyDir.mkdirs() || policyDir.isDirectory())) {
            policyDir = null;
        }
        if (policyDir == null || !policyDir.isDirectory()) {
            return null;
        }
        return policyDir;
    }

    /**
     * Text for the consent dialog. A null list makes buildPermissionDescriptions include all six
     * permission sections, and an empty list includes none.
     */
    final String buildConsentMessage(Context context, List list) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.udc_note_welcome));
        sb.append(context.getString(R.string.udc_note_compliance_1));
        sb.append(context.getString(R.string.udc_note_compliance_2));
        sb.append(buildPermissionDescriptions(context, list));
        sb.append(context.getString(R.string.udc_note_compliance_3));
        return sb.toString();
    }

    /**
     * The once-a-day skip reaches subscribers through onError rather than as an item.
     */
    private static void reportNoUpdate(ObservableEmitter<UpdateData> observableEmitter) {
        observableEmitter.onError(new Exception("No updated:每天仅请求一次"));
        observableEmitter.onComplete();
    }

    /**
     * Streams the zip body into the given folder, overwriting files of the same name, and returns
     * the folder's whole listing, which can also hold files from earlier downloads. Returns null
     * for a null body or when reading or writing throws; the caller treats null like an empty
     * listing.
     */
    private File[] extractPolicyZip(ResponseBody responseBody, File file) throws IOException {
        InputStream inputStream = null;
        if (responseBody == null) {
            return null;
        }
        ZipInputStream zipInputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = responseBody.byteStream();
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            // entries that would resolve outside the target folder are skipped
            String targetPath = file.getCanonicalPath() + File.separator;
            while (true) {
                outputStream = null;
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                File file2 = new File(file, nextEntry.getName());
                if (file2.getCanonicalPath().startsWith(targetPath)) {
                    if (nextEntry.isDirectory()) {
                        file2.mkdirs();
                    } else {
                        File parentFile = file2.getParentFile();
                        if (parentFile != null && !parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        // A file with the same name is deleted first, so the new content goes into
                        // a fresh file.
                        if (file2.exists()) {
                            file2.delete();
                        }
                        // Copies in 16 KB chunks until read signals the end of the current entry.
                        byte[] bArr = new byte[16384];
                        outputStream = new FileOutputStream(file2);
                        while (true) {
                            int read = zipInputStream.read(bArr, 0, bArr.length);
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(bArr, 0, read);
                        }
                        outputStream.flush();
                        outputStream.close();
                    }
                }
            }
            return file.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (zipInputStream != null) {
                zipInputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Emits true for the request button and false for cancel. The dialog is not cancelable, so one
     * of the buttons must be tapped. If building or showing it throws, the exception is printed
     * and false is emitted, as for cancel.
     */
    private Observable<Boolean> showPermissionRationale(final Activity activity, final String message) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> observableEmitter) throws Exception {
                try {
                    new TipDialogBuilder(activity).title(R.string.udc_label_permission_tip_title).cancelable(false).message(message).negativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            observableEmitter.onNext(Boolean.valueOf(false));
                            observableEmitter.onComplete();
                        }
                    }).positiveButton(R.string.udc_label_request_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            observableEmitter.onNext(Boolean.valueOf(true));
                            observableEmitter.onComplete();
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    observableEmitter.onNext(Boolean.valueOf(false));
                    observableEmitter.onComplete();
                }
            }
        });
    }

    @Override
    public Observable<UpdateData> checkPolicyVersion(Context context, int versionCode, String platform) {
        // Uses the configuration endpoint as the base URL for both the check and the download
        // client; the lordavia.backend property overrides its host.
        return fetchPolicyVersion(context, System.getProperty("lordavia.backend", "https://api.example/") + "config/", versionCode, platform);
    }

    @Override
    public String getPrivacyPolicyUrl(Context context) {
        return getPreferences(context).getString("udc_privacy_policy_url", context.getString(R.string.udc_privacy_policy_url));
    }

    @Override
    public Observable<Boolean> showConsent(Activity activity, boolean requireConsent, List permissions) {
        // Always passes loadAd true, so agreeing also waits for the ad-consent info request in
        // AgreeClickListener.
        return requestConsent(activity, requireConsent, permissions, true);
    }

    /**
     * Builds the rationale text: the welcome and second compliance notes, then each non-empty
     * custom tip as given, then standard descriptions for the permissions left without a tip.
     * Example: tips {CAMERA: "Scan codes", RECORD_AUDIO: ""} yield "Scan codes" followed by the
     * record-audio label and description, and CAMERA's standard text is left out.
     */
    @Override
    public Observable<Boolean> showPermissionDialog(Activity activity, Map permissionTips) {
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(R.string.udc_note_welcome));
        sb.append(activity.getString(R.string.udc_note_compliance_2));
        sb.append("<br/>");
        Set keySet = permissionTips.keySet();
        // A copy of the keys, so removing permissions that have a tip never changes the key set
        // being iterated.
        ArrayList arrayList = new ArrayList(keySet);
        for (String permission : (Set<String>) keySet) {
            String tip = (String) permissionTips.get(permission);
            if (!TextUtils.isEmpty(tip)) {
                sb.append(tip);
                arrayList.remove(permission);
            }
        }
        // Permissions outside the six groups known to buildPermissionDescriptions add nothing
        // here.
        sb.append(buildPermissionDescriptions(activity, arrayList));
        return showPermissionRationale(activity, sb.toString());
    }

    /**
     * Uses the custom tip when it is non-empty, else the standard description for this single
     * permission; a permission outside the known groups gives an empty string.
     */
    @Override
    public String getPermissionDescription(Context context, String permission, Map permissionTips) {
        String description = (String) permissionTips.get(permission);
        if (TextUtils.isEmpty(description)) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(permission);
            description = buildPermissionDescriptions(context, arrayList);
        }
        // Produces plain text: line breaks go and tags become spaces. Example:
        // "Camera<br/>Take photos<br/>" becomes "Camera Take photos".
        return description.replaceAll("[\t\r\n]", "").replaceAll("<[^>]*>", " ").trim();
    }

    @Override
    public String getLocalPolicyUrl(Context context) {
        // The bundled asset page is the default until fetchPolicyVersion stores the path of a
        // downloaded .html file under this key.
        return getPreferences(context).getString("udc_privacy_policy_local", "file:///android_asset/privacy_policy/privacy_policy_cn.html");
    }

    @Override
    public String getUserAgreementUrl(Context context) {
        return getPreferences(context).getString("udc_user_agreement_url", context.getString(R.string.udc_user_agreement_url));
    }

    /**
     * Appends one section (label, <br/>, description, <br/><br/>) for each known permission group
     * found in the list, in this fixed order whatever the list's order; a null list selects every
     * group. Location matches either fine or coarse and storage either write or read, so listing
     * both adds only one section.
     */
    protected String buildPermissionDescriptions(Context context, List list) {
        StringBuilder sb = new StringBuilder();
        if (list == null || list.contains("android.permission.ACCESS_FINE_LOCATION") || list.contains("android.permission.ACCESS_COARSE_LOCATION")) {
            sb.append(context.getString(R.string.udc_label_access_fine_location));
            sb.append("<br/>");
            sb.append(context.getString(R.string.udc_desc_access_fine_location));
            sb.append("<br/>");
            sb.append("<br/>");
        }
        if (list == null || list.contains("android.permission.WRITE_EXTERNAL_STORAGE") || list.contains("android.permission.READ_EXTERNAL_STORAGE")) {
            sb.append(context.getString(R.string.udc_label_write_external_storage));
            sb.append("<br/>");
            sb.append(context.getString(R.string.udc_desc_write_external_storage));
            sb.append("<br/>");
            sb.append("<br/>");
        }
        if (list == null || list.contains("android.permission.QUERY_ALL_PACKAGES")) {
            sb.append(context.getString(R.string.udc_label_query_install_packages));
            sb.append("<br/>");
            sb.append(context.getString(R.string.udc_desc_query_install_packages));
            sb.append("<br/>");
            sb.append("<br/>");
        }
        if (list == null || list.contains("android.permission.CAMERA")) {
            sb.append(context.getString(R.string.udc_label_camera));
            sb.append("<br/>");
            sb.append(context.getString(R.string.udc_desc_camera));
            sb.append("<br/>");
            sb.append("<br/>");
        }
        if (list == null || list.contains("android.permission.RECORD_AUDIO")) {
            sb.append(context.getString(R.string.udc_label_record_audio));
            sb.append("<br/>");
            sb.append(context.getString(R.string.udc_desc_record_audio));
            sb.append("<br/>");
            sb.append("<br/>");
        }
        if (list == null || list.contains("android.permission.READ_PHONE_STATE")) {
            sb.append(context.getString(R.string.udc_label_read_phone_state));
            sb.append("<br/>");
            sb.append(context.getString(R.string.udc_desc_read_phone_state));
            sb.append("<br/>");
            sb.append("<br/>");
        }
        return sb.toString();
    }

    /**
     * Nothing runs until subscription, and each subscriber gets its own stored-flag check and, if
     * needed, its own dialog.
     */
    public Observable<Boolean> requestConsent(Activity activity, boolean requireConsent, List permissions, boolean loadAd) {
        return Observable.create(new ConsentSubscriber(this, activity, requireConsent, permissions, loadAd));
    }

    /**
     * Three stages run in order. The version check emits the server's UpdateData; the download
     * stage fetches and unpacks the policy only when needUpdate is set; the last stage stores the
     * new version code and clears udc_user_has_agreed. When no update is needed, the stream ends
     * with a "No updated" error instead of an item.
     */
    public Observable<UpdateData> fetchPolicyVersion(Context context, String baseUrl, int versionCode, String platform) {
        long lastCheckTime = getPreferences(context).getLong("udc_privacy_policy_last_check_time", 0);
        // the server is asked at most once a day
        if (System.currentTimeMillis() - lastCheckTime < 86400000) {
            return Observable.create(emitter -> reportNoUpdate(emitter));
        }
        if (this.versionApi == null) {
            this.versionApi = buildApi(baseUrl);
        }
        // Sent as app_id to identify the app to the server.
        String packageName = context.getApplicationContext().getPackageName();
        // The version sent is the last one stored from an update, falling back to the app's
        // versionCode. For example, after an update to version 7 the server is asked about 7 even
        // if versionCode is 5.
        final String version = getPreferences(context).getString("udc_privacy_policy_version", Integer.toString(versionCode));
        StringBuilder sb = new StringBuilder();
        sb.append("version_code :");
        sb.append(version);
        ObservableOnSubscribe<UpdateData> versionCheck = new ObservableOnSubscribe<UpdateData>() {
            @Override
            public void subscribe(ObservableEmitter<UpdateData> observableEmitter) {
                try {
                    // execute() blocks for the network round trip on whatever thread subscribes.
                    CheckVersionResponse checkVersionResponse = (CheckVersionResponse) PrivacyPolicyManager.this.versionApi.checkVersion(packageName, version, platform).execute().body();
                    if (checkVersionResponse == null) {
                        throw new IOException("Empty check version response");
                    }
                    if (checkVersionResponse != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("CheckVersionResponse needUpdate:");
                        sb.append(checkVersionResponse.data.needUpdate);
                        sb.append(" , download_url:");
                        sb.append(checkVersionResponse.data.download_url);
                    }
                    observableEmitter.onNext(checkVersionResponse.data);
                    observableEmitter.onComplete();
                    // The check time is stored both on success and on I/O failure, so a failed
                    // check also waits a day before the next attempt.
                    PrivacyPolicyManager.this.getPreferences(context).putLong("udc_privacy_policy_last_check_time", System.currentTimeMillis());
                } catch (IOException e) {
                    observableEmitter.onError(e);
                    PrivacyPolicyManager.this.getPreferences(context).putLong("udc_privacy_policy_last_check_time", System.currentTimeMillis());
                }
            }
        };
        return Observable.create(versionCheck).flatMap(new Function<UpdateData, ObservableSource<UpdateData>>() {
            @Override
            public ObservableSource<UpdateData> apply(final UpdateData updateData) {
                return Observable.create(new ObservableOnSubscribe<UpdateData>() {
                    @Override
                    public void subscribe(ObservableEmitter<UpdateData> observableEmitter) throws Exception {
                        if (updateData.needUpdate) {
                            Response<ResponseBody> execute = PrivacyPolicyManager.this.versionApi.downloadFile(updateData.download_url).execute();
                            // The body is fetched before the folder is resolved, so a missing
                            // folder still costs the download.
                            File directory = PrivacyPolicyManager.this.getPolicyDirectory(context);
                            if (directory == null) {
                                observableEmitter.onError(new Exception("Create privacy policy download folder error!"));
                            } else {
                                File[] files = PrivacyPolicyManager.this.extractPolicyZip((ResponseBody) execute.body(), directory);
                                // An empty folder listing after extraction counts as a download
                                // failure.
                                if (files == null || files.length == 0) {
                                    observableEmitter.onError(new Exception("Download file error!"));
                                } else {
                                    for (int i = 0; i < files.length; i++) {
                                        File file = files[i];
                                        if (file.isFile() && file.getName().endsWith(".html")) {
                                            PreferenceStore preferences = PrivacyPolicyManager.this.getPreferences(context);
                                            StringBuilder sb = new StringBuilder();
                                            sb.append("file://");
                                            sb.append(file.getAbsolutePath());
                                            preferences.putString("udc_privacy_policy_local", sb.toString());
                                            break;
                                        }
                                    }
                                    observableEmitter.onNext(updateData);
                                }
                            }
                        } else {
                            // needUpdate false ends the chain here with an error, so the next
                            // stage only receives updates.
                            observableEmitter.onError(new Exception("No updated"));
                        }
                        observableEmitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<UpdateData, ObservableSource<UpdateData>>() {
            @Override
            public ObservableSource<UpdateData> apply(final UpdateData updateData) {
                return Observable.create(new ObservableOnSubscribe<UpdateData>() {
                    @Override
                    public void subscribe(ObservableEmitter<UpdateData> observableEmitter) {
                        if (updateData.needUpdate) {
                            PreferenceStore preferenceStore = PrivacyPolicyManager.this.getPreferences(context);
                            // Storing the new version makes later checks send it. Clearing the
                            // agreement flag makes ConsentSubscriber show the dialog again when
                            // consent is required, or emit false at once when it is not, because
                            // the shown flag stays set.
                            preferenceStore.putString("udc_privacy_policy_version", Integer.toString(updateData.version_code));
                            preferenceStore.putBoolean("udc_user_has_agreed", false);
                            observableEmitter.onNext(updateData);
                        } else {
                            observableEmitter.onError(new Exception("No updated"));
                        }
                        observableEmitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * checkVersion posts the package name, stored version and platform as form fields to a path
     * relative to the base URL. downloadFile streams the zip, so it is not buffered whole in
     * memory before extraction.
     */
    interface PolicyService {
        @FormUrlEncoded
        @POST("v2/privacy-policy/check_version")
        Call<CheckVersionResponse> checkVersion(@Field("app_id") String appId, @Field("version_code") String versionCode, @Field("platform") String platform);

        @GET
        @Streaming
        Call<ResponseBody> downloadFile(@Url String url);
    }
}
