/*
 * Maps the url and language JSON keys onto two mutable fields. Because Subtitle extends this
 * class, Gson fills these same fields when it reads a Subtitle.
 */
package ir.beldavik.bam.models;

import com.google.gson.annotations.SerializedName;

/** A subtitle file and its language. */
public class SubtitleModel {
    @SerializedName("url")
    private String url;
    @SerializedName("language")
    private String language;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
