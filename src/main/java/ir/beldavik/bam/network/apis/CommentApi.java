/*
 * Declares the Retrofit calls for reading and posting comments and replies. Each path resolves
 * against the base URL that RetrofitClient builds, and every call sends the API-KEY header. Reads
 * use GET with query parameters and map the JSON array to a list of model objects. Posts use
 * form-encoded bodies and return a PostCommentModel whose status tells success from error. Each
 * returned Call can be executed or enqueued only once, so a retry needs a clone or a new call.
 */
package ir.beldavik.bam.network.apis;

import java.util.List;

import ir.beldavik.bam.models.CommentsModel;
import ir.beldavik.bam.models.PostCommentModel;
import ir.beldavik.bam.models.ReplyModel;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommentApi {
    /** One page (20 rows) of a title's comments. */
    @GET("comments")
    Call<List<CommentsModel>> getnumberComments(@Header("API-KEY") String apiKey,
                                                @Query("video_id") String videoId,
                                                @Query("page") int page);

    /**
     * Returns every reply of one comment in a single list, with no page parameter.
     */
    @GET("replies")
    Call<List<ReplyModel>> getAllReply(@Header("API-KEY") String apiKey,
                                       @Query("comment_id") String commentId);

    /** spoiler is 1 when the comment is marked as a spoiler, else 0. */
    @FormUrlEncoded
    @POST("comments")
    Call<PostCommentModel> postComment(@Header("API-KEY") String apiKey,
                                       @Field("video_id") String videoId,
                                       @Field("user_id") String userId,
                                       @Field("comment") String comment,
                                       @Field("spoiler") int spoiler);

    @FormUrlEncoded
    @POST("replies")
    Call<PostCommentModel> postReply(@Header("API-KEY") String apiKey,
                                     @Field("video_id") String videoId,
                                     @Field("user_id") String userId,
                                     @Field("comment") String reply,
                                     @Field("comment_id") String commentId);
}
