package com.lordavia.commonapi;

import android.content.Context;

import i1.Observable;

import l2.Field;
import l2.FormUrlEncoded;
import l2.GET;
import l2.Headers;
import l2.POST;
import l2.PUT;
import l2.Path;
import l2.Query;

/**
 * Subclasses choose the host; the service proxy is built once here and every call from this client
 * goes to apiHost.
 */
public abstract class ApiClient extends AbstractHttpService {
    private final ApiService api;
    private Context context;

    protected ApiClient(Context context,String apiHost) {
        super(context);
        this.context=context;
        // Built after super(context) so the base class is set up before createService runs.
        api = createService(apiHost, ApiService.class);
    }

    public ApiService getApi() {
        return api;
    }


    public interface ApiService {
        @FormUrlEncoded
        @POST("/api/v2/token/user")
        Observable exchangeUserToken(@Field("old_user_token") String oldUserToken);

        @FormUrlEncoded
        @POST("/api/v1/gettoken")
        Observable getToken(@Field("app_key") String app_key, @Field("secret_key") String secret_key);

        @FormUrlEncoded
        @POST("/api/v3/user/login")
        Observable login(@Field("device_id") String deviceId, @Field("phone") String phone, @Field("password") String password);

        @FormUrlEncoded
        @POST("/api/v3/user/email_register")
        Observable emailRegister(@Field("device_id") String deviceId, @Field("email") String email, @Field("password") String password, @Field("code") String code, @Field("code_token") String codeToken);

        @FormUrlEncoded
        @POST("/api/v2/user/get_captcha")
        Observable getCaptcha(@Field("phone") String phone, @Field("type") Integer type);

        @FormUrlEncoded
        @POST("/api/v3/user/email_login")
        Observable emailLogin(@Field("device_id") String deviceId, @Field("email") String email, @Field("password") String password);

        @FormUrlEncoded
        @POST("/api/v2/user/send_reset_email")
        Observable sendResetEmail(@Field("email") String email);

        @FormUrlEncoded
        @POST("/api/v3/user/send_validation_email")
        Observable sendValidationEmail(@Field("email") String email, @Field("language") String language);

        @FormUrlEncoded
        @POST("/api/v6/user/login_by_wechat")
        Observable loginByWechat(@Field("code") String code);

        /**
         * is_international and is_refresh go as plain integers. The repository only ever passes 0
         * or 1 here.
         */
        @FormUrlEncoded
        @POST("/api/v6/user/login_by_huawei")
        Observable loginByHuawei(@Field("device_id") String device_id, @Field("id_token") String id_token, @Field("authorization_code") String authorization_code, @Field("open_id") String open_id, @Field("is_international") int is_international, @Field("is_refresh") int is_refresh);

        @FormUrlEncoded
        @POST("/api/v6/user/login_by_alipay")
        Observable loginByAlipay(@Field("auth_code") String auth_token);

        /**
         * Unlike most POSTs here, this one has no form fields and sends no body parameters.
         */
        @POST("/api/v6/user/activate")
        Observable activate();

        @FormUrlEncoded
        @POST("/api/v2/user/register")
        Observable register(@Field("device_id") String deviceId, @Field("phone") String phone, @Field("password") String password, @Field("code") String code, @Field("code_token") String codeToken);

        @FormUrlEncoded
        @POST("/api/v2/user/forget_password")
        Observable forgetPassword(@Field("account") String account, @Field("code") String code, @Field("code_token") String codeToken, @Field("new_password") String new_password);

        /**
         * Body-less POST, like activate, getUserInfo and destroy.
         */
        @POST("/api/v6/token/get_huawei_assets_token")
        Observable getHuaweiAssetsToken();

        /**
         * Only methods carrying this header send it. The others keep whatever the shared client
         * sets.
         */
        @FormUrlEncoded
        @Headers("Accept-Encoding: application/json")
        @POST("/api/v6/token/get_toutiao_access_token")
        Observable getToutiaoAccessToken(@Field("authorization") String authorization);

        @FormUrlEncoded
        @POST("/api/v2/user/set_phone")
        Observable setPhone(@Field("phone") String phone, @Field("code") String code, @Field("code_token") String codeToken);

        @FormUrlEncoded
        @POST("/api/v2/user/set_email")
        Observable setEmail(@Field("email") String email);

        /**
         * All six fields are sent on every call, so a caller updating one field must still supply
         * the others.
         */
        @FormUrlEncoded
        @POST("/api/v2/user/update_user_info")
        Observable updateUserInfo(@Field("e_image") String e_image, @Field("e_image_type") String e_image_type, @Field("e_name") String e_name, @Field("e_email") String e_email, @Field("e_sex") int e_sex, @Field("e_birthday") String e_birthday);

        @POST("/api/v2/user/get_user_info")
        Observable getUserInfo();

        @POST("/api/v3/user/destroy")
        Observable destroy();

        @FormUrlEncoded
        @Headers("Accept-Encoding: application/json")
        @POST("/api/v5/repairs")
        Observable submitRepair(@Field("issue_type") int issue_type, @Field("issue_content") String issue_content, @Field("image_type") String image_type, @Field("issue_images") String issue_images, @Field("contact") String contact, @Field("order_info") String order_info);

        @GET("/api/v5/repairs")
        @Headers("Accept-Encoding: application/json")
        Observable getRepairs();

        /**
         * The id is put into the URL path, so it must be a single path segment.
         */
        @GET("/api/v5/repairs/{id}")
        @Headers("Accept-Encoding: application/json")
        Observable getRepair(@Path("id") String id);

        @Headers("Accept-Encoding: application/json")
        @PUT("/api//v5/repairs/{id}/finish")
        Observable finishRepair(@Path("id") String id);

        @FormUrlEncoded
        @POST("/api/v6/user/login_by_qq")
        Observable loginByQq(@Field("access_token") String accessToken);

        @Headers("Accept-Encoding: application/json")
        @POST("/api/v6/orders/alipay_subscription_unsign")
        Observable alipaySubscriptionUnsign();

        @FormUrlEncoded
        @Headers("Accept-Encoding: application/json")
        @POST("/api/v5/repairs/{id}/reply")
        Observable replyToRepair(@Path("id") String id, @Field("issue_content") String issue_content, @Field("image_type") String image_type, @Field("issue_images") String issue_images);

        /**
         * size is sent in the query string even though this is a GET with no other parameters.
         */
        @GET("/api/v5/questions")
        @Headers("Accept-Encoding: application/json")
        Observable getQuestions(@Query("size") int size);


        /**
         * Mixed encoding: is_international goes in the query string, while discountCommodityId
         * goes in the form body.
         */
        @FormUrlEncoded
        @Headers("Accept-Encoding: application/json")
        @POST("/api/v6/vips/products")
        Observable getVipProducts(@Query("is_international")int is_international, @Field("discountCommodityId")String discountCommodityId);

    }

}
