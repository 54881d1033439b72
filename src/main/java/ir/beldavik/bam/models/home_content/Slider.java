/*
 * Gson fills slideArrayList from the JSON array under the slide key, and leaves it null when that
 * key is absent.
 */
package ir.beldavik.bam.models.home_content;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The slider of the details answer. */
public class Slider {
    @SerializedName("slide")
    private List<Slide> slideArrayList;

    public List<Slide> getSlideArrayList() {
        return slideArrayList;
    }
}
