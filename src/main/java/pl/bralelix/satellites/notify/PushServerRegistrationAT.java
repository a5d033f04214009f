/*
 * Registers the device on the push server. It sends the filled device id, the secret value and
 * getJson's body through PushClient. Only 204 reports pushRegisterSuccess, and a 307 or 308
 * repeats the request at the Location host. A 403 error body is examined to tell wrong central
 * type, disabled notifications or plain failure apart, and a 404 gives pushRegisterNotFound. Any
 * other code, exception or transport failure gives pushRegisterUnexpectedFail, and
 * NotificationSynchronize maps these callbacks to messages.
 */
package pl.bralelix.satellites.notify;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.satellites.notify.client.PushClient;
import pl.bralelix.satellites.notify.handler.RegisterPushHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PushServerRegistrationAT extends PushServerAT<RegisterPushHandler> {

    private static final Logger logger = LoggerFactory.getLogger(PushServerRegistrationAT.class.getName());

    public PushServerRegistrationAT(RegisterPushHandler handler) {
        super(handler);
    }

    @Override
    void sendMessage(HttpUrl url, final DataForPushConfiguration data) {
        logger.info("Notifications registration on server");

        final Retrofit retrofit = getDefaultRetrofit(url);
        final PushClient service = retrofit.create(PushClient.class);
        final Call<JsonObject> call = service.registerOnPushServer(data.getDeviceId().getFilledValue(), data.getSecretId().getValue(), data.getJson());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(final Call<JsonObject> call, Response<JsonObject> response) {
                logger.info("Server response code: {}", response.code());

                try {
                    int code = response.code();
                    // Only 204 means success; a 200 reaches the last branch as an unknown response
                    // code.
                    if (code == SUCCESS) {
                        handler.pushRegisterSuccess(data);
                    } else if (code == REDIRECT_TEMP || code == REDIRECT_PERM) {

                        final String redirectURL = response.headers().get("Location");
                        if (redirectURL != null) {
                            final HttpUrl url = HttpUrl.parse(redirectURL);
                            sendMessage(buildUrl(url.host()), data);

                        } else {
                            throw new NullPointerException("redirectURL is null");
                        }

                    } else if (code == FAIL) {
                        // the error body can be read only once
                        final String body = response.errorBody().string();
                        try {
                            final Gson gson = new Gson();
                            final JsonObject json = gson.fromJson(body, JsonObject.class);
                            // The central type is checked before the enabled flag. A body with
                            // pushEnabled false and another central type reports wrong central
                            // type, not disabled.
                            final boolean pushEnabled = json.get("pushEnabled").getAsBoolean();
                            final String centralType = json.get("centralType").getAsString();
                            if (!PushConfiguration.getCentralType().toString().equals(centralType)) {
                                handler.pushRegisterWrongCentralType(data);
                            } else if (!pushEnabled) {
                                handler.pushRegisterDisabled(data);
                            } else {
                                handler.pushRegisterFail(data);
                            }

                        } catch (Exception e) {
                            logger.error("Exception when reading body of response ", e);
                            // Fallback when the body is not JSON or lacks the keys, using plain
                            // substring tests. A body that does not contain the local central type
                            // name counts as wrong type; otherwise any "false" anywhere counts as
                            // disabled.
                            if (!body.contains(PushConfiguration.getCentralType().toString())) {
                                handler.pushRegisterWrongCentralType(data);
                            } else if (body.contains("false")) {
                                handler.pushRegisterDisabled(data);
                            } else {
                                // central type matches and push is not disabled, so the cause is unknown
                                handler.pushRegisterUnexpectedFail(data, body, e);
                            }

                        }
                    } else if (code == NOT_FOUND) {
                        // Id was not found in database in push server
                        handler.pushRegisterNotFound(data);
                    } else {
                        // No exception exists in this case, so the throwable passed on is null.
                        handler.pushRegisterUnexpectedFail(data, "Unknown response code: " + response.code(), null);
                    }
                } catch (Exception e) {
                    logger.error("Exception when reading response", e);
                    // Also catches a failed read of the error body and a missing Location header.
                    handler.pushRegisterUnexpectedFail(data, e.getMessage(), e);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logger.info("Failure:", t);
                // Transport failures keep the handler's Throwable so the subclass can show it.
                handler.pushRegisterUnexpectedFail(data, t.getMessage(), t);
            }
        });
    }
}
