/*
 * Gson builds one per item of the array that CommentApi.getAllReply returns, filling each field
 * from the JSON key named in its annotation. With no setters, the values are fixed once parsed,
 * and a key absent from the JSON leaves its field null.
 */
package ir.beldavik.bam.models;

import com.google.gson.annotations.SerializedName;

/** One reply to a comment. */
public class ReplyModel {
    @SerializedName("replies_id")
    private String repliesId;
    @SerializedName("comments_id")
    private String commentsId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("comments")
    private String comments;

    public String getRepliesId() {
        return repliesId;
    }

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
}
