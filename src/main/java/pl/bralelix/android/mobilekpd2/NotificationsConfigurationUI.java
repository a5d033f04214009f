/*
 * Builds a notification settings screen for one profile: a two-page filter UI for event classes
 * and partitions, stacked above MAC and ID fields that are shown unless onlyFilters is set. The
 * filter pages read and write the profile's push configuration through a callback, and typed MAC
 * and ID text is stored in editedMac and editedId. onAccept validates those values, then lets the
 * filter UI accept, passes MAC and ID to the caller in direct mode and signals acceptance, or
 * reports a message and marks faulty fields. The partition list appends a header and dimmed
 * offline partitions.
 */
package pl.bralelix.android.mobilekpd2;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.pro.SettingEventsFilterUi;
import pl.bralelix.android.mobilekpd2.utils.Regexes;
import pl.bralelix.android.mobilekpd2.utils.RegularHexTextWatcher;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.model.ControlPanelElement;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.satellites.DeviceId;
import pl.bralelix.satellites.MacDeviceId;
import pl.bralelix.satellites.notify.PushConfiguration;

public class NotificationsConfigurationUI {
	private PartitionsAndEventClassesUI partitionsAndEventClassesUI;
	private RelativeLayout layout;
	private Profile profile;
	private EditText idEditText, macEditText;
	private static final char ID_SEPARATOR = ' ';
	private static final char MAC_SEPARATOR = ':';
	/**
	 * Current MAC and ID text, seeded from the profile in the constructor, so validation has
	 * values even before any edit or without the edit fields.
	 */
	private String editedMac;
	private String editedId;

	/**
	 * Connects the filter pages to the profile's push configuration: the query methods test
	 * membership, and the apply methods clear the collection and refill it with the filter's
	 * selection.
	 */
	private static class MySettingsEventsFilterUiCallback implements SettingEventsFilterUi.Callback
	{
		final PushConfiguration profileConfiguration;

		MySettingsEventsFilterUiCallback(Profile profile)
		{
			profileConfiguration=profile.getPushConfiguration();
		}

		@Override
		public boolean isFilterContainsPartition(int partitionNumber)
		{
			return profileConfiguration.getPartitionNumbers()
					.contains(partitionNumber);
		}

		@Override
		public boolean isFilterContainsEventClass(int eventClass)
		{
			return profileConfiguration.getEventClasses().contains(eventClass);
		}

		@Override
		public void applyPartitionsFilter(@NonNull SettingEventsFilterUi.IFilter.Filter filter )
		{
			profileConfiguration.getPartitionNumbers().clear();
			profileConfiguration.getPartitionNumbers().addAll(filter.getSelected());
		}

		@Override
		public void applyEventClassesFilter(@NonNull SettingEventsFilterUi.IFilter.Filter filter )
		{
			profileConfiguration.getEventClasses().clear();
			profileConfiguration.getEventClasses().addAll(filter.getSelected());
		}
	}

	/**
	 * The filter UI is built and anchored above macAndIdShadowView before the MAC and ID section
	 * is hidden or prepared; with onlyFilters the edit fields are never looked up.
	 */
	public NotificationsConfigurationUI(@NonNull Context context,
			@NonNull List<PartitionModel> partitions,
			@NonNull SettingEventsFilterUi.EventClassesPage.EventRow[] eventRows,
			@NonNull Profile profile,
			boolean onlyFilters,
			@NonNull List<PartitionModel> offlinePartitions) {
		this.profile=profile;
		editedId=profile.getId().getValue();
		editedMac=profile.getDeviceId().getValue();

		partitionsAndEventClassesUI=new PartitionsAndEventClassesUI(context,
				partitions, eventRows, new MySettingsEventsFilterUiCallback(profile), offlinePartitions);
		layout = (RelativeLayout) View.inflate(context, R.layout.notifications_configuration, null);
		View partitionsAndEventClassesUILayout=partitionsAndEventClassesUI.getLayout();
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.macAndIdShadowView);
		partitionsAndEventClassesUILayout.setLayoutParams(layoutParams);
		layout.addView(partitionsAndEventClassesUILayout);

