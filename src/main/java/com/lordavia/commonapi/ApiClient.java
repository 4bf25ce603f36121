/*
 * Declares the Retrofit endpoints for user accounts, tokens, repair tickets, questions and VIP
 * products, and builds one proxy of them per client. The constructor passes the host and the
 * interface to createService, inherited from AbstractHttpService, and keeps the proxy it returns.
 * Callers such as UserRepository reach that proxy through getApi and chain the Observables it
 * returns. Every endpoint yields an RxJava Observable of ResponseResult wrapping a typed payload,
 * so unwrapping the payload is left to the caller.
 */
package com.lordavia.commonapi;

import android.content.Context;

import com.lordavia.commonapi.entiy.BaiduToken;
import com.lordavia.commonapi.entiy.NewRepairResult;
import com.lordavia.commonapi.entiy.QuestionBean;
import com.lordavia.commonapi.entiy.RepairDetail;
import com.lordavia.commonapi.entiy.RepairHistoryBean;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.ToutiaoAccessResult;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonapi.entiy.UserAndVipTime;
import com.lordavia.commonapi.entiy.VipProducts;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Abstract, so a subclass supplies the Context and host; everything here is set once in the
 * constructor.
 */
public abstract class ApiClient extends AbstractHttpService {
    /**
     * Created once in the constructor; every getApi call returns this same instance.
     */
    private final ApiService api;
    private Context context;

    protected ApiClient(Context context,String apiHost) {
        super(context);
        this.context=context;
        // createService returns a general type, hence the cast; Retrofit reads the annotations
        // below from the interface class passed in.
        api = (ApiService) createService(apiHost, ApiService.class);
    }

    /**
     * Each method called on this proxy returns a new cold Observable, and with Retrofit's RxJava
     * adapter no request goes out until that Observable is subscribed.
     */
    public ApiService getApi() {
        return api;
    }


    /**
     * Methods marked FormUrlEncoded send their Field arguments as an
     * application/x-www-form-urlencoded body, and Retrofit leaves out a field whose value is null.
     * Every path starts with a slash, which Retrofit resolves from the root of the base URL, so
     * any path segment in the base is not kept.
     */
    public interface ApiService {
        /**
         * Takes the old user token as a form field; the new token comes back as the String
         * payload.
         */
        @FormUrlEncoded
        @POST("/api/v2/token/user")
        Observable<ResponseResult<String>> exchangeUserToken(@Field("old_user_token") String oldUserToken);

        @FormUrlEncoded
        @POST("/api/v1/gettoken")
        Observable<ResponseResult<String>> getToken(@Field("app_key") String app_key, @Field("secret_key") String secret_key);

        /**
         * UserRepository fills device_id with its app UUID, which is an empty string in single
         * sign-on mode; the same holds for emailRegister, emailLogin, register and loginByHuawei.
         */
        @FormUrlEncoded
        @POST("/api/v3/user/login")
        Observable<ResponseResult<UserAndVipTime>> login(@Field("device_id") String deviceId, @Field("phone") String phone, @Field("password") String password);

        @FormUrlEncoded
        @POST("/api/v3/user/email_register")
        Observable<ResponseResult<User2>> emailRegister(@Field("device_id") String deviceId, @Field("email") String email, @Field("password") String password, @Field("code") String code, @Field("code_token") String codeToken);

        /**
         * type is a boxed Integer, so a null type is left out of the body; UserRepository passes
         * an int, which autoboxes and is therefore always sent.
         */
        @FormUrlEncoded
        @POST("/api/v2/user/get_captcha")
        Observable<ResponseResult<String>> getCaptcha(@Field("phone") String phone, @Field("type") Integer type);

        @FormUrlEncoded
        @POST("/api/v3/user/email_login")
        Observable<ResponseResult<UserAndVipTime>> emailLogin(@Field("device_id") String deviceId, @Field("email") String email, @Field("password") String password);

        @FormUrlEncoded
        @POST("/api/v2/user/send_reset_email")
        Observable<ResponseResult<Object>> sendResetEmail(@Field("email") String email);

        @FormUrlEncoded
        @POST("/api/v3/user/send_validation_email")
        Observable<ResponseResult<String>> sendValidationEmail(@Field("email") String email, @Field("language") String language);

        @FormUrlEncoded
        @POST("/api/v6/user/login_by_wechat")
        Observable<ResponseResult<UserAndVipTime>> loginByWechat(@Field("code") String code);

        /**
         * UserRepository sends is_international 1 for a non-domestic sign-in and 0 otherwise, an
         * empty authorization_code, and is_refresh 0.
         */
        @FormUrlEncoded
        @POST("/api/v6/user/login_by_huawei")
        Observable<ResponseResult<UserAndVipTime>> loginByHuawei(@Field("device_id") String device_id, @Field("id_token") String id_token, @Field("authorization_code") String authorization_code, @Field("open_id") String open_id, @Field("is_international") int is_international, @Field("is_refresh") int is_refresh);

        @FormUrlEncoded
        @POST("/api/v6/user/login_by_alipay")
        Observable<ResponseResult<UserAndVipTime>> loginByAlipay(@Field("auth_code") String auth_token);

