/*
 * Declares a Retrofit GET on the mobile central find endpoint that sends the MAC or IMEI and an id
 * as query parameters and returns the raw JSON object.
 */
package pl.bralelix.satellites.notify.client;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface FindClient {
    @GET("rest/v2/mobile/central/find")
    @Headers({"Accept: application/json", "Client-Version: 1.0"})
    Call<JsonObject> findIdOnPushServer(@Query(value = "macOrImei") String macOrImei,
                                        @Query(value = "id") String id);
}
