/*
 * A labelled text field built from the text_input layout: a separate TextView acts as the label
 * above an EditText. Each constructor inflates the layout into this view and then looks up both
 * children, which is why the final fields are assigned in every constructor. Focus and touch
 * listeners, text watchers, length limits, validation errors and the enabled state are all routed
 * to the inner EditText, so callers treat this view as a single field.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import java8.util.stream.StreamSupport;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.SettingsItem;

public class TextInput extends LinearLayout {
    private final TextView hintTextView;
    private final EditText editText;
    /**
     * Tracks only the watchers added through addTextWatchers, so clearTextWatchers removes exactly
     * those. Listeners attached straight to getEditText() are kept.
     */
    private final ArrayList<TextWatcher> watchers = new ArrayList<>();
    /**
     * Must be set before validate is called.
     */
    private SettingsItem.Validator validator;
    private InputFilter.LengthFilter lengthFilter;

    public TextInput(Context context) {
        super(context);
        inflateThis(context);
        hintTextView = (TextView) findViewById(R.id.hint);
        editText = (EditText) findViewById(R.id.edit_text);
        initializeViews();
    }

    public TextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateThis(context);
        hintTextView = (TextView) findViewById(R.id.hint);
        editText = (EditText) findViewById(R.id.edit_text);
        initializeViews();
    }

    public TextInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateThis(context);
        hintTextView = (TextView) findViewById(R.id.hint);
        editText = (EditText) findViewById(R.id.edit_text);
        initializeViews();
    }

    @TargetApi(21)
    public TextInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateThis(context);
        hintTextView = (TextView) findViewById(R.id.hint);
        editText = (EditText) findViewById(R.id.edit_text);
        initializeViews();
    }

    private void inflateThis(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view and
        // findViewById can reach them right after.
        inflater.inflate(R.layout.text_input, this, true);
    }

    private void initializeViews() {
        hintTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.accentColor));
        // The EditText's own hint is emptied so the accent-coloured label is the only hint shown.
        editText.setHint("");
    }

    public void setLabel(String text) {
        hintTextView.setText(text);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * Delegated to the EditText, so listeners see the field's focus changes and not the
     * container's.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        editText.setOnFocusChangeListener(l);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        editText.setOnTouchListener(l);
    }

    public void clearTextWatchers() {
        StreamSupport.stream(watchers).forEach(editText::removeTextChangedListener);
        watchers.clear();
    }

    public void addTextWatchers(ArrayList<TextWatcher> textWatchers) {
        StreamSupport.stream(textWatchers).forEach(editText::addTextChangedListener);
        watchers.addAll(textWatchers);
    }

    public void setValidator(SettingsItem.Validator validator) {
        this.validator = validator;
    }

    public void validate() {
        validate(editText);
    }

    /**
     * The validator's result is used as the error text directly. A null result clears the error,
     * and any string shows it.
     */
    public void validate(EditText editText) {
        String text = editText.getText().toString();
        String valid = this.validator.valid(text);
        editText.setError(valid);
    }

    public void setMaxLength(@Nullable Integer maxLength) {
        // Passing null removes the limit. For example, setMaxLength(8) followed by
        // setMaxLength(null) leaves the field with no filters.
        lengthFilter = maxLength == null ? null : new InputFilter.LengthFilter(maxLength);
        setFilters();
    }

    private void setFilters() {
        ArrayList<InputFilter> inputFilters = new ArrayList<>();
        if (lengthFilter != null) {
            inputFilters.add(lengthFilter);
        }
        // Replaces the whole filter array, so filters set on the EditText some other way are
        // dropped whenever this runs.
        editText.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        hintTextView.setEnabled(enabled);
        // Disabling dims the label to half opacity, drops any error and focus, and stops touch
        // from focusing the field. The tag mirrors the enabled state as a Boolean.
        if (!enabled) {
            hintTextView.setAlpha(0.5f);
            editText.setError(null);
            editText.setTag(false);
            editText.clearFocus();
            editText.setFocusableInTouchMode(false);
        } else {
            editText.setTag(true);
            hintTextView.setAlpha(1.0f);
            editText.setFocusableInTouchMode(true);
        }
    }
}
