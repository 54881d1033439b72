/*
 * Groups the form-encoded POSTs and GET checks for a user's favourites and ratings. Each is keyed
 * by the pair user_id and video_id, and each sends the API-KEY header. Every add and remove call
 * returns a FavoriteModel, whose status callers read to tell success from error. verifyvideorating
 * alone maps its answer to RatingModel.
 */
package ir.beldavik.bam.network.apis;

import ir.beldavik.bam.network.model.FavoriteModel;
import ir.beldavik.bam.network.model.RatingModel;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** A user's favourites and like/dislike ratings of titles. */
public interface FavouriteApi {
    /**
     * The field order here differs from addvideorating, which puts rating before video_id.
     * Retrofit matches values by annotation, not by position, but callers must still pass
     * arguments in this declared order.
     */
    @FormUrlEncoded
    @POST("favorite/add")
    Call<FavoriteModel> addToFavorite(@Header("API-KEY") String apiKey,
                                      @Field("user_id") String userId,
                                      @Field("video_id") String videoId);

    @FormUrlEncoded
    @POST("favorite/remove")
    Call<FavoriteModel> removeFromFavorite(@Header("API-KEY") String apiKey,
                                           @Field("user_id") String userId,
                                           @Field("video_id") String videoId);

    /**
     * A GET with query parameters, so the pair travels in the URL rather than in a form body; the
     * answer is still a FavoriteModel.
     */
    @GET("favorite/verify")
    Call<FavoriteModel> verifyFavoriteList(@Header("API-KEY") String apiKey,
                                           @Query("user_id") String userId,
                                           @Query("video_id") String videoId);

    /** rating is "1" for a like, "0" for a dislike. */
    @FormUrlEncoded
    @POST("rating/add")
    Call<FavoriteModel> addvideorating(@Header("API-KEY") String apiKey,
                                       @Field("user_id") String userId,
                                       @Field("rating") String rating,
                                       @Field("video_id") String videoId);

    @FormUrlEncoded
    @POST("rating/remove")
    Call<FavoriteModel> removevideorating(@Header("API-KEY") String apiKey,
                                          @Field("user_id") String userId,
                                          @Field("video_id") String videoId);

    @GET("rating/verify")
    Call<RatingModel> verifyvideorating(@Header("API-KEY") String apiKey,
                                        @Query("user_id") String userId,
                                        @Query("video_id") String videoId);
}