        /**
         * Has neither FormUrlEncoded nor parameters, so this POST goes out with an empty body; the
         * same holds for getHuaweiAssetsToken, getUserInfo, destroy and alipaySubscriptionUnsign.
         */
        @POST("/api/v6/user/activate")
        Observable<ResponseResult<Object>> activate();

        @FormUrlEncoded
        @POST("/api/v2/user/register")
        Observable<ResponseResult<User2>> register(@Field("device_id") String deviceId, @Field("phone") String phone, @Field("password") String password, @Field("code") String code, @Field("code_token") String codeToken);

        @FormUrlEncoded
        @POST("/api/v2/user/forget_password")
        Observable<ResponseResult<Object>> forgetPassword(@Field("account") String account, @Field("code") String code, @Field("code_token") String codeToken, @Field("new_password") String new_password);

        /**
         * UserRepository.getBaiduToken unwraps the payload with getData and casts it to
         * BaiduToken.
         */
        @POST("/api/v6/token/get_huawei_assets_token")
        Observable<ResponseResult<BaiduToken>> getHuaweiAssetsToken();

        /**
         * The Headers annotation adds its fixed Accept-Encoding value only to this request; the
         * other methods carrying it get the header the same way.
         */
        @FormUrlEncoded
        @Headers("Accept-Encoding: application/json")
        @POST("/api/v6/token/get_toutiao_access_token")
        Observable<ResponseResult<ToutiaoAccessResult>> getToutiaoAccessToken(@Field("authorization") String authorization);

        @FormUrlEncoded
        @POST("/api/v2/user/set_phone")
        Observable<ResponseResult<Object>> setPhone(@Field("phone") String phone, @Field("code") String code, @Field("code_token") String codeToken);

        @FormUrlEncoded
        @POST("/api/v2/user/set_email")
        Observable<ResponseResult<Object>> setEmail(@Field("email") String email);

        /**
         * e_sex is a primitive int, so it is always sent; a null String argument here is left out
         * of the body.
         */
        @FormUrlEncoded
        @POST("/api/v2/user/update_user_info")
        Observable<ResponseResult<User2>> updateUserInfo(@Field("e_image") String e_image, @Field("e_image_type") String e_image_type, @Field("e_name") String e_name, @Field("e_email") String e_email, @Field("e_sex") int e_sex, @Field("e_birthday") String e_birthday);

        @POST("/api/v2/user/get_user_info")
        Observable<ResponseResult<User2>> getUserInfo();

        @POST("/api/v3/user/destroy")
        Observable<ResponseResult<Object>> destroy();

        @FormUrlEncoded
        @Headers("Accept-Encoding: application/json")
        @POST("/api/v5/repairs")
        Observable<ResponseResult<NewRepairResult>> submitRepair(@Field("issue_type") int issue_type, @Field("issue_content") String issue_content, @Field("image_type") String image_type, @Field("issue_images") String issue_images, @Field("contact") String contact, @Field("order_info") String order_info);

        @GET("/api/v5/repairs")
        @Headers("Accept-Encoding: application/json")
        Observable<ResponseResult<List<RepairHistoryBean>>> getRepairs();

        /**
         * Retrofit percent-encodes the id, slashes included, so the value stays a single path
         * segment; finishRepair and replyToRepair take the same id.
         */
        @GET("/api/v5/repairs/{id}")
        @Headers("Accept-Encoding: application/json")
        Observable<ResponseResult<RepairDetail>> getRepair(@Path("id") String id);

        /**
         * A PUT with only the path id and no body parameters, so it carries an empty body.
         */
        @Headers("Accept-Encoding: application/json")
        @PUT("/api//v5/repairs/{id}/finish")
        Observable<ResponseResult<Object>> finishRepair(@Path("id") String id);

        @FormUrlEncoded
        @POST("/api/v6/user/login_by_qq")
        Observable<ResponseResult<UserAndVipTime>> loginByQq(@Field("access_token") String accessToken);

        @Headers("Accept-Encoding: application/json")
        @POST("/api/v6/orders/alipay_subscription_unsign")
        Observable<ResponseResult<Object>> alipaySubscriptionUnsign();

        /**
         * Combines a path id with form fields; the reply comes back as the updated RepairDetail
         * payload.
         */
        @FormUrlEncoded
        @Headers("Accept-Encoding: application/json")
        @POST("/api/v5/repairs/{id}/reply")
        Observable<ResponseResult<RepairDetail>> replyToRepair(@Path("id") String id, @Field("issue_content") String issue_content, @Field("image_type") String image_type, @Field("issue_images") String issue_images);

        /**
         * size travels as a URL query parameter of this GET, since a GET has no form body.
         */
        @GET("/api/v5/questions")
        @Headers("Accept-Encoding: application/json")
        Observable<ResponseResult<List<QuestionBean>>> getQuestions(@Query("size") int size);


        /**
         * is_international is appended to the URL query, while discountCommodityId goes in the
         * form body, so this one POST carries both.
         */
        @FormUrlEncoded
        @Headers("Accept-Encoding: application/json")
        @POST("/api/v6/vips/products")
        Observable<ResponseResult<VipProducts>> getVipProducts(@Query("is_international")int is_international, @Field("discountCommodityId")String discountCommodityId);

    }

}
