/*
 * Carries one episode as mutable state: every field starts null and changes only through its
 * setter, and each getter returns exactly what the last setter stored, with no checks or
 * conversion. None of the fields carry @SerializedName, so any Gson mapping of this class would
 * need JSON keys spelled exactly like the field names here, such as seson or tumbnail.
 */
package ir.beldavik.bam.models;

import ir.beldavik.bam.models.single_details.Subtitle;
import java.util.List;

/** An episode as the episode list shows and plays it. */
public class EpiModel {
    private String seson;
    private String epi;
    private String prime;
    private String id;
    private String serial;
    private String down;
    private String streamURL;
    private String serverType;
    private String imageUrl;
    /**
     * Stores the caller's list object itself, and getSubtitleList returns that same reference.
     * Adding or removing items through either side changes what the other sees, and a null set
     * here stays null.
     */
    private List<Subtitle> subtitleList;
    private String tumbnail;
    private String ghofl;
    private String description;
    /**
     * Reached only through getdownload_url and setdownload_url, whose names follow the
     * download_url key style rather than the field name.
     */
    private String downloadUrl;

    public String getSeson() {
        return seson;
    }

    public void setSeson(String seson) {
        this.seson = seson;
    }

    public String getEpi() {
        return epi;
    }

    public void setEpi(String epi) {
        this.epi = epi;
    }

    public String getprime() {
        return prime;
    }

    public void setprime(String prime) {
        this.prime = prime;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getserial() {
        return serial;
    }

    public void setserial(String serial) {
        this.serial = serial;
    }

    public String getdown() {
        return down;
    }

    public void setdown(String down) {
        this.down = down;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<Subtitle> getSubtitleList() {
        return subtitleList;
    }

    public void setSubtitleList(List<Subtitle> subtitleList) {
        this.subtitleList = subtitleList;
    }

    public String gettumbnail() {
        return tumbnail;
    }

    public void settumbnail(String tumbnail) {
        this.tumbnail = tumbnail;
    }

    public String getghofl() {
        return ghofl;
    }

    public void setghofl(String ghofl) {
        this.ghofl = ghofl;
    }

    public String getdescription() {
        return description;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public String getdownload_url() {
        return downloadUrl;
    }

    public void setdownload_url(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
