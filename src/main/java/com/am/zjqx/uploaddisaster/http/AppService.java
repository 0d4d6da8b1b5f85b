/*
 * Declares the app's HTTP calls as a Retrofit interface that RetrofitManager turns into a proxy,
 * with relative paths resolved against its base URL. Each call returns an RxJava Observable, so
 * nothing is sent until a subscriber arrives, and the request then runs on the io scheduler.
 * Form-encoded methods send @Field pairs, multipart methods send parts, and replies pass through
 * the shared Gson converter.
 */
package com.am.zjqx.uploaddisaster.http;

import com.am.zjqx.uploaddisaster.bean.AppUpdateBean;
import com.am.zjqx.uploaddisaster.bean.CommonResponse;
import com.am.zjqx.uploaddisaster.bean.ImageRepBean;
import com.am.zjqx.uploaddisaster.bean.OtherCommonResponse;
import com.am.zjqx.uploaddisaster.bean.UserBean;
import com.am.zjqx.uploaddisaster.bean.VisitorBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AppService {

    @POST("getPassenger")
    Observable<VisitorBean> getVisitorInfo();

    @FormUrlEncoded
    @POST("login")
    Observable<UserBean> login(@Field("tel") String tel, @Field("userPwd") String userPwd);

    /**
     * The whole address arrives at call time, for example the string from
     * UrlJoint.getCheckAppUpdateUrl, so the base URL is bypassed; the reply is wrapped in
     * BaseResponse.
     */
    @GET
    Observable<BaseResponse<AppUpdateBean>> checkAppUpdate(@Url String url);

    @FormUrlEncoded
    @POST("modifyUser")
    Observable<CommonResponse> modifyUserInfo(@Field("formData") String formData);

    @FormUrlEncoded
    @POST("registerUser")
    Observable<CommonResponse> register(@Field("formData") String formData);

    @FormUrlEncoded
    @POST("changePwd")
    Observable<CommonResponse> modifyPwd(@Field("userid") String id,@Field("oldPwd") String oldPwd,@Field("newPwd") String newPwd);

    @FormUrlEncoded
    @POST("resetPwd")
    Observable<CommonResponse> forgetPwd(@Field("tel") String tel,@Field("password") String password);

    /**
     * formData travels as a multipart part here, unlike register and modifyUserInfo, which send it
     * as a form field.
     */
    @Multipart
    @POST("saveInfo")
    Observable<CommonResponse> uploadDisasterInfo(@Part("formData") RequestBody requestBody);

  /**
   * An absolute address replaces the base URL; the mobile number is sent as a query parameter.
   */
  @GET("http://203.0.113.10:8890/dataservice.asmx/GetSignCodeJson")
   Observable<OtherCommonResponse> requestVerifyCode(@Query("mobileNum") String mobileNum);
    @FormUrlEncoded
    @POST("http://farm-service.example:8890/DataService.asmx/BFYIdentifyingCode")
    Observable<String> checkVerifyCode(@Field("phone") String mobileNum, @Field("signCode") String code);

    @Multipart
    @POST("upload")
    Observable<List<ImageRepBean>> uploadImage(@Part MultipartBody.Part file);
}
