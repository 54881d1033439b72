/*
 * Filled by Gson from genre_id and name. Without setters its values are fixed once parsed, and
 * absent keys stay null.
 */
package ir.beldavik.bam.models.single_details;

import com.google.gson.annotations.SerializedName;

/** A genre of a title. */
public class Genre {
    @SerializedName("genre_id")
    private String genreId;
    @SerializedName("name")
    private String name;

    public String getGenreId() {
        return genreId;
    }

    public String getName() {
        return name;
    }
}
