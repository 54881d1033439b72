/*
 * Loads one title's full SingleDetails with a GET that puts type, id, user_id, device_id and age
 * in the query string. Retrofit omits any @Query whose value is null, so passing null for user_id
 * or device_id drops it from the URL.
 */
package ir.beldavik.bam.network.apis;

import ir.beldavik.bam.models.single_details.SingleDetails;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface SingleDetailsApi {
    /** type is "movie" or "tvseries"; userId and deviceId let the server tell user_bought. */
    @GET("single_details")
    Call<SingleDetails> getSingleDetails(@Header("API-KEY") String apiKey,
                                         @Query("type") String type,
                                         @Query("id") String id,
                                         @Query("user_id") String userId,
                                         @Query("device_id") String deviceId,
                                         @Query("age") String age);
}
