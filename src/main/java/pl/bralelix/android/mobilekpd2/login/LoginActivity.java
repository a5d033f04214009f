/*
 * Gates entry to the app behind a password or a biometric prompt, then routes to the next screen.
 * onCreate records an optional target activity from the launching intent, and
 * initLoginViewsAndLogic wires the buttons. Both the typed password and the biometric path end in
 * tryLogin, which checks the password through PasswordHelper and, on success, calls onLogin. A
 * successful password login stores the password under "app_password", and the biometric path
 * replays that stored value on later starts. After three wrong passwords the factory-settings
 * button appears, and a confirmed reset leads back to SplashActivity.
 */
package pl.bralelix.android.mobilekpd2.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.databinding.DataBindingUtil;

import io.noties.debug.Debug;

import java.util.Optional;

import java.security.InvalidKeyException;
import java.util.Map;

import pl.bralelix.android.mobilekpd2.Keyboard;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.Restore;
import pl.bralelix.android.mobilekpd2.activities.ProfileEditActivity;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfileStore;
import pl.bralelix.android.mobilekpd2.databinding.ActivityLoginBinding;
import pl.bralelix.android.mobilekpd2.splash.SplashActivity;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.android.mobilekpd2.utils.BiometricUtils;
import pl.bralelix.android.mobilekpd2.utils.Localization;
import pl.bralelix.android.mobilekpd2.utils.MainThreadExecutor;
import pl.bralelix.android.mobilekpd2.views.PasswordHelper;

public class LoginActivity extends AppCompatActivity {

    /**
     * Intent extra keys that a caller uses to name the activity to open after login, along with
     * its action and extras; each key is prefixed with this class's name.
     */
    public static class Extra {
        public static final String CALL_ME_ON_FINISH = LoginActivity.class.getName() + "callMeOnFinish";
        public static final String CALL_ME_ON_FINISH_ACTION = LoginActivity.class.getName() + "callMeOnFinishAction";
        public static final String CALL_ME_ON_FINISH_ARGS = LoginActivity.class.getName() + "callMeOnFinishArgs";
    }

    private Optional<Class<Activity>> viewToCall = Optional.empty();
    @Nullable
    private String viewToCallAction;
    @Nullable
    private Bundle viewToCallArgs;

