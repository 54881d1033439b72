/*
 * Posts one store purchase as a form body of plan_id, user_id, rrn, token, provider, device_id and
 * market_id, with the API-KEY header. The answer is a raw ResponseBody that Retrofit leaves
 * unparsed. A successful body should be closed after use so that its connection is released.
 */
package ir.beldavik.bam.network.apis;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PaymentApi {
    /** Saves a store purchase; the caller only reads the HTTP code. */
    @FormUrlEncoded
    @POST("payments")
    Call<ResponseBody> savePayment(@Header("API-KEY") String apiKey,
                                   @Field("plan_id") String planId,
                                   @Field("user_id") String userId,
                                   @Field("rrn") String rrn,
                                   @Field("token") String token,
                                   @Field("provider") String provider,
                                   @Field("device_id") String deviceId,
                                   @Field("market_id") String marketId);
}
