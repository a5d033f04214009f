/*
 * Declares the Retrofit calls that register and unregister a device on the push server at one
 * path, told apart by HTTP method. Registration posts a JSON body with the device key and id as
 * query parameters. Unregistration sends the device key, platform and token only as query
 * parameters and carries no body.
 */
package pl.bralelix.satellites.notify.client;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PushClient {
    @Headers({"Content-Type: application/json", "Accept: application/json", "Client-Version: 1.0"})
    @POST("rest/v2/mobile/push")
    Call<JsonObject> registerOnPushServer(@Query(value = "macOrImei") String macOrImei,
                                          @Query(value = "id") String id,
                                          @Body JsonObject body);

    @DELETE("rest/v2/mobile/push")
    @Headers({"Accept: application/json", "Client-Version: 1.0"})
    Call<JsonObject> unregisterOnPushServer(@Query(value = "macOrImei") String macOrImei,
                                            @Query(value = "platform") String platform,
                                            @Query(value = "deviceToken") String deviceToken);
}
