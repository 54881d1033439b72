/*
 * Gson fills one per item of the videos array in SingleDetails. Each holds a labelled file with
 * its URL, type, prime value and download URL, plus a subtitle list whose items are Subtitle
 * objects read through SubtitleModel's fields. Values are kept as the Strings received, with no
 * setters, and a missing key, including subtitle, leaves the field null.
 */
package ir.beldavik.bam.models.single_details;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** One server (file) of a movie. */
public class Video {
    @SerializedName("video_file_id")
    private String videoFileId;
    @SerializedName("label")
    private String label;
    @SerializedName("file_url")
    private String fileUrl;
    @SerializedName("file_type")
    private String fileType;
    @SerializedName("prime")
    private String prime;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("subtitle")
    private List<Subtitle> subtitle;

    public String getVideoFileId() {
        return videoFileId;
    }

    public String getLabel() {
        return label;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public String getprime() {
        return prime;
    }

    public String getdownload_url() {
        return downloadUrl;
    }

    public List<Subtitle> getSubtitle() {
        return subtitle;
    }
}
