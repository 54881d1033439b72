/*
 * Holds the subscription status lookup and three counter posts, each sending the API-KEY header.
 * Gson returns the status as ActiveStatusNew, while the counters return a raw ResponseBody that
 * Retrofit leaves unparsed. Only ads_watch_count is keyed by ads_id; the two watch counts take
 * video_id.
 */
package ir.beldavik.bam.network.apis;

import ir.beldavik.bam.network.model.ActiveStatusNew;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SubscriptionApi {
    @GET("subscription/status")
    Call<ActiveStatusNew> getActiveStatus(@Header("API-KEY") String apiKey,
                                          @Query("user_id") String userId);

    /** The counts below are fire-and-forget: callers ignore the answer. */
    @FormUrlEncoded
    @POST("ads_watch_count")
    Call<ResponseBody> ads_watch_count(@Header("API-KEY") String apiKey,
                                       @Field("ads_id") String adsId);

    @FormUrlEncoded
    @POST("watch_count")
    Call<ResponseBody> setwatch_count(@Header("API-KEY") String apiKey,
                                      @Field("video_id") String videoId);

    /**
     * Same form and single video_id field as setwatch_count; it differs only in the
     * watch_count_admin path.
     */
    @FormUrlEncoded
    @POST("watch_count_admin")
    Call<ResponseBody> setwatch_count_admin(@Header("API-KEY") String apiKey,
                                            @Field("video_id") String videoId);
}