		LinearLayout macAndIdConfigurationLayout=(LinearLayout)layout.findViewById(R.id.macAndIdConfiguration);
		if (onlyFilters) {
			macAndIdConfigurationLayout.setVisibility(View.GONE);
			layout.findViewById(R.id.macAndIdShadowView).setVisibility(View.GONE);
		}
		else {
			prepareMacAndIdLayout(profile, macAndIdConfigurationLayout);
		}
	}

	/**
	 * Each watcher is registered before the field's initial setText, so the initial text also
	 * passes through it.
	 */
	private void prepareMacAndIdLayout(
			@NonNull Profile profile, LinearLayout macAndIdConfigurationLayout) {
		macEditText=(EditText)macAndIdConfigurationLayout.findViewById(R.id.macEditText);
		macEditText.addTextChangedListener(new RegularHexTextWatcher(MAC_SEPARATOR, 6) {
			@Override
			protected void setValue(String value) {
				editedMac=value;
				editedMac = editedMac.toUpperCase()
						.replace(new String(new char[]{}), "");
			}
		});
		macEditText.setText(profile.getDeviceId().getValue());

		idEditText=(EditText)macAndIdConfigurationLayout.findViewById(R.id.idEditText);
		// Text shown in place of the real ID; it is never stored as a value, so editedId keeps the
		// last typed ID or the profile's.
		final String hiddenIdString = idEditText.getContext().getString(R.string.EdycjaProfilu_UkryteId);
		idEditText.addTextChangedListener(new RegularHexTextWatcher(ID_SEPARATOR, 8) {
			@Override
			protected void setValue(String value) {
				if (!value.equals(hiddenIdString)) {
					editedId = value;
					editedId = editedId.toUpperCase()
							.replace(new String(new char[]{}), "");
				}
			}

			// Skips the watcher's processing when the text is the mask, so displaying it leaves
			// editedId alone.
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.toString().equals(hiddenIdString))
					return;
				super.afterTextChanged(s);
			}
		});
		// Touching clears the mask so a new ID can be typed; returning false lets the normal touch
		// handling of the field continue.
		idEditText.setOnTouchListener((v, event) -> {
			((EditText) v).setText(null);
			return false;
		});
		// Losing focus puts the mask back, and the watcher skips it, so editedId keeps the typed
		// value.
		idEditText.setOnFocusChangeListener((v, hasFocus) -> {
			if (!hasFocus) {
				((EditText) v).setText(hiddenIdString);
			}
		});
		// Starts masked while editedId still holds the profile ID from the constructor.
		idEditText.setText(hiddenIdString);
	}

	/**
	 * Redraws the partition pages on the UI thread from the data their adapters hold.
	 */
	public void updatePartitionsList(@NonNull List<PartitionModel> partitions) {
		partitionsAndEventClassesUI.updatePartitionsList();
	}

	/**
	 * Detaches the layout from any parent first, because Android refuses to add a view that
	 * already has a parent, then resets the filter UI.
	 */
	public void reset() {
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) {
			parent.removeView(layout);
		}
		partitionsAndEventClassesUI.reset();
	}

	public ViewGroup getLayout() {
		return layout;
	}

	public interface OnAcceptCallback {
		void onValidationIssue(@StringRes int messageRes);
		void applyMacAndId(@NonNull String mac, @NonNull String id);
		void onAccepted();
	}
	/**
	 * Validation gates everything: on success the filter UI accepts first, then, only in "direct"
	 * connection mode, the MAC and ID are handed over, and onAccepted comes last; on failure only
	 * the message and field errors are produced.
	 */
	public void onAccept(@NonNull OnAcceptCallback callback) {
		Integer validationMessageRes = getValidationMessageRes();
		if (validationMessageRes == null) {
			partitionsAndEventClassesUI.onAccept();
			if (profile.getConnectionMode().equals("direct")) {
				callback.applyMacAndId(editedMac, editedId);
			}
			callback.onAccepted();
		} else {
			callback.onValidationIssue(validationMessageRes);
			invalidateValidationMessages();
		}
	}

	/**
	 * Sets or clears each field's error independently, so a corrected field drops a stale error
	 * while the other keeps its own; this MAC check does not look at the connection mode.
	 */
	private void invalidateValidationMessages() {
		if (isMacAddressValid()) {
			macEditText.setError(null);
		} else {
			macEditText.setError(macEditText.getContext().getString(R.string.EdycjaProfilu_NiepelnyMac));
		}
		if (isIdValid()) {
			idEditText.setError(null);
		} else {
			idEditText.setError(idEditText.getContext().getString(R.string.EdycjaProfilu_NiepelneId));
		}
	}


	@Nullable
	@StringRes
	private Integer getValidationMessageRes() {
		// The MAC matters only in direct mode while the ID is always checked; e.g. a non-direct
		// profile with a bad MAC but a valid ID passes.
		if ((profile.getConnectionMode().equals("direct") && !isMacAddressValid()) || !isIdValid()) {
			return R.string.Pushe_NiepoprawneDane;
		} else {
			return null;
		}
	}

	private boolean isIdValid() {
		// matches() needs the whole editedId to fit HEX_16_PATTERN, not just a part of it.
		return Regexes.HEX_16_PATTERN.matcher(editedId).matches();
	}

	private boolean isMacAddressValid() {
		// Valid only when DeviceId.create classifies the text as a MacDeviceId.
		DeviceId macAddress = DeviceId.create(editedMac);
		return macAddress instanceof MacDeviceId;
	}

	public void onCancel() {
		partitionsAndEventClassesUI.onCancel();
	}

	/**
	 * Filter UI holding the event class and partition pages, with an onFinish that does nothing.
	 */
	private static class PartitionsAndEventClassesUI extends SettingEventsFilterUi {

		PartitionsAndEventClassesUI(@NonNull Context context,
				@NonNull List<PartitionModel> partitions,
				@NonNull EventClassesPage.EventRow[] eventRows,
				@NonNull Callback callback,
				@NonNull List<PartitionModel> offlinePartitions) {
			super(context, partitions, eventRows, callback,
					createPages(context, partitions, eventRows, callback, offlinePartitions));
		}

		/**
		 * Static because it is evaluated as an argument to the super constructor, before the
		 * instance exists; the event class page comes first, then partitions.
		 */
		@NonNull
		static Page[] createPages(@NonNull Context context,
				@NonNull List<PartitionModel> partitions,
				@NonNull EventClassesPage.EventRow[] eventRows,
				@NonNull Callback callback,
				@NonNull List<PartitionModel> offlinePartitions) {
			return new Page[]{
					new EventClassesPage(context, R.drawable.list_bullet_rectangle_portrait_hierarchical, eventRows) {
						@Override
						public void apply() {
							callback.applyEventClassesFilter(getFilter());
						}

						@Override
						public boolean isFilterContains(int eventClass) {
							return callback.isFilterContainsEventClass(eventClass);
						}
					},
					ExtendedPartitionsPage.create(context, R.drawable.square_4_grid_hierarchical, partitions, callback, offlinePartitions)
			};
		}

		void updatePartitionsList()
		{
			// Only ExtendedPartitionsPage instances are notified; the event class page is left as
			// is.
			for (Page page : pages) {
				if (page instanceof ExtendedPartitionsPage) {
					((ExtendedPartitionsPage)page).notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onFinish() {}

		private static class ExtendedPartitionsPage extends PartitionsPage {
			private final Callback callback;

			ExtendedPartitionsPage(@NonNull Context context, @DrawableRes int iconResId, @NonNull List<PartitionModel> partitions,
					@NonNull Callback callback,
					@Nullable RecyclerView.Adapter<ViewHoldersList.ListRow> adapter,
					@Nullable IFilter.Filter filter) {
				super(context, iconResId, partitions, adapter, filter);
				this.callback = callback;
			}

			/**
			 * The same Filter instance goes to both the adapter and the page, so they share one
			 * selection.
			 */
			public static ExtendedPartitionsPage create(@NonNull Context context,
					@DrawableRes int iconResId,
					@NonNull List<PartitionModel> partitions,
					@NonNull Callback callback,
					@NonNull List<PartitionModel> offlinePartitions) {
				IFilter.Filter filter = new IFilter.Filter();
				ExtendedPartitionsAdapter adapter = new ExtendedPartitionsAdapter(partitions, offlinePartitions, filter);
				return new ExtendedPartitionsPage(context, iconResId, partitions, callback, adapter, filter);
			}

			@Override
			public void apply() {
				callback.applyPartitionsFilter(getFilter());
			}

			@Override
			public boolean isFilterContains(int partitionNumber) {
				// Reports not selected when no callback was given.
				return (callback != null) ? callback.isFilterContainsPartition(partitionNumber) : false;
			}

			public void notifyDataSetChanged() {
				// Posted to the UI thread, so callers on other threads can trigger the refresh.
				Utils.runOnUiThread(adapter::notifyDataSetChanged);
			}

			/**
			 * Rows run: regular partitions at 0..n-1, an accent-coloured header at n, then offline
			 * partitions; e.g. n = 3 with two offline gives 6 rows, and position 5 shows
			 * offlinePartitions.get(5 - 3 - 1), the second offline entry.
			 */
			private static class ExtendedPartitionsAdapter extends PartitionsAdapter
			{
				private final List<PartitionModel> offlinePartitions;
				ExtendedPartitionsAdapter(@NonNull List<PartitionModel> partitions, @NonNull List<PartitionModel> offlinePartitions, @NonNull IFilter.Filter filter) {
					super(partitions, filter);
					this.offlinePartitions = offlinePartitions;
				}

				@Override
				public void onBindViewHolder(ViewHoldersList.ListRow holder, int position) {
					// Recycled holders may carry header or offline styling, so alpha, colour and
					// indicator are reset before the row kind is chosen.
					holder.itemView.setAlpha(1.0f);
					holder.textLine1Tv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimaryText));
					holder.indicatorV.setVisibility(View.VISIBLE);
					if (position < partitionModels.size()) {
						super.onBindViewHolder(holder, position);
					} else if (position == partitionModels.size()) {
						holder.textLine1Tv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
						holder.textLine1Tv.setText(R.string.Pushe_StrefyInnegoUzytkownika);
						// Header and offline rows lose their click handler and clickability, so
						// only regular rows keep what the base adapter binds.
						holder.itemView.setOnClickListener(null);
						holder.itemView.setClickable(false);
						holder.indicatorV.setVisibility(View.INVISIBLE);
					} else {
						holder.itemView.setOnClickListener(null);
						holder.itemView.setClickable(false);
						ControlPanelElement partition = offlinePartitions.get(position - partitionModels.size() - 1);
						holder.textLine1Tv.setText(partition.getName());
						holder.indicatorV.setVisibility(View.INVISIBLE);
						holder.itemView.setAlpha(0.4f);
					}
				}

				@Override
				public int getItemCount() {
					// Holds the partitionModels monitor while reading the sizes; with no offline
					// partitions there is no header row and the base count applies.
					synchronized (partitionModels) {
						if (offlinePartitions.size() > 0) {
							return partitionModels.size() + 1 + offlinePartitions.size();
						} else {
							return super.getItemCount();
						}
					}
				}
			}
		}
	}

	public void editMac(@NonNull String mac) {
		// setText runs the registered watcher just as typed input would.
		macEditText.setText(mac);
	}

	/**
	 * setText goes through the watcher like typed input; requesting focus first makes the
	 * following clearFocus a real focus loss even when the field was unfocused.
	 */
	public void editId(@NonNull String id) {
		idEditText.setText(id);
		// losing focus masks the displayed id again
		idEditText.requestFocus();
		idEditText.clearFocus();
	}
}
