/*
 * Comment filled by Gson: each field takes the JSON key named in its SerializedName annotation.
 * There are only getters, so values come solely from parsing. CommentAdapter treats the spoiler
 * string "1" as a spoiler.
 */
package ir.beldavik.bam.models;

import com.google.gson.annotations.SerializedName;

/** One comment of a title. */
public class CommentsModel {
    @SerializedName("comments_id")
    private String commentsId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("comments")
    private String comments;
    @SerializedName("spoiler")
    private String spoiler;

    public String getCommentsId() {
        return commentsId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getComments() {
        return comments;
    }

    public String getSpoiler() {
        return spoiler;
    }
}
