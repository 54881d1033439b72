/*
 * Mutable bean for servers and related titles: every field has just a getter and a setter, so
 * values come from the code that builds the lists. ServerAdapter reads the title, stream URL and
 * download URL from it. Several accessors (getprime, getdownload_url, getisPersian, getimdb) are
 * named differently from their fields, so callers must use them as written.
 */
package ir.beldavik.bam.models;

import java.util.List;

/** A playable server (video or trailer) or a related title, as the lists show it. */
public class CommonModels {
    private String id;
    private String title;
    private String imageUrl;
    private String videoType;
    private String stremURL;
    private String serverType;
    private String tvName;
    private String prime;
    private String downloadUrl;
    private String subtitleURL;
    /**
     * Subtitle options for this entry; null until setListSub is called.
     */
    private List<SubtitleModel> listSub;
    /**
     * Episodes attached to this entry; null until setListEpi is called.
     */
    private List<EpiModel> listEpi;
    /**
     * The paid, Persian and IMDb values are kept as strings exactly as set; nothing here parses
     * them.
     */
    private String isPaid;
    private String isPersian;
    private String imdb;
    private String releaseDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * ServerAdapter hands this URL to its listener's onUrlChanged when a server is tapped outside
     * download mode.
     */
    public String getStremURL() {
        return stremURL;
    }

    public void setStremURL(String stremURL) {
        this.stremURL = stremURL;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getTvName() {
        return tvName;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    public String getprime() {
        return prime;
    }

    public void setprime(String prime) {
        this.prime = prime;
    }

    /**
     * Returns the downloadUrl field; in download mode, ServerAdapter passes it to the download
     * dialog.
     */
    public String getdownload_url() {
        return downloadUrl;
    }

    public void setdownload_url(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSubtitleURL() {
        return subtitleURL;
    }

    public void setSubtitleURL(String subtitleURL) {
        this.subtitleURL = subtitleURL;
    }

    public List<SubtitleModel> getListSub() {
        return listSub;
    }

    public void setListSub(List<SubtitleModel> listSub) {
        this.listSub = listSub;
    }

    public List<EpiModel> getListEpi() {
        return listEpi;
    }

    public void setListEpi(List<EpiModel> listEpi) {
        this.listEpi = listEpi;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public String getisPersian() {
        return isPersian;
    }

    public void setisPersian(String isPersian) {
        this.isPersian = isPersian;
    }

    public String getimdb() {
        return imdb;
    }

    public void setimdb(String imdb) {
        this.imdb = imdb;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
}
