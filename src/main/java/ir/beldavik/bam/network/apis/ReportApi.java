/*
 * Sends one problem report as a form-encoded POST carrying type, video_id, the video, audio and
 * subtitle values, a message and user_id, plus the API-KEY header. Retrofit omits any @Field whose
 * value is null, so fields the user left unset may simply be missing from the body.
 */
package ir.beldavik.bam.network.apis;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ReportApi {
    /** Sends a problem report; the caller only reads the HTTP code. */
    @FormUrlEncoded
    @POST("reports")
    Call<ResponseBody> submitReport(@Header("API-KEY") String apiKey,
                                    @Field("type") String type,
                                    @Field("video_id") String videoId,
                                    @Field("video") String video,
                                    @Field("audio") String audio,
                                    @Field("subtitle") String subtitle,
                                    @Field("message") String message,
                                    @Field("user_id") String userId);
}
