/*
 * Asks the push server whether a device is known, using only its device id and secret through
 * FindClient. NotificationSynchronize runs this when isFindingOnly is true. A 404 reports
 * pushFindNotFound, and a 307 or 308 repeats the request at the Location host. Any other code has
 * its body read for ip, pushEnabled and centralType. A central type that matches PushConfiguration
 * gives pushFindSuccess, and any other gives pushFindWrongCentralType. Parse errors and transport
 * failures go to pushFindUnexpectedFail.
 */
package pl.bralelix.satellites.notify;

import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.satellites.notify.client.FindClient;
import pl.bralelix.satellites.notify.handler.FindPushHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PushServerFindAT extends PushServerAT<FindPushHandler> {

    private static final Logger logger = LoggerFactory.getLogger(PushServerFindAT.class.getName());

    public PushServerFindAT(FindPushHandler handler) {
        super(handler);
    }

    @Override
    void sendMessage(HttpUrl url, final DataForPushConfiguration data) {
        logger.info("Validating control panel on server");

        final Retrofit retrofit = getDefaultRetrofit(url);
        final FindClient service = retrofit.create(FindClient.class);
        // Token and channel settings are not sent; only the filled device id and the secret value
        // are.
        final Call<JsonObject> call = service.findIdOnPushServer(data.getDeviceId().getFilledValue(), data.getSecretId().getValue());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(final Call<JsonObject> call, Response<JsonObject> response) {
                logger.info("Server response code: {}", response.code());
                try {
                    int code = response.code();
                    if (code == REDIRECT_TEMP || code == REDIRECT_PERM) {

                        final String redirectURL = response.headers().get("Location");
                        if (redirectURL != null) {
                            HttpUrl url = HttpUrl.parse(redirectURL);
                            // Same data, new host, same handler; a missing Location throws and is
                            // reported through pushFindUnexpectedFail.
                            sendMessage(buildUrl(url.host()), data);
                        } else {
                            throw new NullPointerException("redirectURL is null");
                        }

                    } else if (code == NOT_FOUND) {
                        // Id was not found in database in push server
                        handler.pushFindNotFound();
                    } else { // SUCCESS or any other
                        // Reached for 204 and every code not handled above. Retrofit gives no body
                        // for a non-2xx response, so a 500 throws here and ends in
                        // pushFindUnexpectedFail.
                        final String ip = response.body().get("ip").getAsString();

                        final boolean pushEnabled = response.body().get("pushEnabled").getAsBoolean();
                        final String centralTypeInBody = response.body().get("centralType").getAsString();

                        final String centralType = PushConfiguration.getCentralType().toString();
                        // Exact, case-sensitive comparison with CentralType.toString, so INTEGRA
                        // matches only the text "INTEGRA".
                        if (centralType.equals(centralTypeInBody)) {
                            final boolean isValidControlPanel = pushEnabled;
                            // pushEnabled alone decides validity, and ip is passed through as the
                            // server sent it.
                            handler.pushFindSuccess(isValidControlPanel, ip);
                        } else {
                            handler.pushFindWrongCentralType(centralTypeInBody);
                        }
                    }
                } catch (Exception e) {
                    logger.error("Exception when reading response:", e);
                    handler.pushFindUnexpectedFail(e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logger.info("Failure: ", t);
                handler.pushFindUnexpectedFail(t.getMessage(), t);
            }
        });
    }
}
