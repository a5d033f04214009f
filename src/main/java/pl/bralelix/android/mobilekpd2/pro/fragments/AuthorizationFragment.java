package pl.bralelix.android.mobilekpd2.pro.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import pl.bralelix.android.mobilekpd2.CommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.Keyboard;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IProfilesModel;
import pl.bralelix.android.mobilekpd2.application.IViewTransitionExecutor;
import pl.bralelix.android.mobilekpd2.application.IViewsManager;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.base.activities.NotificationsConfigurationActivity;
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController;
import pl.bralelix.android.mobilekpd2.fragments.ControllerFragment;
import pl.bralelix.android.mobilekpd2.notifications.NotificationsServerHelper;
import pl.bralelix.android.mobilekpd2.utils.ViewController;
import pl.bralelix.android.mobilekpd2.views.ConnectionStateView;
import pl.bralelix.android.mobilekpd2.views.ProgressDialog;
import pl.bralelix.integra.EthmThread;
import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.integra.events.ChangeEvent;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.tasks.TaskSource;

public class AuthorizationFragment extends ControllerFragment implements TaskSource, IViewTransitionExecutor {

	private static final int REQUEST_CODE_NOTIFICATIONS_CONFIGURATION = 0;
	private static final InfoObject USER_INFO = new InfoObject();
	private static final InfoObject REMEMBER_INFO = new InfoObject("?");
	private static final InfoObject LOGIN_INFO = new InfoObject("");
	private final static String TAG = AuthorizationFragment.class.getName();

	private LinearLayout loggedOutView;
	private TextInputLayout codeTextInput;
	private CheckedTextView rememberMeCheckBox;
	private ConnectionStateView connectionStateView;
	private ControlPanel.UserChangeListener userChangeListener;
	private TextView logInOutTextView;
	private ViewController viewController;
	private FragmentHelper fh;
	private CardView logInOutCardView;
	private TextView infoTextView;
	private TextView partitionsInfoTextView;
	private ImageView notificationsIconImageView;
	private final ArrayList<ImageView> activeFilterImageViews = new ArrayList<>();
	private Handler mainHandler;
	private final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
	private IViewsManager viewsManager;
	private IProfilesModel profilesModel;

