/*
 * Fetches all plans in one GET that sends only the API-KEY header, with the answer wrapped in
 * AllPackage.
 */
package ir.beldavik.bam.network.apis;

import ir.beldavik.bam.network.model.AllPackage;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface PackageApi {
    @GET("packages")
    Call<AllPackage> getAllPackage(@Header("API-KEY") String apiKey);
}
