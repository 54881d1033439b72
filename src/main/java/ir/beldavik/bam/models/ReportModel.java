/*
 * Gson builds one per item of the array that ReportsApi.gettuserreport returns. Every value,
 * including id, video_id and created_at, arrives as a String. Any numeric or date use must parse
 * it first and cope with null, since a missing key leaves its field null. The type, video, audio,
 * subtitle and message keys carry the same names as the form fields of ReportApi.submitReport.
 */
package ir.beldavik.bam.models;

import com.google.gson.annotations.SerializedName;

/** One problem report the user sent (a row of ReportsApi). */
public class ReportModel {
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("video_id")
    private String videoId;
    @SerializedName("title")
    private String title;
    @SerializedName("video")
    private String video;
    @SerializedName("audio")
    private String audio;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("message")
    private String message;
    @SerializedName("created_at")
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getAudio() {
        return audio;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
