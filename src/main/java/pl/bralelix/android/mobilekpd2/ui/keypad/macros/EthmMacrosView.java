/*
 * Renders one module's macro groups and import states onto an IMacrosLayout. It fills up to four
 * MacroButtons from a NativeMacros array and routes their clicks to the MacrosPresenter by group
 * index. Wait and info messages go through IMacrosViewUtils, and short notices are shown as
 * Toasts. Both showMacros and showNothing end by hiding the importing panel, while the download
 * methods drive it through the utils.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.view.View;
import android.widget.Toast;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.integra.model.NativeMacros;

public class EthmMacrosView implements IMacrosView {

	private final IMacrosLayout layout;

	private IMacrosViewUtils utils;
	/**
	 * Stays null until setPresenter is called; the click lambdas read this field when a click
	 * happens, so a presenter set after showMacros still receives later clicks.
	 */
	private MacrosPresenter presenter;

	public EthmMacrosView(IMacrosLayout layout) {
		this(layout, new MacrosViewUtils(layout));
	}

	/**
	 * Package-private so that IntGsmMacrosView can pass in the same MacrosViewUtils instance it
	 * uses itself.
	 */
	EthmMacrosView(IMacrosLayout layout, IMacrosViewUtils utils) {
		this.layout = layout;
		this.utils = utils;
	}

	@Override
	public void setPresenter(final MacrosPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showMacros(NativeMacros[] groupMacros) {
		// Groups fill in a cascade: array index i goes to button group i+1, and a group is checked
		// only if every earlier one was present. For example, {a, null, c} binds only group 1 and
		// leaves groups 2 to 4 untouched.
		if (groupMacros.length > 0 && groupMacros[0] != null) {
			layout.getGroup1().setMacros(0, groupMacros[0]);
			layout.getGroup1().setOnClickListener( v -> presenter.onMacroGroupClicked(0));
			layout.getGroup1().setClickable(true);

			if (groupMacros.length > 1 && groupMacros[1] != null) {
				layout.getGroup2().setMacros(1, groupMacros[1]);
				layout.getGroup2().setOnClickListener(v -> presenter.onMacroGroupClicked(1));
				layout.getGroup2().setClickable(true);

				if (groupMacros.length > 2 && groupMacros[2] != null) {
					layout.getGroup3().setMacros(2, groupMacros[2]);
					layout.getGroup3().setOnClickListener(v -> presenter.onMacroGroupClicked(2));
					layout.getGroup3().setClickable(true);

					if (groupMacros.length > 3 && groupMacros[3] != null) {
						layout.getGroup4().setMacros(3, groupMacros[3]);
						layout.getGroup4().setOnClickListener(v -> presenter.onMacroGroupClicked(3));
						layout.getGroup4().setClickable(true);
					}
				}
			}
		}
		// Runs whether or not any group was bound, so an empty array still hides the importing
		// panel.
		layout.getImportingLayout().setVisibility(View.GONE);
	}

	@Override
	public void showNothing() {
		// Without this, buttons bound by an earlier showMacros would keep calling
		// presenter.onMacroGroupClicked with their old indices.
		layout.getGroup1().setOnClickListener(null);
		layout.getGroup2().setOnClickListener(null);
		layout.getGroup3().setOnClickListener(null);
		layout.getGroup4().setOnClickListener(null);
		utils.clearMacroButtonTexts();
		utils.setMacroButtonsNotClickable();

		layout.getImportingLayout().setVisibility(View.GONE);

	}

	@Override
	public void showDownloadingModuleVersionInfo() {
		utils.waitFor(R.string.Manipulator_PobieranieWersjiETHM);
		// The version download carries no progress value, so the progress view is forced into
		// indeterminate mode after the wait message is shown.
		if(!layout.getImportingProgress().isIndeterminate()){
			layout.getImportingProgress().setIndeterminate(true);
		}

	}

	@Override
	public void showMacrosUnsupportedInfo() {
		utils.showInfo(R.string.Manipulator_NieaktualnyETHM);
	}

	@Override
	public void showMacrosDownloading(int percentageProgress) {
		utils.waitFor(R.string.Manipulator_ImportowanieMakrEthm, percentageProgress);
	}

	@Override
	public void showMacrosDownloading() {
		utils.waitFor(R.string.Manipulator_ImportowanieMakrEthm);
	}

	@Override
	public void showTerminalModeIssue() {
		// Shows a long toast with the text resolved from the context, unlike showSomeMessage,
		// which shows the caller's string briefly.
		Toast.makeText(layout.getContext(), layout.getContext().getText(R.string.Makra_FunkcjaNiedostepnaDoCzasuWyjsciaZMenu),Toast.LENGTH_LONG).show();
	}

	@Override
	public void showEmptyMacrosInfo() {
		utils.showInfo(R.string.Manipulator_PusteMakra);
	}

	@Override
	public void showSomeMessage(String message) {
		Toast.makeText(layout.getContext(), message, Toast.LENGTH_SHORT).show();
	}


	@Override
	public void showInvalidMacrosInfo() {
		utils.showInfo(R.string.Manipulator_NiepoprawneMakraZEthm);
	}

}
