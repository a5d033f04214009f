/*
 * Asks the push server for an authorization key by posting getJson's body through
 * AutoDiscoveryClient. The result goes to an ActivationPushHandler. A 403 means notSupported, and
 * a non-empty key means onTokenObtained. An empty key, an unreadable response or a network failure
 * each mean onTokenFailed. A 307 or 308 sends the same data again to the host named in Location.
 */
package pl.bralelix.satellites.notify;

import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.satellites.notify.client.AutoDiscoveryClient;
import pl.bralelix.satellites.notify.handler.ActivationPushHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PushServerActivationAT extends PushServerAT<ActivationPushHandler> {
    private static final Logger logger = LoggerFactory.getLogger(PushServerActivationAT.class.getName());

    public PushServerActivationAT(ActivationPushHandler handler) {
        super(handler);
    }

    @Override
    void sendMessage(HttpUrl url, final DataForPushConfiguration data) {
        final Retrofit retrofit = getDefaultRetrofit(url);
        final AutoDiscoveryClient service = retrofit.create(AutoDiscoveryClient.class);
        final Call<JsonObject> call = service.getAutoDiscoveryToken(data.getJson());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(final Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int code = response.code();
                    // Sends the request again through sendMessage with the same data to the new
                    // host; a missing Location header throws into the catch and ends in
                    // onTokenFailed.
                    if (code == REDIRECT_TEMP || code == REDIRECT_PERM) {

                        final String redirectURL = response.headers().get("Location");
                        if (redirectURL != null) {
                            HttpUrl url = HttpUrl.parse(redirectURL);
                            sendMessage(buildUrl(url.host()), data);

                        } else {
                            throw new NullPointerException("redirectURL is null");
                        }
                    } else if (code == FAIL) {
                        handler.notSupported();
                    } else { // SUCCESS or any other
                        // A missing body or key throws into the catch. getAsString gives the
                        // string value of the element and throws for a JSON null.
                        final String authorizationKey = response.body().get("authorizationKey").getAsString();
                        // A key that is present but empty counts as failure, the same as a missing
                        // one.
                        if (authorizationKey.isEmpty()) {
                            handler.onTokenFailed();
                        } else {
                            handler.onTokenObtained(authorizationKey);
                        }
                    }
                } catch (Exception e) {
                    logger.error("Exception when reading response:", e);
                    handler.onTokenFailed();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures such as timeouts land here rather than in onResponse.
                handler.onTokenFailed();
            }
        });
    }
}
