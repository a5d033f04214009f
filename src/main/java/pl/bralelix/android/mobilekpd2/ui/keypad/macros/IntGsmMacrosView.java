/*
 * Adapts the macros view to another module type by wrapping an EthmMacrosView built on the same
 * layout and the same MacrosViewUtils instance. Group display, clearing, toasts and presenter
 * wiring are delegated to it. The version, download and invalid-data messages use this class's own
 * string resources. The unsupported notice shows nothing.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.integra.model.NativeMacros;

public class IntGsmMacrosView implements IMacrosView {

	private final MacrosViewUtils utils;

	private final IMacrosView view;

	private final IMacrosLayout layout;

	public IntGsmMacrosView(IMacrosLayout layout) {
		// A single utils object is created here and handed to the wrapped view, so messages from
		// this class and from the delegate go through one helper.
		this.utils = new MacrosViewUtils(layout);
		this.view = new EthmMacrosView(layout, utils);
		this.layout = layout;
	}

	@Override
	public void showMacros(final NativeMacros[] macros) {
		view.showMacros(macros);
	}

	@Override
	public void showNothing() {
		view.showNothing();
	}

	@Override
	public void showDownloadingModuleVersionInfo() {
		utils.waitFor(R.string.Manipulator_PobieranieWersjiIntGsm);
		// Uses the same indeterminate switch as EthmMacrosView; only the message resource differs.
		if (!layout.getImportingProgress().isIndeterminate()) {
			layout.getImportingProgress().setIndeterminate(true);
		}

	}

	@Override
	public void showMacrosUnsupportedInfo() {
		// do nothing
	}

	@Override
	public void showMacrosDownloading(final int progress) {
		utils.waitFor(R.string.Manipulator_ImportowanieMakrIntGsm, progress);
	}

	@Override
	public void showMacrosDownloading() {
		utils.waitFor(R.string.Manipulator_ImportowanieMakrIntGsm);
	}

	@Override
	public void showTerminalModeIssue() {
		view.showTerminalModeIssue();
	}

	@Override
	public void showEmptyMacrosInfo() {
		view.showEmptyMacrosInfo();
	}

	@Override
	public void showSomeMessage(final String message) {
		view.showSomeMessage(message);
	}

	@Override
	public void showInvalidMacrosInfo() {
		utils.showInfo(R.string.Manipulator_NiepoprawneMakraZIntGsm);
	}

	@Override
	public void setPresenter(final MacrosPresenter presenter) {
		view.setPresenter(presenter);
	}
}
