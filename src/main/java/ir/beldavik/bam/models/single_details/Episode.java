/*
 * Gson builds one per item of a season's episodes array, filling each field from its annotated
 * key. subtitle is read as a list of Subtitle, whose url and language come from the inherited
 * SubtitleModel fields. An absent key leaves the list null rather than empty. getdescription and
 * getdownload_url keep lowercase names while the rest use the getX form, so callers must use those
 * exact names.
 */
package ir.beldavik.bam.models.single_details;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** One episode of a season. */
public class Episode {
    @SerializedName("episodes_id")
    private String episodesId;
    @SerializedName("episodes_name")
    private String episodesName;
    @SerializedName("file_url")
    private String fileUrl;
    @SerializedName("file_type")
    private String fileType;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("subtitle")
    private List<Subtitle> subtitle;

    public String getEpisodesId() {
        return episodesId;
    }

    public String getEpisodesName() {
        return episodesName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getdescription() {
        return description;
    }

    public String getdownload_url() {
        return downloadUrl;
    }

    public List<Subtitle> getSubtitle() {
        return subtitle;
    }
}
