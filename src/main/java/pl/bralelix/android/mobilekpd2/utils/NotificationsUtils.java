/*
 * Keeps the push-notification registration of every stored profile in step with the messaging
 * service in use, and hands out increasing notification ids.
 * updateAllProfilesNotificationsIfNecessary compares the service name saved in shared preferences
 * with the current one and, only when they differ, fetches a token from MessagingService and
 * passes it to updateAllProfilesNotifications. That method marks the profiles model unsynchronised
 * and starts one PushServerRegistrationAT per profile. Each success-type callback marks its
 * profile synchronised, saves the model and stores the current service name, after which the check
 * no longer fires.
 */
package pl.bralelix.android.mobilekpd2.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel;
import pl.bralelix.android.mobilekpd2.services.MessagingService;
import pl.bralelix.satellites.notify.DataForPushConfiguration;
import pl.bralelix.satellites.notify.PushServerRegistrationAT;
import pl.bralelix.satellites.notify.handler.RegisterPushHandler;

public class NotificationsUtils {
	private static final Logger logger = LoggerFactory.getLogger(NotificationsUtils.class);

	/**
	 * Returns the stored counter and saves it plus one, so the first call returns 0; at
	 * Integer.MAX_VALUE the saved value wraps to Integer.MIN_VALUE by int overflow.
	 */
	public static int getNextNotificationId(Context context) {
		int id = SettingsStore.getIntFromSharedPreferences(context,
				"next_notification_id", 0);
		SettingsStore.putIntToSharedPreferences(context, "next_notification_id", id + 1);
		return	id;
	}

	/**
	 * Does nothing when the service is unchanged; a failed token fetch is only printed, and the
	 * returned subscription is dropped, which the CheckResult suppression covers.
	 */
	@SuppressLint("CheckResult")
	public static void updateAllProfilesNotificationsIfNecessary(IntegraApp integraApp) {
		logger.info("updateAllProfilesNotificationsIfNecessary()");
		if (isMessagingServiceChanged(integraApp)) {
			MessagingService.getToken_2(integraApp).subscribe(c -> updateAllProfilesNotifications(integraApp, c), Throwable::printStackTrace);
		}
	}

	public static void updateAllProfilesNotifications(IntegraApp integraApp, @NonNull String messagingServiceToken) {
		logger.info("updateAllProfilesNotifications()");
		ProfilesModel profilesModel = integraApp.getProfilesModel();
		// The whole model is marked unsynchronised before any registration starts; each profile is
		// then flagged on its own in onSucceed.
		profilesModel.setIsSynchronised(false);
		for (final Profile p : profilesModel.getProfiles().values()) {
			DataForPushConfiguration push = DataForPushConfiguration.register(p.getName(),
					messagingServiceToken,
					p.getPushConfiguration(), p.getDeviceId(), p.getId());
			// execute starts the registration without waiting, so the loop ends before any result
			// arrives and callbacks can come in any order, each one saving the whole model.
			new PushServerRegistrationAT(new RegisterPushHandler() {

						@Override
						public void pushRegisterSuccess(DataForPushConfiguration pushConf) {
							onSucceed();
						}

						@Override
						public void pushRegisterDisabled(DataForPushConfiguration pushConf) {
							onSucceed();
						}

						// The server has no registration for this profile, so the local push
						// configuration is cleared before the outcome is treated as a success.
						@Override
						public void pushRegisterNotFound(DataForPushConfiguration pushConf) {
							p.getPushConfiguration().clear();
							onSucceed();
						}

						// Shared by the three success outcomes; one success is enough to save the
						// current service name, even if other profiles later fail.
						private void onSucceed() {
							p.setIsSynchronisedWithNotifyServer(true);
							try {
								profilesModel.save();
								putLastConfiguredMessagingService(integraApp);
							} catch (IOException | SettingsStore.NotInitializedException e) {
								logger.error(e.getMessage(), e);
							}
						}

						// The failure outcomes leave the profile flag and the saved service name
						// unchanged, so unless another profile succeeds the next check will try
						// again.
						@Override
						public void pushRegisterFail(DataForPushConfiguration pushConf) {
						}

						@Override
						public void pushRegisterWrongCentralType(
								DataForPushConfiguration pushConf) {
						}

						@Override
						public void pushRegisterUnexpectedFail(DataForPushConfiguration pushConf, String cause,
								Throwable reason) {
						}
					}
			).execute(push);
		}
	}

	/**
	 * An empty default is returned when nothing is stored yet, which differs from "GMS", so the
	 * first run always counts as changed.
	 */
	private static boolean isMessagingServiceChanged(Context context) {
		final String currentMessagingService = "gms".toUpperCase();
		String lastConfiguredMessagingService = getLastConfiguredMessagingService(context);
		logger.info("currentMessagingService=" + currentMessagingService 
				+ ", lastConfiguredMessagingService="+lastConfiguredMessagingService );
		return !currentMessagingService.equals(lastConfiguredMessagingService);
	}

	private static String getLastConfiguredMessagingService(Context context) {
		return SettingsStore.getFromSharedPreferences(context, 
				"configured_messaging_service", "", false);
	}

	/**
	 * Writes the same upper-case constant that isMessagingServiceChanged compares against.
	 */
	private static void putLastConfiguredMessagingService(Context context) {
		SettingsStore.putToSharedPreferences(context,
				"configured_messaging_service",
				"gms".toUpperCase(), false);
	}
}
