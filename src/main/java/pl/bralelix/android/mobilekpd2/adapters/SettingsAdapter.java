/*
 * Shows a list of settings rows in a RecyclerView, built from SettingsItem objects of several
 * kinds. getItemCount rebuilds visibleItems from settingsItems, keeping only enabled items.
 * getItemViewType and onBindViewHolder then index into that list, so adapter positions always mean
 * positions among enabled items as of the last count. Each item subclass maps to a view type, a
 * holder from ViewHoldersList and its own bind method. Input rows write typed text back into their
 * item and can show validator errors, which validate() turns on for every input row when the rows
 * are next bound. setNewItem, setItems and removeItem change the backing list and notify the view.
 */
package pl.bralelix.android.mobilekpd2.adapters;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.ViewHoldersList;
import pl.bralelix.android.mobilekpd2.databinding.ListItemDisclosureBinding;
import pl.bralelix.android.mobilekpd2.databinding.ListItemElementBinding;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.DisclosureItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.HeaderItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.InputItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.SelectableItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.SettingsItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.TwoLinesItem;
import pl.bralelix.android.mobilekpd2.utils.UtilsKt;

public class SettingsAdapter extends RecyclerView.Adapter<ViewHoldersList.GlobalViewHolder> {

    /**
     * View type for any item that matches none of the known subclasses; it inflates an empty row,
     * and onBindViewHolder binds nothing for it.
     */
    private static final int EMPTY_ITEM = -1;
    private static final int INPUT_ITEM = 0;
    private static final int TWO_LINES_ITEM = 1;
    private static final int GROUP_ITEM = 2;
    private static final int HEADER_ITEM = 3;
    private static final int SELECTABLE_ITEM = 4;

    /**
     * In dp; converted to pixels when binding, and used as top padding of the first row and bottom
     * padding of the last.
     */
    private static final int MARGIN = 8;

    /**
     * The enabled subset of settingsItems, cleared and refilled on every getItemCount call; every
     * position passed in by RecyclerView refers to this list.
     */
    private final ArrayList<SettingsItem> visibleItems = new ArrayList<>();
    /**
     * The caller's list is kept by reference, so setItems, removeItem and setNewItem change the
     * caller's list too.
     */
    private final List<SettingsItem> settingsItems;

    /**
     * Starts false and is only ever set to true, by validate(); nothing here turns it back off.
     */
    private boolean showValidation = false;

    public SettingsAdapter(List<SettingsItem> settingsItems) {
        this.settingsItems = settingsItems;
    }

    /**
     * Input, two-line and header rows inflate plain layouts, while disclosure and selectable rows
     * use view binding; every other view type, EMPTY_ITEM included, gets the empty layout.
     */
    @NonNull
    @Override
    public ViewHoldersList.GlobalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case INPUT_ITEM:
                return new ViewHoldersList.InputItem(inflater.inflate(R.layout.list_item_text_input,
                        parent, false));
            case TWO_LINES_ITEM:
                return new ViewHoldersList.TwoLinesItem(inflater.inflate(R.layout.list_item_two_lines,
                        parent, false));
            case HEADER_ITEM:
                return new ViewHoldersList.Header(inflater.inflate(R.layout.list_item_header,
                        parent, false));
            case GROUP_ITEM:
                return new ViewHoldersList.DisclosureItem(ListItemDisclosureBinding.inflate(
                        inflater, parent, false));
            case SELECTABLE_ITEM:
                return new ViewHoldersList.Element(ListItemElementBinding.inflate(inflater,
                        parent, false));
            default:
                return new ViewHoldersList.Empty(inflater.inflate(
                        R.layout.list_item_empty,
                        parent,
                        false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHoldersList.GlobalViewHolder holder, int position) {
        // Only the first row gets top padding and only the last row gets bottom padding; every
        // other row is set to 0, so a recycled holder drops padding it had at an earlier position.
        // A list with one row gets both. The getItemCount() call here also rebuilds visibleItems.
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(),
                position == 0 ? (int) UtilsKt.getDpToPx(MARGIN) : 0, holder.itemView.getPaddingRight(),
                position == getItemCount() - 1 ? (int) UtilsKt.getDpToPx(MARGIN) : 0);
        // EMPTY_ITEM has no case, so an empty row only gets the padding above.
        switch (holder.getItemViewType()) {
            case INPUT_ITEM:
                onBindInputItem((ViewHoldersList.InputItem) holder, (InputItem) visibleItems.get(position));
                break;
            case TWO_LINES_ITEM:
                onBindTwoLinesItem((ViewHoldersList.TwoLinesItem) holder, (TwoLinesItem) visibleItems.get(position));
                break;
            case HEADER_ITEM:
                onBindHeaderItem((ViewHoldersList.Header) holder, (HeaderItem) visibleItems.get(position));
                break;
            case GROUP_ITEM:
                onBindDisclosureItem((ViewHoldersList.DisclosureItem) holder, (DisclosureItem) visibleItems.get(position));
                break;
            case SELECTABLE_ITEM:
                onBindSelectableItem((ViewHoldersList.Element) holder, (SelectableItem) visibleItems.get(position));
                break;
        }
    }

