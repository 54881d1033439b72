package ir.beldavik.bam.models;

import com.google.gson.annotations.SerializedName;

/** Answer of posting a comment or a reply: status "success" or "error" and a message to show. */
public class PostCommentModel {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
