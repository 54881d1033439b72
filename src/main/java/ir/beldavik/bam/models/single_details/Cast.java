/*
 * Read-only once Gson fills it: each String field comes from the key in its annotation. With no
 * setters, a missing key simply leaves that field null.
 */
package ir.beldavik.bam.models.single_details;

import com.google.gson.annotations.SerializedName;

/** A cast member of a title. */
public class Cast {
    @SerializedName("star_id")
    private String starId;
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("image_url")
    private String imageUrl;

    public String getStarId() {
        return starId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
