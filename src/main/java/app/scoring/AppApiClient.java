package app.scoring;

import android.content.Context;

import com.lordavia.camerarange.net.entity.ZhongXinCardH5Result;
import com.lordavia.camerarange.net.entity.ZhongXinCardStatusResult;
import com.lordavia.commonapi.ApiClient;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.ScoreAll;
import com.lordavia.commonapi.entiy.ScoreHistory;
import com.lordavia.commonapi.entiy.ScoreRule;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's user-API client: the account calls of ApiClient plus the points and credit-card
 * calls. The system property lordavia.backend replaces the host.
 */
public class AppApiClient extends ApiClient {
    static final String HOST = "https://distance-meter-api.example/";

    private final ScoreService scoreApi;

    public AppApiClient(Context context) {
        super(context, System.getProperty("lordavia.backend", HOST));
        scoreApi = (ScoreService) createService(System.getProperty("lordavia.backend", HOST), ScoreService.class);
    }

    public ScoreService getScoreApi() {
        return scoreApi;
    }

    public interface ScoreService {
        @POST("/api/v6/score/rules")
        Observable<ResponseResult<List<ScoreRule>>> getScoreRules();

        @POST("/api/v6/score/all")
        Observable<ResponseResult<ScoreAll>> getScoreAll();

        /**
         * Adds the points of a reward rule (sign-in, sharing, ad, bind phone) within its daily limit.
         */
        @FormUrlEncoded
        @POST("/api/v6/score/add")
        Observable<ResponseResult<ScoreAll>> addScore(@Field("rule_id") String ruleId);

        /**
         * Takes the points of a spending rule; refused when the total is too small.
         */
        @FormUrlEncoded
        @POST("/api/v6/score/use")
        Observable<ResponseResult<ScoreAll>> useScore(@Field("rule_id") String ruleId);

        @POST("/api/v6/score/history")
        Observable<ResponseResult<List<ScoreHistory>>> getScoreHistory();

        @POST("/api/v6/credit_card/create")
        Observable<ResponseResult<ZhongXinCardH5Result>> createCreditCard();

        @FormUrlEncoded
        @POST("/api/v6/credit_card/status")
        Observable<ResponseResult<ZhongXinCardStatusResult>> getCreditCardStatus(@Field("order_id") String orderId);
    }
}
