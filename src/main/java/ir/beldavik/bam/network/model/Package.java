/*
 * Gson fills one per plan. day and price arrive as text, so any arithmetic needs parsing first.
 * plan_id matches the plan_id form field that PaymentApi.savePayment sends.
 */
package ir.beldavik.bam.network.model;

import com.google.gson.annotations.SerializedName;

/** One subscription plan. */
public class Package {
    @SerializedName("plan_id")
    private String planId;
    @SerializedName("name")
    private String name;
    @SerializedName("day")
    private String day;
    @SerializedName("price")
    private String price;
    @SerializedName("bazzar_key")
    private String bazzarKey;

    public String getPlanId() {
        return planId;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public String getPrice() {
        return price;
    }

    public String getbazzar_key() {
        return bazzarKey;
    }
}
