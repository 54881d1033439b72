package ir.beldavik.bam.network.model;

import com.google.gson.annotations.SerializedName;

/** Answer of the favourite and rating calls: status "success" or "error" and a message to show. */
public class FavoriteModel {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
