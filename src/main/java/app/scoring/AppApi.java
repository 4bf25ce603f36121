package app.scoring;

import android.app.Application;

import app.discount.FeedbackHelper;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.CommonAPIConfig;

/**
 * The app's entry to its backend. initialize (from MyApp.onCreate) sets up CommonApiManager with
 * this app's values and binds the user session and request classes; the getters hand them out.
 */
public class AppApi {
    /** The bucket that holds the uploaded avatars and feedback images. */
    private static final String BUCKET = "distance-meter-assets";
    private static AppScoreManager scoreManager;
    private static ScoreRequests scoreRequests;

    public static void initialize(Application application) {
        CommonAPIConfig config = CommonAPIConfig.Build.create("com.lordavia.distancemeter")
                .setAppKey("YOUR_APP_KEY", "YOUR_SECRET_KEY")
                .setAppChannel("google_playFree")
                .setVersion("1.3.2")
                .setVersionCode(132)
                .setHuaweiBaseBosUrl("huawei://" + BUCKET + "/", "huawei://" + BUCKET + "/")
                .addAppBaseBosUrl("huawei://" + BUCKET + "/", () -> CommonApiManager.getApiService().getBaiduToken())
                .build();
        CommonApiManager.getInstance().init(application, config);
        // the bucket's web address, before the image keys of feedback records
        String storage = System.getProperty("lordavia.backend");
        FeedbackHelper.getInstance().setSecondaryContact(storage != null ? storage + BUCKET + "/" : "https://" + BUCKET + ".obs.cn-north-4.myhuaweicloud.com/");
        AppApiClient client = new AppApiClient(application);
        scoreRequests = new ScoreRequests(client);
        scoreManager = new AppScoreManager(client);
        CommonApiManager.getInstance().bindManagers(scoreRequests, scoreManager);
    }

    public static AppScoreManager getScoreManager() {
        return scoreManager;
    }

    public static ScoreRequests getScoreRequests() {
        return scoreRequests;
    }
}
