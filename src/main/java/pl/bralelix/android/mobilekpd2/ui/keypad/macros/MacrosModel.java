/*
 * Keeps one module's macros in a MacroFileManager backed by an app-private file named by the
 * store. The constructor loads and parses that file with the app password and the store's
 * language. When the communication controller reports the listened state for the same module, the
 * model subscribes to macro changes. Each change copies the downloaded macro bytes into the file,
 * saves it and notifies the Runnable listeners. Queries read the parsed macros, while import,
 * password change and forget rewrite the stored data.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import java8.util.Optional;
import java8.util.function.Supplier;
import java8.util.stream.StreamSupport;

import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController;
import pl.bralelix.android.mobilekpd2.ui.keypad.NoDataException;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.events.NativeMacrosChangeEvent;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.NativeMacro;
import pl.bralelix.integra.model.NativeMacros;

public class MacrosModel implements IMacrosModel {

	private static final String TAG = MacrosModel.class.getSimpleName();

	private MacroFileManager macroFileManager;
	/**
	 * Queried afresh at each use, so language, source and local id follow whatever store the
	 * supplier currently returns.
	 */
	private final Supplier<IMacroStore> macroStore;
	private final ICommunicationControllerManager ethmControllerManager;

	/**
	 * A copy-on-write set stores duplicate Runnables once, and onChange iterates a snapshot, so
	 * listeners can add or remove themselves while being notified.
	 */
	private CopyOnWriteArraySet<Runnable> listeners = new CopyOnWriteArraySet<>();

	/**
	 * Also a Supplier, so parsing and saving use the password current at that moment rather than
	 * one captured at construction.
	 */
	private Supplier<String> appPassword;

	public MacrosModel(final Supplier<IMacroStore> macroStore,
			final Context context, final Supplier<String> appPassword,
			final ICommunicationControllerManager ethmControllerManager) {
		this.macroStore = macroStore;
		this.ethmControllerManager = ethmControllerManager;
		this.appPassword = appPassword;
		// Resolves the store's file name inside the app's private files directory via
		// Context.getFileStreamPath.
		File file = context.getFileStreamPath(macroStore.get()
				.getMacroFileName());
		try {
			macroFileManager = MacroFileManager.create(file, appPassword.get());
			macroFileManager.tryParse(CharacterConverter.create(macroStore.get().getLang()));
			Log.d(TAG, "macros loaded");
		} catch (IOException ex) {
			// A read failure is only logged, and a NoDataException means there is nothing to parse
			// yet; in both cases construction continues and the state listener below is still
			// registered.
			Log.e(TAG, ex.getMessage(), ex);
		} catch (NoDataException ex) {
			// ignored
		}

		ethmControllerManager.addStateListener(state -> {
            final ICommunicationController controller = ethmControllerManager
                    .getController();

            // state 5: controller connected and ready; listen for macros of this module only
            if (state.getStateInt() == 5
                    && controller.getProfile().getLocalId() == macroStore
                    .get().getLocalId()) {
                // Registers a macros listener on this module's communication module; each change
                // event copies its raw macros data into the file manager and persists it.
                controller.getCommunicationModule().addMacrosChangeListener(
                        event -> {
                            CommunicationModuleModel ethm = (CommunicationModuleModel) event
                                    .getSource();
                            List<NativeMacros> macros = ethm.getMacros();
                            assert macros != null;
                            try {
                                macroFileManager.setMacrosData(ethm
                                        .getMacrosData());
                                macroFileManager.save();
                                Log.d(TAG, "macros downloaded");
                            } catch (MacroFileManager.InvalidData ignored) {
                                Log.v(TAG, ignored.getMessage(), ignored);
                                // nothing needs to be done
                            } catch (IOException ex) {
                                Log.e(TAG, ex.getMessage(), ex);
                                Crashlytics.getInstance().core
                                        .logException(ex);
                            }
                            onChange();
                        });
            }
        });
	}

	@Override
	public boolean arePresentData() {
		// True whenever raw bytes are held, even if they failed to parse; areDataValid instead
		// requires parsed groups.
		return macroFileManager.getByteData() != null;
	}

	@Override
	public boolean areDataValid() {
		return macroFileManager.getMacros() != null;
	}

	@Override
	public NativeMacros[] getMacros() {
		return macroFileManager.getMacros();
	}

	@Override
	public boolean isOneAutoRunnableInGroup(int groupNum) {
		// True only for a group holding exactly one macro with its autorun flag set; a group of
		// two macros gives false even if both are autorun.
		return getMacros()[groupNum].getCount() == 1
				&& getMacros()[groupNum].getMacros().get(0).isAutorun();
	}

	@Override
	public void passwordChanged(final NativeMacro macro) throws IOException {
		Log.d(TAG, "passwordChanged()");
		try {
			// With no stored data the NoDataException is swallowed; only an IOException reaches
			// the caller.
			macroFileManager.passwordChanged(macro);
		} catch (NoDataException ex) {
			// ignored
		}
	}

	@Override
	public void passwordChanged(String oldPassword) throws IOException {
		Log.d(TAG, "passwordChanged(String)");
		try {
			// Re-parses with the current language converter, then saves passing the password that
			// appPassword returns now.
			macroFileManager.tryParse(CharacterConverter.create(macroStore.get().getLang()));
			macroFileManager.save(appPassword.get());
		} catch (NoDataException e) {
			// ignored
		}
	}

	@Override
	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	@Override
	public void removeChangeListener(Runnable listener) {
		listeners.remove(listener);
	}

	@Override
	public void forgetData() {
		Log.d(TAG, "forgetData()");
		try {
			// Clears the stored bytes and saves; Optional.ofNullable below then clears the
			// communication module's macros only when getController returns a controller.
			macroFileManager.setMacrosData(null);
			macroFileManager.save();
		} catch (MacroFileManager.InvalidData ignored) {
			// nothing has to be done
		} catch (IOException ex) {
			Crashlytics.getInstance().core.logException(ex);
			Log.e(TAG, ex.getMessage(), ex);
		}
		Optional.ofNullable(ethmControllerManager.getController())
				.ifPresent(
						c -> c.getCommunicationModule().setMacros(null));
	}

	@Override
	public boolean needDownloadMacros() {
		// Only source 0 with no parsed macros asks for a download: source 0 with getMacros() null
		// gives true, while source 1 gives false even when there are no macros.
		boolean needed = macroStore.get().getMacroSource() == 0 && getMacros() == null;
		Log.d(TAG, "needDownloadMacros(): " + needed);
		return needed;
	}

	@Override
	public void importFromFile(String fileName, String password)
			throws IOException, NoDataException {
		Log.d(TAG, "importFromFile(): " + fileName);
		// The imported file is opened with its own password and parsed first; if either step
		// throws, setMacrosData and save never run, so the current macros stay in place.
		MacroFileManager importedFile = MacroFileManager.create(fileName,
				password);
		importedFile.tryParse(CharacterConverter.create(macroStore.get().getLang()));
		// Only the imported raw bytes are copied over, together with a converter for the store's
		// current language.
		macroFileManager.setMacrosData(importedFile.getByteData(), CharacterConverter.create(macroStore.get().getLang()));
		macroFileManager.save();

	}

	@Override
	public boolean areEmpty() {
		// Empty means every group has a blank name and no macros; the first group with a name or a
		// count above zero ends the loop with false. An array with zero groups also gives true.
		boolean empty = true;
		for (NativeMacros macro : getMacros()) {
			if (!macro.getName().isEmpty() || macro.getCount() > 0) {
				empty = false;
				break;
			}
		}
		return empty;
	}

	private void onChange() {
		// Runs each listener synchronously on the calling thread, which for downloads is the
		// thread that delivers the macros change event.
		StreamSupport.stream(listeners).forEach(listener -> listener.run());
	}
}