    /**
     * Every setting is applied again on each bind, because the holder, and its EditText, may still
     * carry another item's state.
     */
    private void onBindInputItem(ViewHoldersList.InputItem holder, InputItem item) {
        TextInputLayout layout = holder.getInputLayout();
        layout.getEditText().setInputType(item.getInputType());
        // The variation bits are masked out before comparing. For example, TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD is 0x81, and 0x81 & 0xff0 gives 0x80, which matches.
        // Visible-password (0x90) does not match, so it gets no toggle.
        if ((item.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            layout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
            layout.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            layout.setEndIconMode(TextInputLayout.END_ICON_NONE);
            // The transformation is set in both branches, so a recycled field that masked a
            // password stops masking for a plain input.
            layout.getEditText().setTransformationMethod(SingleLineTransformationMethod.getInstance());
        }

        layout.getEditText().setFilters(item.getInputFilters());
        layout.setHint(item.getLabel());

        // Hidden when the long description is null or empty.
        holder.getLongDescriptionText().setVisibility(TextUtils.isEmpty(item.getLongDescription()) ? View.GONE : View.VISIBLE);
        holder.getLongDescriptionText().setText(item.getLongDescription());

        layout.getEditText().setImeOptions(item.getImeOptions());
        layout.getEditText().setOnTouchListener(item.getOnTouchListener());
        layout.getEditText().setOnFocusChangeListener(item.getOnFocusChangeListener());

        // adapterValue is the item's stored value; inputValue is what the possibly recycled field
        // shows right now. Both are read before any text is set below.
        String adapterValue = item.getValue();
        String inputValue = layout.getEditText().getText().toString();
        // The item's watchers are copied into a new list, so adding the validator and write-back
        // watchers leaves the item's own list unchanged.
        ArrayList<TextWatcher> newTextWatchers = new ArrayList<>(item.getTextWatchers());
        if (item.getValidator() != null) {
            // Re-runs the validator on each change and shows its result as the field's error.
            newTextWatchers.add(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    validate();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    validate();
                }

                private void validate() {
                    String inputValue = layout.getEditText().getText().toString();
                    layout.setError(item.getValidator().valid(inputValue));
                }
            });
        }
        // The typed text becomes the item's value, so rebinding the row (e.g. after the list is
        // refreshed) shows what was typed, not the value the item was built with.
        newTextWatchers.add(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) { item.setValue(s.toString()); }
        });
        holder.setTextWatchers(newTextWatchers);

        // The item's areEqual decides whether the shown text differs from the stored value; when
        // it does, the stored value replaces the field's text.
        if (!item.areEqual(adapterValue, inputValue)) {
            layout.getEditText().setText(adapterValue);
        } else if (!inputValue.equals(adapterValue)) {
            layout.getEditText().setText(inputValue);
        }

        // Once validate() has run, each bind shows the current validation result, even for fields
        // the user never touched.
        if (showValidation && item.getValidator() != null) {
            layout.setError(item.getValidator().valid(layout.getEditText().getText().toString()));
        }
    }

    /**
     * The subtitle falls back to the item's default value when its value is null or empty; for
     * example, a value of "" shows the default.
     */
    private void onBindTwoLinesItem(ViewHoldersList.TwoLinesItem holder, TwoLinesItem item) {
        TextView title = holder.getFirstLineTv();
        TextView subtitle = holder.getSecondLineTv();
        title.setText(item.getLabel());
        String value = item.getValue();
        if (value == null || value.isEmpty()) {
            subtitle.setText(item.getDefaultValue());
        } else {
            subtitle.setText(value);
        }
        // The listener is replaced on each bind, so a recycled row doesn't keep the previous
        // item's click action.
        holder.setOnClickListener(item.getOnClickListener());
    }

    private void onBindDisclosureItem(ViewHoldersList.DisclosureItem holder, DisclosureItem item) {
        holder.getBinding().label.setText(item.getLabel());

        // A custom icon is set when the item has one; otherwise a recycled row's icon is cleared.
        if (item.hasCustomIcon()) {
            holder.getBinding().image2.setImageResource(item.getCustomIcon());
        } else {
            holder.getBinding().image2.setImageDrawable(null);
        }

        holder.setOnClickListener(item.getOnClickListener());
    }

    private void onBindHeaderItem(ViewHoldersList.Header holder, HeaderItem item) {
        holder.setText(item.getLabel());
    }

    private void onBindSelectableItem(ViewHoldersList.Element holder, SelectableItem item) {
        holder.setSelected(item.isSelected());

        holder.setText(item.getValue());

        holder.setOnClickListener(item.getOnClickListener());

        holder.setSelected(item.isSelected());
    }


    /**
     * The first matching instanceof check wins. The position indexes visibleItems as built by the
     * latest getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        SettingsItem item = visibleItems.get(position);
        if (item instanceof InputItem) {
            return INPUT_ITEM;
        }
        if (item instanceof TwoLinesItem) {
            return TWO_LINES_ITEM;
        }
        if (item instanceof DisclosureItem) {
            return GROUP_ITEM;
        }
        if (item instanceof HeaderItem) {
            return HEADER_ITEM;
        }
        if (item instanceof SelectableItem) {
            return SELECTABLE_ITEM;
        }
        return EMPTY_ITEM;
    }

    /**
     * Rebuilds visibleItems on every call, in time linear in the backing list. An item whose
     * enabled flag changes appears or disappears at the next count, without any notify call.
     */
    @Override
    public int getItemCount() {
        visibleItems.clear();
        for (SettingsItem settingsItem : settingsItems) {
            if (settingsItem.isEnabled()) {
                visibleItems.add(settingsItem);
            }
        }

        return visibleItems.size();
    }

    /**
     * Items are matched by label using equals, and the loop doesn't stop at the first match, so
     * every stored item with that label is replaced. If the old item is not currently visible,
     * indexOf returns -1: only the backing list changes, and nothing is notified.
     */
    public void setNewItem(SettingsItem settingsItem) {
        for (int i = 0; i < settingsItems.size(); i++) {
            SettingsItem oldItem = settingsItems.get(i);
            if (oldItem.getLabel().equals(settingsItem.getLabel())) {
                settingsItems.set(i, settingsItem);
                int visibleIndex = visibleItems.indexOf(oldItem);
                if (0 <= visibleIndex && visibleIndex < visibleItems.size()) {
                    visibleItems.set(visibleIndex, settingsItem);
                    notifyItemChanged(visibleIndex);
                }
            }
        }
    }

    /**
     * visibleItems is emptied here and refilled by getItemCount during the full refresh.
     */
    public void setItems(ArrayList<SettingsItem> items) {
        settingsItems.clear();
        settingsItems.addAll(items);
        visibleItems.clear();
        notifyDataSetChanged();
    }

    /**
     * position is a visible position. The item is removed from the backing list only; visibleItems
     * still holds it until the next getItemCount call.
     */
    public void removeItem(int position) {
        SettingsItem item = visibleItems.get(position);
        settingsItems.remove(item);
        notifyItemRemoved(position);
    }

    /**
     * Turns error display on for good, then rebinds every row so input rows show their validator
     * result.
     */
    public void validate() {
        showValidation = true;
        notifyDataSetChanged();
    }

}
