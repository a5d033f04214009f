package pl.bralelix.satellites.notify.client;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Asks the push server for an auto-discovery token for the settings sent as the JSON body; the
 * reply carries it under "authorizationKey".
 */
public interface AutoDiscoveryClient {
    @Headers({"Content-Type: application/json", "Accept: application/json", "Client-Version: 1.0"})
    @POST("rest/v2/mobile/autodiscovery")
    Call<JsonObject> getAutoDiscoveryToken(@Body JsonObject body);
}
