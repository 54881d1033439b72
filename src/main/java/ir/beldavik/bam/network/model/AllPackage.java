/*
 * Gson reads the JSON array under the package key into packageList. getPackage returns that list,
 * or null when the key is absent.
 */
package ir.beldavik.bam.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The plans list. */
public class AllPackage {
    @SerializedName("package")
    private List<Package> packageList;

    public List<Package> getPackage() {
        return packageList;
    }
}
