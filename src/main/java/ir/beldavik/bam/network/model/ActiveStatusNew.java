/*
 * Gson fills all four fields as Strings. expire_time must be parsed to a long before any
 * comparison with the current time, and that parse throws on null or non-numeric text.
 * getexpire_Time is the only accessor for it.
 */
package ir.beldavik.bam.network.model;

import com.google.gson.annotations.SerializedName;

/** A user's active subscription; expire_time is the expiry in epoch milliseconds as text. */
public class ActiveStatusNew {
    @SerializedName("status")
    private String status;
    @SerializedName("package_title")
    private String packageTitle;
    @SerializedName("expire_date")
    private String expireDate;
    @SerializedName("expire_time")
    private String expireTime;

    public String getStatus() {
        return status;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getexpire_Time() {
        return expireTime;
    }
}
