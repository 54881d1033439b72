/*
 * Gson fills one per item of the related_movie or related_tvseries arrays in SingleDetails, so the
 * same class serves both lists. Every value is a String, and is_paid, is_persian, imdb_rating and
 * release are not parsed here. Callers must compare or convert the text themselves and handle null
 * for any missing key.
 */
package ir.beldavik.bam.models.single_details;

import com.google.gson.annotations.SerializedName;

/** A related movie or series. */
public class RelatedMovie {
    @SerializedName("videos_id")
    private String videosId;
    @SerializedName("title")
    private String title;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("is_paid")
    private String isPaid;
    @SerializedName("is_persian")
    private String isPersian;
    @SerializedName("imdb_rating")
    private String imdbRating;
    @SerializedName("release")
    private String release;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getisPersian() {
        return isPersian;
    }

    public String getimdbrating() {
        return imdbRating;
    }

    public String getRelease() {
        return release;
    }
}
