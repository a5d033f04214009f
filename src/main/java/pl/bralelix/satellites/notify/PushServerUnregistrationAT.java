/*
 * Asks a push server, through an asynchronous Retrofit DELETE call, to drop a device's push
 * registration, and reports the outcome to the UnregisterPushHandler held by the base class.
 * sendMessage creates the client from the base class's Retrofit for the given URL. It fills the
 * query from the device id, the configured platform and the stored token, then enqueues the call.
 * The callback maps 404 to not-found and follows 307 and 308 redirects by sending again. Other
 * successful codes count as success; everything else, including thrown exceptions and transport
 * failures, goes to the unexpected-fail callback.
 */
package pl.bralelix.satellites.notify;

import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.satellites.notify.client.PushClient;
import pl.bralelix.satellites.notify.handler.UnregisterPushHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushServerUnregistrationAT extends PushServerAT<UnregisterPushHandler> {

    private static final Logger logger = LoggerFactory.getLogger(PushServerUnregistrationAT.class.getName());

    public PushServerUnregistrationAT(UnregisterPushHandler handler) {
        super(handler);
    }

    @Override
    void sendMessage(HttpUrl url, DataForPushConfiguration data) {
        logger.info("Notifications unregistration on server");

        PushClient pushClient = getDefaultRetrofit(url).create(PushClient.class);

        Call<JsonObject> unregisterOnPushServerCall = pushClient.unregisterOnPushServer(
                data.getDeviceId().getFilledValue(),
                PushConfiguration.getPlatform().toString(),
                data.getGcmToken()
        );

        // enqueue returns at once and the handler is told later from the callback, so callers
        // cannot expect a result when sendMessage returns.
        unregisterOnPushServerCall.enqueue(
                new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        logger.info("Server response code: {}", response.code());

                        try {
                            switch (response.code()) {
                                case 404:
                                    handler.pushUnregisterNotFound(data);
                                    break;
                                case 307:
                                case 308:
                                    // A redirect without a Location header is thrown, so the catch
                                    // below reports it as an unexpected fail instead of silently
                                    // dropping the request.
                                    String redirectURL = response.headers().get("Location");
                                    if (redirectURL == null) {
                                        throw new NullPointerException("redirectURL is null");
                                    }
                                    HttpUrl newHttpUrl =  HttpUrl.parse(redirectURL);
                                    // Only the host of the redirect target is kept: buildUrl makes
                                    // the new URL from that host alone, ignoring the path, and the
                                    // same data is sent again through this method.
                                    sendMessage(buildUrl(newHttpUrl.host()), data);
                                    break;
                                // Every other successful code is reported as success, and any
                                // remaining code as an unexpected fail.
                                default:
                                    if (!response.isSuccessful()) {
                                        throw new IllegalStateException("Unexpected response code: " + response.code());
                                    }
                                    handler.pushUnregisterSuccess(data);
                            }
                        } catch (Exception e) {
                            logger.error("Exception when reading response: ", e);
                            handler.pushUnregisterUnexpectedFail(data, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        logger.info("Failure:", e);
                        handler.pushUnregisterUnexpectedFail(data, e.getMessage(), e);
                    }
        });
    }
}
