/*
 * Receives the whole single_details answer from SingleDetailsApi in one Gson pass. Scalar fields
 * come in as Strings, nested arrays become lists of Genre, Country, Cast, Video, RelatedMovie and
 * Season, and slider becomes one Slider object. Movies and series share this type: videos holds a
 * movie's files and season holds a series' seasons with their episodes. A key the server leaves
 * out just leaves that field null. Nothing here converts or checks values, so the caller must
 * parse flags such as is_paid or user_bought and numbers such as tmn_price.
 */
package ir.beldavik.bam.models.single_details;

import com.google.gson.annotations.SerializedName;
import ir.beldavik.bam.models.home_content.Slider;
import java.util.List;

/** The details of one movie or series, as seen by the requesting user. */
public class SingleDetails {
    @SerializedName("videos_id")
    private String videosId;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("release")
    private String release;
    @SerializedName("runtime")
    private String runtime;
    @SerializedName("imdb_rating")
    private String imdbRating;
    @SerializedName("age")
    private String age;
    @SerializedName("total_view")
    private String totalView;
    @SerializedName("is_paid")
    private String isPaid;
    @SerializedName("tmn_price")
    private String tmnPrice;
    /**
     * Depends on the user_id and device_id sent with the request, so the same title can come back
     * with a different value per user or device.
     */
    @SerializedName("user_bought")
    private String userBought;
    @SerializedName("enable_download")
    private String enableDownload;
    /**
     * Bound to the intertet_is_free key exactly as spelled; changing the spelling on one side only
     * would leave this field null.
     */
    @SerializedName("intertet_is_free")
    private String intertetIsFree;
    @SerializedName("trailer_url")
    private String trailerUrl;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("poster_url")
    private String posterUrl;
    @SerializedName("ads_id")
    private String adsId;
    @SerializedName("ads_detail_text")
    private String adsDetailText;
    @SerializedName("ads_button_text")
    private String adsButtonText;
    @SerializedName("preview_video_text")
    private String previewVideoText;
    @SerializedName("preview_video_link")
    private String previewVideoLink;
    @SerializedName("genre")
    private List<Genre> genre;
    @SerializedName("country")
    private List<Country> country;
    @SerializedName("cast")
    private List<Cast> cast;
    /**
     * Each Video carries its own subtitle list and download_url, so subtitles and download links
     * can differ per file.
     */
    @SerializedName("videos")
    private List<Video> videos;
    @SerializedName("related_movie")
    private List<RelatedMovie> relatedMovie;
    /**
     * Uses the same RelatedMovie type as relatedMovie, so both lists expose identical fields.
     */
    @SerializedName("related_tvseries")
    private List<RelatedMovie> relatedTvseries;
    @SerializedName("season")
    private List<Season> season;
    /**
     * A single object, not a list: its slides sit one level down, in Slider's slide array.
     */
    @SerializedName("slider")
    private Slider slider;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRelease() {
        return release;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getimdbrating() {
        return imdbRating;
    }

    public String getage() {
        return age;
    }

    public String gettotal_view() {
        return totalView;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String gettmn_price() {
        return tmnPrice;
    }

    public String getuser_bought() {
        return userBought;
    }

    public String getEnableDownload() {
        return enableDownload;
    }

    public String getintertet_is_free() {
        return intertetIsFree;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getads_id() {
        return adsId;
    }

    public String getads_detail_text() {
        return adsDetailText;
    }

    public String getads_button_text() {
        return adsButtonText;
    }

    public String getpreview_video_text() {
        return previewVideoText;
    }

    public String getpreview_video_link() {
        return previewVideoLink;
    }

    public List<Genre> getGenre() {
        return genre;
    }

    public List<Country> getCountry() {
        return country;
    }

    public List<Cast> getCast() {
        return cast;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public List<RelatedMovie> getRelatedMovie() {
        return relatedMovie;
    }

    public List<RelatedMovie> getRelatedTvseries() {
        return relatedTvseries;
    }

    public List<Season> getSeason() {
        return season;
    }

    public Slider getSlider() {
        return slider;
    }
}
