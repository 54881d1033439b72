/*
 * Gson reads each season's name, its prime value and an episodes array of Episode objects.
 * getEpisodes returns that list itself, and it is null when the key is missing.
 */
package ir.beldavik.bam.models.single_details;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** One season of a series. */
public class Season {
    @SerializedName("seasons_name")
    private String seasonsName;
    @SerializedName("prime")
    private String prime;
    @SerializedName("episodes")
    private List<Episode> episodes;

    public String getSeasonsName() {
        return seasonsName;
    }

    public String getprime() {
        return prime;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
