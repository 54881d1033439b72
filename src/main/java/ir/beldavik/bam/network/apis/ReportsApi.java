/*
 * Reads the user's reports with one GET keyed by user_id. Gson maps the JSON array to ReportModel
 * objects, one per row.
 */
package ir.beldavik.bam.network.apis;

import java.util.List;

import ir.beldavik.bam.models.ReportModel;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ReportsApi {
    /** All reports the user sent, newest first. */
    @GET("reports")
    Call<List<ReportModel>> gettuserreport(@Header("API-KEY") String apiKey,
                                           @Query("user_id") String userId);
}
