package ir.beldavik.bam.models.home_content;

import com.google.gson.annotations.SerializedName;

/** One banner of the slider; action_type is "movie" or "tvseries" and action_id the title it opens. */
public class Slide {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("image_link")
    private String imageLink;
    @SerializedName("action_type")
    private String actionType;
    @SerializedName("action_id")
    private String actionId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionId() {
        return actionId;
    }
}