	@NonNull
	protected CallbackListener parentActivityListener = new DummyCallback();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			parentActivityListener = (CallbackListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement Callbacks");
		}
		fh = new FragmentHelper(getCommunicationControllerManager(), ()-> getActivity());
		IntegraApp app = (IntegraApp)getActivity().getApplication();
		mainHandler = app.getMainHandler();
		viewsManager = app.getViewsManager();
		viewsManager.registerViewTransitionExecutor(this);
		profilesModel = app.getProfilesModel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_authorization, container, false);
		initializeContentView(view);
		initializeProgressLayout(view);
		viewController = new ViewController(this, connectionStateView, new TextView(getContext()), getCommunicationControllerManager());

		USER_INFO.label = getString(R.string.Auth_Uzytkownik);
		REMEMBER_INFO.label = getString(R.string.Auth_ZapamietajMnie);
		LOGIN_INFO.label = getString(R.string.Auth_Zaloguj);
		userChangeListener = new ThisUserChangeListener();
		getCommunicationControllerManager().addUserChangeListener(userChangeListener);
		userChangeListener.stateChanged(null);
		REMEMBER_INFO.details = getCommunicationControllerManager().isStoredUserCode() ? "true" : null;
		setHasOptionsMenu(true);
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		onStateChanged(getCommunicationControllerManager().getState());
	}

	private void initializeContentView(@NonNull View view) {
		loggedOutView = (LinearLayout) view.findViewById(R.id.logged_out_view);
		codeTextInput = (TextInputLayout) view.findViewById(R.id.code);
		rememberMeCheckBox = (CheckedTextView) view.findViewById(R.id.remember_me);
		logInOutTextView = (TextView) view.findViewById(R.id.logInOutTextView);
		logInOutCardView = (CardView) view.findViewById(R.id.logInOutCardView);
		CardView notificationsConfigurationCardView = (CardView) view.findViewById(R.id.notificationsConfigurationCardView);
		notificationsConfigurationCardView.setOnClickListener(new NotificationsConfigurationOnClickListener());
		partitionsInfoTextView = (TextView) view.findViewById(R.id.partitionsInfoTextView);
		infoTextView = (TextView) view.findViewById(R.id.infoTextView);
		activeFilterImageViews.clear();
		activeFilterImageViews.add((ImageView) view.findViewById(R.id.activeFilter1ImageView));
		activeFilterImageViews.add((ImageView) view.findViewById(R.id.activeFilter2ImageView));
		activeFilterImageViews.add((ImageView) view.findViewById(R.id.activeFilter3ImageView));
		activeFilterImageViews.add((ImageView) view.findViewById(R.id.activeFilter4ImageView));
		activeFilterImageViews.add((ImageView) view.findViewById(R.id.activeFilter5ImageView));
		activeFilterImageViews.add((ImageView) view.findViewById(R.id.activeFilter6ImageView));
		activeFilterImageViews.add((ImageView) view.findViewById(R.id.activeFilter7ImageView));
		notificationsIconImageView = (ImageView) view.findViewById(R.id.iconImageView);
		invalidateCardView();
		codeTextInput.setErrorEnabled(true);
		rememberMeCheckBox.setOnClickListener(view1 -> {
			Checkable c = (Checkable) view1;
			c.toggle();
		});
		logInOutCardView.setOnClickListener(new LogInOutClickListener());
	}

	private void invalidateActiveFilterImageViews(@NonNull Profile profile, int servicesAvailability) {
		if (servicesAvailability == ConnectionResult.SUCCESS && EventResources.ForNotifications.isAnyActive(profile.getPushConfiguration().eventClasses)) {
			ArrayList<Integer> sortedList = new ArrayList<>(profile.getPushConfiguration().eventClasses);
			EventResources.ForNotifications.removeNonFirstLevelEventClassCodes(sortedList);
			Collections.sort(sortedList);

			for (int i = 0; i < activeFilterImageViews.size(); i++) {
				ImageView activeFilterImageView = activeFilterImageViews.get(i);
				if (i < sortedList.size()) {
					int eventClass = sortedList.get(i);
					Integer color = EventResources.ForNotifications.getRgbColor(eventClass, getContext());
					if (color != null) {
						activeFilterImageView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
						Drawable drawable = EventResources.ForNotifications.getDrawable(eventClass, getContext());
						activeFilterImageView.setImageDrawable(drawable);
					}
				} else {
					activeFilterImageView.getBackground().setColorFilter(null);
					activeFilterImageView.setImageDrawable(null);
				}
			}
		} else {
			for (ImageView imageView : activeFilterImageViews) {
				imageView.setImageDrawable(null);
				imageView.getBackground().setColorFilter(null);
			}
		}
	}

	@NonNull
	private String getConfiguredPartitionsInfo() {
		ICommunicationController controller = getCommunicationControllerManager().getController();
		Set<Integer> configuredPartitions = Collections.unmodifiableSet(controller.getProfile().getPushConfiguration().partitionNumbers);
		if (configuredPartitions.size() == 0) {
			return getString(R.string.Pushe_BrakStref);
		} else {
			Set<Integer> userPartitions = StreamSupport.stream(controller.getControlPanel().getUserPartitions()).map(PartitionModel::getNumber).collect(Collectors.toSet());
			for (Integer partitionNumber : configuredPartitions) {
				if (!userPartitions.contains(partitionNumber)) {
					return getString(R.string.Pushe_StrefyInnegoUzytkownika);
				}
			}
			return configuredPartitions.size() == userPartitions.size() ? getString(R.string.Pushe_WszystkieStrefy) : getString(R.string.Pushe_WybraneStrefy);
		}
	}

	final void invalidateView() {
		if (codeTextInput != null) {
			EditText editText = codeTextInput.getEditText();
			UserModel.LoggedUser user = getCommunicationControllerManager().getUser();

			if (user.isLogged()) {
				if (!parentActivityListener.isWaitingForAuth()) {
					connectionStateView.stop('\b');
					loggedOutView.setVisibility(View.GONE);
					logInOutTextView.setText(R.string.Auth_Wyloguj);
					setStartDrawableForTextView(logInOutTextView, R.drawable.logout);
					if (editText != null) {
						editText.setText("");
					}
				}
			} else if (user.isWaitingForAuth()) {
				validateViewForLogging();
			} else {
				loggedOutView.setVisibility(View.VISIBLE);
				logInOutTextView.setText(R.string.Auth_Zaloguj);
				setStartDrawableForTextView(logInOutTextView, R.drawable.login);

				connectionStateView.stop('\b');
				if (connectionStateView.isStopped()
						&& getCommunicationControllerManager().isConnected()
						&& !getCommunicationControllerManager().isStoredUserCode()) {
					if (editText != null) {
						editText.requestFocus();
						editText.setOnEditorActionListener((v, actionId, event) -> {
							if (v.getVisibility() == View.VISIBLE) {
								logInOutCardView.performClick();
								return true;
							}
							return false;
						});
					}
					codeTextInput.setError(USER_INFO.details);
					codeTextInput.setEnabled(true);
					showKeyboard();
				} else {
					hideKeyboardAndDisableInput();
				}
			}
			invalidateCardView();
		}
	}

	private void setStartDrawableForTextView(@NonNull TextView textView, @DrawableRes int drawableRes) {
		Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		if (Build.VERSION.SDK_INT >= 17) {
			textView.setCompoundDrawablesRelative(drawable, null, null, null);
		} else {
			textView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	final void invalidateCardView() {
		int servicesAvailability = apiAvailability.isGooglePlayServicesAvailable(getContext());
		Profile profile = getCommunicationControllerManager().getController().getProfile();
		invalidateActiveFilterImageViews(profile, servicesAvailability);
		if (servicesAvailability == ConnectionResult.SUCCESS && EventResources.ForNotifications.isAnyActive(profile.getPushConfiguration().eventClasses)) {
			notificationsIconImageView.setVisibility(View.GONE);
			infoTextView.setVisibility(View.GONE);
			if (!getCommunicationControllerManager().isUserLoggedIn()) {
				partitionsInfoTextView.setText(R.string.Pushe_AktywnePowiadomienia);
			} else {
				partitionsInfoTextView.setText(getConfiguredPartitionsInfo());
			}
			partitionsInfoTextView.setVisibility(View.VISIBLE);
		} else {
			notificationsIconImageView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.Pushe_NieaktywnePowiadomienia);
			partitionsInfoTextView.setVisibility(View.GONE);
			infoTextView.setVisibility(View.VISIBLE);
		}
	}

	private void showKeyboard() {
		Context context = getContext();
		if (context != null) {
			Keyboard.hide(context, codeTextInput.getWindowToken());
			Keyboard.toggle(context);
		}
	}

	private void initializeProgressLayout(View view) {
		connectionStateView = (ConnectionStateView) view.findViewById(R.id.progress_layout);
		if (getCommunicationControllerManager().getUser().isWaitingForAuth()) {
			connectionStateView.startIndeterminate('\b');
			hideKeyboardAndDisableInput();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (!getCommunicationControllerManager().isStopped()) {
			getCommunicationControllerManager().removeUserChangeListener(userChangeListener);
		}
	}

	@Override
	public void onStateChanged(ICommunicationControllerManager.State newState) {
		switch (newState.getStateInt()) {
			case 0:
			case 1:
			case 2:
				fh.runOnUiThread(() -> {
					hideKeyboardAndDisableInput();
					connectionStateView.startIndeterminate('\u0001');
				});
				break;
			case 3:
				fh.runOnUiThread(() -> {
					hideKeyboardAndDisableInput();
					viewController.showBusyAndReconnectingInfo();
				});
				break;
			case 5:
			case 8:
				fh.runOnUiThread(() -> {
					connectionStateView.stop('a');
					invalidateView();
				});
				break;
			case 4:
				fh.runOnUiThread(() -> {
					hideKeyboardAndDisableInput();
					connectionStateView.startIndeterminate('\u0080');
				});
				break;
			case 6:
				fh.runOnUiThread(() -> {
					connectionStateView.stop('a');
				});
				break;
			case 11:
				fh.runOnUiThread(() -> {
					hideKeyboardAndDisableInput();
					connectionStateView.startIndeterminate('\u0100');
				});

				break;
			case 9:
				onError(newState.getInfoState());
				break;
		}
	}

	private void onError(EthmThread.InfoState currentState) {
		fh.runOnUiThread(() -> {
			hideKeyboardAndDisableInput();
			if (CommunicationControllerManager.shouldReconnect(currentState)) {
				viewController.showErrorAndReconnectingInfo();
			} else {
				viewController.showError();
			}
		});
	}

	protected void hideKeyboardAndDisableInput() {
		Optional.ofNullable(getContext()).ifPresent(context -> Keyboard.hide(context, codeTextInput
				.getWindowToken()));
		codeTextInput.setEnabled(false);
	}

	protected void showKeyboardAndEnableInput() {
		showKeyboard();
		codeTextInput.setEnabled(true);
		EditText editText = codeTextInput.getEditText();
		if (editText != null) {
			editText.requestFocus();
			editText.requestFocusFromTouch();
		}
	}

	private void validateViewForLogging() {
		hideKeyboardAndDisableInput();
		codeTextInput.setError("");
		connectionStateView.startIndeterminate('\b');
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_NOTIFICATIONS_CONFIGURATION:
				fh.runOnUiThread(this::invalidateView);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDetach() {
		viewsManager.unregisterViewTransitionExecutor(this);
		super.onDetach();
		parentActivityListener = new DummyCallback();
	}

	private static class DummyCallback implements CallbackListener {
		@Override
		public boolean isWaitingForAuth() {
			return false;
		}

		@Override
		public void onSettingsNotInitialized(@NonNull Throwable e) {
		}
	}

	private static class InfoObject {
		private String label;
		private String details;

		InfoObject() {
			this("-", "-");
		}

		InfoObject(String label) {
			this(label, "-");
		}

		InfoObject(String label, String details) {
			this.label = label;
			this.details = details;
		}

		public String getLabel() {
			return label;
		}
	}

	class ThisUserChangeListener implements ControlPanel.UserChangeListener {

		@Override
		public void stateChanged(ChangeEvent changeEvent) {
			fh.runOnUiThread(() -> {
				UserModel.LoggedUser user = getCommunicationControllerManager().getController().getControlPanel().getUser();
				if (user.isLogged()) {
					LOGIN_INFO.label = getString(R.string.Auth_Wyloguj);
					USER_INFO.details = user.getName();
				} else {
					if (user.isWaitingForAuth()) {
						LOGIN_INFO.label = getString(R.string.Auth_Zaloguj);
						hideKeyboardAndDisableInput();
					} else {
						LOGIN_INFO.label = getString(R.string.Auth_Zaloguj);
						USER_INFO.details = user.getErrorMessage();
						showKeyboardAndEnableInput();
					}
				}
				invalidateView();
			});
		}
	}

	private class LogInOutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "LogInOutClickListenerOnClick");
			if (!getCommunicationControllerManager().getUser().isLogged()) {
				EditText editText = codeTextInput.getEditText();
				if (editText != null) {
					String userPass = editText.getText().toString();
					try {
						boolean rememberPass = rememberMeCheckBox.isChecked();
						getCommunicationControllerManager().tryLogin(userPass, rememberPass);
					} catch (InvalidKeyException e) {
						codeTextInput.setError(e.getMessage());
						showKeyboardAndEnableInput();
					} catch (InterruptedException e) {
						Toast.makeText(getContext(), R.string.Auth_CosNieTak, Toast.LENGTH_SHORT).show();
						showKeyboardAndEnableInput();
					} catch (ICommunicationControllerManager.CriticalException e) {
						showKeyboardAndEnableInput();
					} catch (UnsupportedEncodingException e) {
						Crashlytics.getInstance().core.log(Log.ERROR, TAG, "It should never occur. Password is just numbers!");
						Crashlytics.getInstance().core.logException(e);
						showKeyboardAndEnableInput();
					}
				}
			} else {
				getCommunicationControllerManager().tryLogout();
				getCommunicationControllerManager().forgetPassword();
			}
		}
	}

	class NotificationsConfigurationOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int servicesAvailability = apiAvailability.isGooglePlayServicesAvailable(getContext());
			if (servicesAvailability == ConnectionResult.SUCCESS) {
				Profile profile = getCommunicationControllerManager().getController().getProfile();
				if (!getCommunicationControllerManager().isUserLoggedIn()) {
					if (profile.isSynchronisedWithNotifyServer() && !EventResources.ForNotifications.isAnyActive(profile.getPushConfiguration().eventClasses)) {
						new AlertDialog.Builder(getContext(), R.style.myDialogTheme)
								.setTitle(R.string.Pushe_KonfiguracjaPowiadomien)
								.setMessage(R.string.Pushe_AbySkonfigurowacPowiadomieniaPotrzebnaAutoryzacja)
								.setCancelable(true)
								.show();
					} else {
						new AlertDialog.Builder(getContext(), R.style.myDialogTheme)
								.setTitle(R.string.Pushe_KonfiguracjaPowiadomien)
								.setMessage(R.string.Pushe_CzyChceszWylaczycPowiadomienia)
								.setPositiveButton(android.R.string.ok, new OnDisableNotificationsClickListener(profile))
								.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
								.show();
					}
				} else {
					UserModel.LoggedUser user = getCommunicationControllerManager().getUser();
					if (user.getPermissionsSet().contains(UsersPermissions.EVNT_LOG_REVIEW)) {
						viewsManager.requestView(AppView.NOTIFICATIONS_CONFIGURATION);
					} else {
						if (profile.isSynchronisedWithNotifyServer() && !EventResources.ForNotifications.isAnyActive(profile.getPushConfiguration().eventClasses)) {
							new AlertDialog.Builder(getContext(), R.style.myDialogTheme)
									.setTitle(R.string.Pushe_KonfiguracjaPowiadomien)
									.setMessage(R.string.Pushe_BrakUprawnienDoCzytaniaZdarzen)
									.setCancelable(true)
									.show();
						} else {
							new AlertDialog.Builder(getContext(), R.style.myDialogTheme)
									.setTitle(R.string.Pushe_KonfiguracjaPowiadomien)
									.setMessage(MessageFormat.format("{0}. {1}", getString(R.string.Pushe_BrakUprawnienDoCzytaniaZdarzen), getString(R.string.Pushe_CzyChceszWylaczycPowiadomienia)))
									.setCancelable(true)
									.setPositiveButton(android.R.string.ok, new OnDisableNotificationsClickListener(profile))
									.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
									.show();
						}
					}
				}
			} else {
				showServicesIssueDialog(servicesAvailability);
			}
		}

		private class OnDisableNotificationsClickListener implements DialogInterface.OnClickListener {
			private final Profile profile;

			OnDisableNotificationsClickListener(@NonNull Profile profile) {
				this.profile = profile;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					profile.getPushConfiguration().clear();
					profilesModel.save();
					NotificationsServerHelper notificationsServerHelper = new NotificationsServerHelper(new Profile[]{profile}, getContext());
					notificationsServerHelper.trySyncWithNotificationsServer(getContext(), new NotificationsServerHelper.BasicCallback() {
						private final ProgressDialog waitingDialog = new ProgressDialog(getActivity(), R.style.myDialogTheme);

						@Override
						public void onStart() {
							dialog.dismiss();
							waitingDialog.setCancelable(false);
							waitingDialog.setIndeterminate(true);
							waitingDialog.setTitle(R.string.Pushe_SynchronizowanieUstawienNotyfikacji);
							waitingDialog.show();
						}

						@Override
						public void onFinished(@NonNull final HashMap<Integer, NotificationsServerHelper.ServerAsyncTask.Result> results) {
							waitingDialog.dismiss();
							final NotificationsServerHelper.ServerAsyncTask.Result taskResult = results.get(0);
							if (taskResult != null) {
								final NotificationsServerHelper.ServerAsyncTask.ResultByProfile profileResult = taskResult.resultByClientData.get(profile);
								if (profileResult == null) {
									Crashlytics.getInstance().core.logException(new NullPointerException("profileResult is null"));
								} else {
									switch (profileResult.resultCode) {
										case -1:
											Throwable throwable = profileResult.throwable;
											Log.e(TAG, throwable.getMessage(), throwable);
											// an error is reported to the user like a failed connection
										case 0:
											profile.setIsSynchronisedWithNotifyServer(false);
											new AlertDialog.Builder(getContext(), R.style.myDialogTheme)
													.setTitle(R.string.Pushe_BrakPolaczenia)
													.setMessage(getContext().getString(R.string.Pushe_NiezdolnyDoPolaczeniaZSerwerem))
													.show();
											break;
										case 1:
										case 2:
										case 4:
											onSuccess();
											break;
									}
								}
							} else {
								onSuccess();
							}
							try {
								profilesModel.save();
							} catch (SettingsStore.NotInitializedException | IOException e) {
								parentActivityListener.onSettingsNotInitialized(e);
							}
							invalidateView();
						}

						private void onSuccess() {
							Toast.makeText(getContext(), R.string.Pushe_SukcesWyrejestrowania, Toast.LENGTH_SHORT).show();
							profile.setIsSynchronisedWithNotifyServer(true);
						}
					});
				} catch (SettingsStore.NotInitializedException | IOException e) {
					parentActivityListener.onSettingsNotInitialized(e);
				}
			}
		}
	}

	public interface CallbackListener {
		boolean isWaitingForAuth();

		void onSettingsNotInitialized(@NonNull Throwable e);
	}

	private void showServicesIssueDialog(int servicesAvailability) {
		String message;
		switch (servicesAvailability) {
			case ConnectionResult.SERVICE_MISSING:
				message = getString(R.string.EdycjaProfilu_BrakGooglePlayServices);
				break;
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				message = getString(R.string.EdycjaProfilu_WymaganaAktualizacjaGooglePlayServices);
				break;
			case ConnectionResult.SERVICE_DISABLED:
				message = getString(R.string.EdycjaProfilu_ZablokowaneGooglePlayServices);
				break;
			case ConnectionResult.SERVICE_INVALID:
				message = getString(R.string.EdycjaProfilu_NiepoprawneGooglePlayServices);
				break;
			case ConnectionResult.SERVICE_UPDATING:
				message = apiAvailability.getErrorString(servicesAvailability);
				mainHandler.postDelayed(()-> invalidateCardView(), TimeUnit.SECONDS.toMillis(1));
				break;
			default:
				return;
		}
		new AlertDialog.Builder(getContext(), R.style.myDialogTheme)
				.setMessage(message)
				.setCancelable(true)
				.show();
	}

	@Override
	public void onViewTransition(AppView oldView, AppView newView) {
		if (newView.equals(AppView.NOTIFICATIONS_CONFIGURATION)) {
			startActivityForResult(new Intent(getActivity(), NotificationsConfigurationActivity.class), REQUEST_CODE_NOTIFICATIONS_CONFIGURATION);
		}
	}
}