    /**
     * Counts wrong passwords for this activity instance and is never reset, so only the third
     * failure reveals the factory-settings button.
     */
    private int passwordFailsCount;

    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and before the content view is set, so it comes ahead of
        // any view creation.
        Localization.INSTANCE.assureCorrectAppLanguage(this);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);

        // The action and args are read only when a target class is given; otherwise they stay null
        // and onLogin picks the screen from the profile count.
        viewToCall = Optional.ofNullable((Class) getIntent().getSerializableExtra(Extra.CALL_ME_ON_FINISH));
        if (viewToCall.isPresent()) {
            viewToCallAction = getIntent().getStringExtra(Extra.CALL_ME_ON_FINISH_ACTION);
            viewToCallArgs = getIntent().getBundleExtra(Extra.CALL_ME_ON_FINISH_ARGS);
        }

        initLoginViewsAndLogic();
    }



    /**
     * Returns without prompting when biometrics are unsupported. On success the stored
     * "app_password" is fed to tryLogin, so this path can log in only once a typed password has
     * been saved; errors are shown in a toast.
     */
    private void authenticateUser(View v) {
        if (!BiometricUtils.isBiometricSupported(this))
            return;

        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.Biometric_Title)).setSubtitle(getString(R.string.Biometric_Subtitle))
                .setDescription(getString(R.string.Biometric_Description)).setNegativeButtonText(getString(R.string.Biometric_Cancel)).build();

        BiometricPrompt biometricPrompt = new BiometricPrompt(LoginActivity.this, new MainThreadExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                Toast.makeText(LoginActivity.this, getString(R.string.Biometric_AuthError) + " " + errString, Toast.LENGTH_LONG).show();
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The stored password is null if none was ever saved, and then nothing happens.
                final String pass = SettingsStore.getFromSharedPreferences(LoginActivity.this, "app_password", null, true);
                if (pass != null)
                    tryLogin(pass);
            }
        });
        biometricPrompt.authenticate(promptInfo);
    }

    private void initLoginViewsAndLogic() {
        // Factory reset runs only after confirmation: the profile store is nulled, PasswordHelper
        // resets the settings, and onFactorySettings restores and restarts from the splash screen.
        binding.factorySettingsFlatButton.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.Ustawienia_CzyNaPewnoPrzywrocicUstawieniaFabryczne)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    IntegraApp.getInstance().getProfilesModel().setNullProfileStoreTEMP();

                    new PasswordHelper().factorySettings(LoginActivity.this);

                    onFactorySettings();
                })
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(true)
                .show());

        binding.buttonTouchid.setOnClickListener(this::authenticateUser);
        binding.nextImageView.setOnClickListener(view -> tryLogin(binding.passwordEditText.getText().toString()));
        // Enter in the password field acts as a click on the next button, so both inputs share one
        // login call.
        binding.passwordEditText.setOnKeyListener(new Keyboard.OnEnterKeyListener() {
            @Override
            protected void onEnterKey(View v) {
                binding.nextImageView.performClick();
            }
        });
        // Without biometric support or a saved password, the biometric button is hidden and the
        // keyboard is shown for typing; otherwise the prompt opens at once.
        if (!BiometricUtils.isBiometricSupported(this) || SettingsStore.getFromSharedPreferences(this, "app_password", null, true) == null) {
            binding.buttonTouchid.setVisibility(View.GONE);
            Keyboard.show(getWindow());
        } else {
            binding.buttonTouchid.setVisibility(View.VISIBLE);
            authenticateUser(binding.buttonTouchid);
        }
    }

    /**
     * PasswordHelper.tryLogin signals a wrong password with InvalidKeyException, which skips both
     * saving the password and onLogin.
     */
    private void tryLogin(String password) {
        try {
            new PasswordHelper().tryLogin(LoginActivity.this, password);

            // The first successful password is saved and never overwritten here, and that saved
            // value is what enables the biometric button on later starts.
            if (SettingsStore.getFromSharedPreferences(this, "app_password", null, true) == null) {
                SettingsStore.putToSharedPreferences(this, "app_password", password, true);
            }

            onLogin();
        } catch (InvalidKeyException e) {
            passwordFailsCount++;
            binding.passwordEditText.setError(getString(R.string.BledneHaslo));
			// Equality rather than >= makes the button visible once, at the third failure; it
			// simply stays visible after that.
			if (passwordFailsCount == 3) {
			    binding.factorySettingsFlatButton.setVisibility(View.VISIBLE);
			}
        }
    }

    private void restoreTEMP() {
        IntegraApp.getInstance().getProfilesModel().setNullProfileStoreTEMP();

        Restore r = new Restore();
        r.restore(this);
    }

    private void onLogin() {
        try {
            // A failed refresh is only logged, and navigation still goes ahead with whatever
            // profiles the model holds.
            IntegraApp.getInstance().getProfilesModel().refreshTEMP();
        } catch (SettingsStore.NotInitializedException | InvalidKeyException | ProfileStore.InitializationException e) {
            Debug.e(e);
        }

        if (viewToCall.isPresent()) {
            // replaceExtras swaps in the caller's bundle as the whole set of extras; the action
            // may be null.
            startActivity(new Intent(this, viewToCall.get())
                    .setAction(viewToCallAction)
                    .replaceExtras(viewToCallArgs));
            finish();

        } else {
            Map<Integer, Profile> profiles = IntegraApp.getInstance().getProfilesModel().getProfiles();
            // Example: with no profiles the profile editor opens; with exactly one, say key 5,
            // MainActivity opens with CONNECT_SOME_PROFILE and localId 5; with two or more, the
            // systems view opens.
            if (profiles.size() == 0) {
                startActivity(new Intent(this, ProfileEditActivity.class));
            } else if (profiles.size() == 1) {
                startActivity(new Intent(this, MainActivity.class)
                        .putExtra("action", MainActivity.Action.CONNECT_SOME_PROFILE.name())
                        .putExtra("localId", profiles.keySet().iterator().next()));
            } else {
                startActivity(new Intent(this, MainActivity.class)
                        .putExtra("action", MainActivity.Action.SYSTEMS_VIEW.name()));
            }
            finish();
        }
    }

    /**
     * restoreTEMP nulls the profile store again and runs Restore before the app restarts from
     * SplashActivity, and this activity is finished.
     */
    private void onFactorySettings() {
        restoreTEMP();
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }


}
