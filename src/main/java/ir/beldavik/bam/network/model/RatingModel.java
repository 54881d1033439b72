package ir.beldavik.bam.network.model;

import com.google.gson.annotations.SerializedName;

/** A user's rating of a title (status "1" like, "0" dislike, "none" no rating) and the title's counts. */
public class RatingModel {
    @SerializedName("status")
    private String status;
    @SerializedName("user_likes_count")
    private String userLikesCount;
    @SerializedName("user_dislikes_count")
    private String userDislikesCount;
    @SerializedName("user_rates_count")
    private String userRatesCount;

    public String getStatus() {
        return status;
    }

    public String getuser_likes_count() {
        return userLikesCount;
    }

    public String getuser_dislikes_count() {
        return userDislikesCount;
    }

    public String getuser_rates_count() {
        return userRatesCount;
    }
}
