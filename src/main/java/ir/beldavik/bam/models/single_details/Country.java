/*
 * Gson sets both fields from country_id and name. No setters exist, and a missing key leaves its
 * field null.
 */
package ir.beldavik.bam.models.single_details;

import com.google.gson.annotations.SerializedName;

/** A country of a title. */
public class Country {
    @SerializedName("country_id")
    private String countryId;
    @SerializedName("name")
    private String name;

    public String getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }
}
