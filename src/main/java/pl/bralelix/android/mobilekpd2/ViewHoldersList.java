package pl.bralelix.android.mobilekpd2;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import pl.bralelix.android.mobilekpd2.databinding.ListItemDisclosureBinding;
import pl.bralelix.android.mobilekpd2.databinding.ListItemElementBinding;

/**
 * Defines a set of viewholders used in the different views.
 */
public class ViewHoldersList {
	/**
	 * Works as a base of all viewholders, that each viewholder will be able to have the setControlable()
	 * item or any other that we want to have for every viewholder
	 *
	 */
	public abstract static class GlobalViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Holds the same view as RecyclerView.ViewHolder.itemView, which this field hides.
		 */
		public final View itemView;

		GlobalViewHolder(View view) {
			super(view);
			this.itemView = view;
		}

		/**
		 * Set all ViewHolders as controllable or not
		 * @param isControllable	set view as controllable or not
		 */
		public void setControllable(boolean isControllable){
			// Disabled rows are drawn at half alpha, the same value as Menu.UNAVAILABLE_ALPHA.
			itemView.setEnabled(isControllable);

			if(isControllable){
				itemView.setAlpha(1);
			}else{
				itemView.setAlpha(0.5f);
			}
		}

		/**
		 * Set all ViewsHolders with onClickListener
		 * @param listener	onClickListener to be set
		 */
		public void setOnClickListener(View.OnClickListener listener) {
			itemView.setOnClickListener(listener);
		}
	}

	public static class Device extends GlobalViewHolder {
		public final TextView deviceName;
		public final ImageView contextIcon;
		public final View indicator;
		public final static int LAYOUT_ID = R.layout.device_row;

		public Device(View view) {
			super(view);
			indicator = view.findViewById(R.id.indicator);
			deviceName = (TextView) view.findViewById(R.id.device_name);
			contextIcon = (ImageView) view.findViewById(R.id.context_icon);
		}

		public void setSelected(boolean isSelected){
			if(isSelected){
				indicator.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the indicator's space, so the row layout does not shift when
				// selection changes.
				indicator.setVisibility(View.INVISIBLE);
			}
		}
	}

	public static class Menu extends GlobalViewHolder {
		public final TextView text;
		public final ImageView img;
		public final static int LAYOUT_ID = R.layout.list_item_menu;

		public final static float UNAVAILABLE_ALPHA = 0.5f;
		public final static float AVAILABLE_ALPHA = 1f;

		public Menu(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.menu_icon);
			text = (TextView) view.findViewById(R.id.menu_text);
			init();
		}

		/**
		 * Sets the menu image and text
		 */
		private void init() {
			// Clears the image and text so that content from a previous bind does not show
			// through.
			img.setImageResource(android.R.color.transparent);
			text.setText("");
		}

		public void setText(String text) {
			this.text.setText(text);
		}

		public void setImageResource(int resourceID) {
			// Ids of 0 or less show a transparent color instead of an image.
			img.setImageResource(resourceID > 0 ? resourceID : android.R.color.transparent);
		}

		/**
		 * Shows the menu as available or unavailable by changing its alpha.
		 * @param available available or not
		 */
		public void setAvailability(boolean available) {
			if (available) {
				setAlpha(AVAILABLE_ALPHA);
			} else {
				setAlpha(UNAVAILABLE_ALPHA);
			}
		}

		private void setAlpha(float alpha) {
			img.setAlpha(alpha);
			text.setAlpha(alpha);
		}
	}

	public static class ListRow extends GlobalViewHolder {
		public final static int LAYOUT_ID = R.layout.list_row;
		public final View indicatorV;
		public final ImageView leftImageIv;
		public final TextView textLine1Tv;
		public final TextView textLine2Tv;
		public final ImageView rightImage1Iv;
		public final ImageView rightImage2Iv;


		/**
		 * Passing true applies the ripple background and false clears it; see turnRipple.
		 */
		public ListRow(@NonNull View itemView, boolean disableRipple) {
			this(itemView);
			turnRipple(disableRipple);
		}

		public ListRow(@NonNull View view) {
			super(view);

			indicatorV = view.findViewById(R.id.indicatorV);
			leftImageIv = (ImageView) view.findViewById(R.id.leftImageIv);
			textLine1Tv = (TextView) view.findViewById(R.id.textLine1Tv);
			textLine2Tv = (TextView) view.findViewById(R.id.textLine2Tv);
			rightImage1Iv = (ImageView) view.findViewById(R.id.rightImage1Iv);
			rightImage2Iv = (ImageView) view.findViewById(R.id.rightImage2Iv);
		}


		/**
		 * Set or remove the touch ripple background
		 *
		 * @param disableTouché true sets the ripple background, false removes it
		 */
		public void turnRipple(boolean disableTouché) {
			// Despite the parameter name, true sets the ripple background and false removes it.
			if (disableTouché) {
				itemView.setBackgroundResource(R.drawable.button_borderless_material);
			}else {
				itemView.setBackgroundResource(0);
			}
		}
	}

	public static class Info extends GlobalViewHolder {
		public final TextView text;
		public final TextView details;
		public final ImageView img;
		public final static int LAYOUT_ID = R.layout.list_item_info;

		public Info(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.info_image_view);
			text = (TextView) view.findViewById(R.id.info_text_view);
			details = (TextView) view.findViewById(R.id.info_detail_view);
			init();
		}

		/**
		 * Sets the info image and the text views strings
		 */
		private void init() {
			// Clears with 0 here, while setImageResource substitutes transparent for ids of 0 or
			// less.
			img.setImageResource(0);
			text.setText("");
			details.setText("");
		}

		public void setImageResource(int resourceID) {
			img.setImageResource(resourceID > 0 ? resourceID : android.R.color.transparent);
		}
	}

	/**
	 * List header with a title
	 */
	public static class Header extends GlobalViewHolder {
		private final TextView text;
		public final static int LAYOUT_ID = R.layout.list_item_header;

		public Header(View view) {
			super(view);
			text = (TextView) view.findViewById(R.id.list_header_title);
			init();
		}

		/**
		 * Generic init
		 */
		private void init(){
			text.setText("");
		}

		public void setText(String text) {
			this.text.setText(text);
		}


	}

	/**
	 * All the possible elements for different fragments
	 */
	public static class Element extends GlobalViewHolder {
		public final static int LAYOUT_ID = R.layout.list_item_element;


		protected final ListItemElementBinding binding;
		private boolean isSelectable;


		public Element(ListItemElementBinding binding) {
			super(binding.getRoot());
			this.binding = binding;

			// Must be set before the calls below, because setSelected checks isSelectable.
			isSelectable = true;

			/*
			Default values for mandatory data
			 */
			setSelected(false);
			// These calls dispatch to subclass overrides while the super constructor is still
			// running. For example, ElementCheckbox ignores the setImage1(0) call, and
			// ElementSwitch's setSelected(false) unchecks its switch.
			setLeftImage(0, R.color.colorPrimaryText);
			setImage1(0);
			setText("");
			setDetails("");
			setRightText("");
		}

		public boolean isSelectable() {
			return isSelectable;
		}

		public void setSelectable(boolean selectable) {
			isSelectable = selectable;
		}

		/**
		 * Overrides the base version: it changes only the label alpha and does not enable or
		 * disable itemView.
		 */
		public void setControllable(boolean controllable) {
			if (controllable) {
				binding.label.setAlpha(1f);
			} else {
				binding.label.setAlpha(0.5f);
			}
		}

		/**
		 * @param isSelected If true the indicator will appear on the left side, otherwise the
		 * indicator will be hidden.
		 */
		public void setSelected(boolean isSelected) {
			if (isSelectable() && isSelected) {
				binding.indicator.setVisibility(View.VISIBLE);
			} else {
				binding.indicator.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * If resId is 0 no image will be shown.
		 * @param resId Left image resource ID.
		 * @param tintResId Image color.
		 */
		@SuppressLint("UseCompatLoadingForDrawables")
		public void setLeftImage(int resId, @ColorRes int tintResId) {
			// A non-zero resId must refer to a drawable. The tint color is applied to it before it
			// is attached to the label.
			if (resId == 0) {
				binding.label.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			} else {
				Drawable d = ContextCompat.getDrawable(itemView.getContext(), resId).mutate();
				d.setTint(itemView.getContext().getResources().getColor(tintResId));
				binding.label.setCompoundDrawablesWithIntrinsicBounds(d, null,null,null);
			}
		}

		/**
		 * If resId is 0 or less no image will be shown.
		 * @param resId Right image resource ID.
		 */
		public void setImage1(int resId) {
			// Negative ids are clamped to 0, which means no drawable. For example, -3 clears the
			// image.
			resId = resId > 0 ? resId : 0;
			binding.image1.setCompoundDrawablesWithIntrinsicBounds(0,0,resId,0);
			binding.image1.setLeft(resId);
		}

		/**
		 * Set an onClickListener to the right button image
		 * @param listener onclick listener for this button
		 */
		public void setImage1OnClickListener(View.OnClickListener listener) {
			binding.image1.setOnClickListener(listener);
		}

		/**
		 * Change background color
		 * @param resId Background color.
		 */
		public void setBackgroundColor(@ColorRes int resId){
			binding.mainLayout.setBackgroundColor(itemView.getContext().getResources().getColor(resId));
			binding.bgLayout.setBackgroundColor(itemView.getContext().getResources().getColor(resId));
		}

		/**
		 * @param text New title.
		 */
		public void setText(String text) {
			// text must not be null, or trim throws NullPointerException. Leading and trailing
			// whitespace is dropped.
			binding.label.setText(text.trim());
		}

		/**
		 * @param colorID The color to set
		 */
		@SuppressLint("UseCompatLoadingForColorStateLists")
		public void setTextColor(@ColorRes int colorID) {
			binding.label.setTextColor(itemView.getContext().getResources().getColor(colorID));
		}

		/**
		 * @param details New details text.
		 */
		public void setDetails(String details) {
			binding.labelDetails.setText(details);
		}

		/**
		 * Set additional details to be shown near the top right corner, usually time of event or details.
		 * @param details Additional details
		 */
		public void setRightDetails(String details) {
			binding.labelRightDetails.setText(details);
		}


		/**
		 * @param text Text to be shown on the right side of the item.
		 */
		public void setRightText(String text) {
			binding.image1.setText(text);
		}
		public void setRightTextColor(@ColorRes int colorID) {
			binding.image1.setTextColor(itemView.getContext().getResources().getColor(colorID));
		}

		public void setSwitchButtonVisible(boolean visible) {
			// GONE removes the switch from the layout, unlike the INVISIBLE used for indicators.
			binding.switchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		public void setSwitchButtonEnabled(boolean enabled) {
			binding.switchButton.setEnabled(enabled);
		}
		public void setSwitchButtonChecked(boolean checked) {
			binding.switchButton.setChecked(checked);
		}
		public void setSwitchButtonOnClickListener(View.OnClickListener onClickListener) {
			binding.switchButton.setOnClickListener(onClickListener);
		}

		/**
		 * @param power Footer power bar value. If it is -1 or less the power
		 *               bar will be hidden.
		 */
		public void setPower(float power) {
			// The check is strict: -1 hides the bar, while -0.5 still shows it.
			if (power > -1f) {
				binding.powerBar.setPower(power);
				binding.powerBar.setVisibility(View.VISIBLE);
			} else {
				binding.powerBar.setVisibility(View.GONE);
			}
		}
	}

	public static class ElementSwitch extends Element {
		public final SwitchCompat switchButton;
		public ElementSwitch(ListItemElementBinding binding) {
			super(binding);
			switchButton = binding.switchButton;
			// The switch is always visible here. Its public setters are overridden as no-ops, so
			// only setSelected drives its state.
			switchButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void setSelected(boolean selected) {
			// When the item is not selectable, the switch keeps its current state.
			if (isSelectable()) {
				binding.switchButton.setChecked(selected);
			}
		}

		@Override
		public void setSwitchButtonVisible(boolean visible) {

		}

		@Override
		public void setSwitchButtonEnabled(boolean enabled) {

		}

		@Override
		public void setSwitchButtonChecked(boolean checked) {

		}
	}
	public static class ElementCheckbox extends Element {
		public ElementCheckbox(ListItemElementBinding binding) {
			super(binding);
			// Calls super.setImage1 because this class's override ignores calls. This makes the
			// checkmark the only right image.
			super.setImage1(R.drawable.checkmark_multicolor);
		}

		@Override
		public void setSelected(boolean selected) {
			if (isSelectable()) {
				// INVISIBLE keeps the checkmark's space, so the text does not move when selection
				// toggles.
				binding.image1.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
			}
		}

		@Override
		public void setImage1(int resId) {
		}
	}

	public static class Empty extends GlobalViewHolder {
		public final static int LAYOUT_ID = R.layout.list_item_empty;

		public Empty(View view) {
			super(view);
		}

	}

	public static class TwoLinesItem extends GlobalViewHolder {
		public final static int LAYOUT_ID = R.layout.list_item_two_lines;
		private final TextView firstLineTv;
		private final TextView secondLineTv;
		private final ImageView extraIv;

		public TwoLinesItem(View view) {
			super(view);
			extraIv = (ImageView) view.findViewById(R.id.extraIv);
			firstLineTv = (TextView) view.findViewById(R.id.firstLineTv);
			secondLineTv = (TextView) view.findViewById(R.id.secondLineTv);
		}

		public @NonNull TextView getFirstLineTv() {
			return firstLineTv;
		}

		public @NonNull TextView getSecondLineTv() {
			return secondLineTv;
		}

		public @NonNull ImageView getExtraIv() {
			return extraIv;
		}
	}

	public static class InputItem extends GlobalViewHolder {
		public final static int LAYOUT_ID = R.layout.list_item_text_input;
		private final TextInputLayout inputLayout;
		private final ArrayList<TextWatcher> watchers = new ArrayList<>();
		private final TextView longDescriptionText;

		public InputItem(View view) {
			super(view);
			inputLayout = (TextInputLayout) view.findViewById(R.id.input_layout);
			longDescriptionText = (TextView) view.findViewById(R.id.text_long_description);
			// The layout must contain an EditText inside input_layout, or this throws
			// NullPointerException.
			longDescriptionText.setTextColor(inputLayout.getEditText().getHintTextColors());
		}

		public TextInputLayout getInputLayout() {
			return inputLayout;
		}

		public TextView getLongDescriptionText() {
			return longDescriptionText;
		}

		/**
		 * Removes the watchers added by the previous call before adding the new ones, so a
		 * recycled holder never fires stale listeners. The new list's elements are copied into
		 * watchers, so later changes to the caller's list do not affect later removals.
		 */
		public void setTextWatchers(ArrayList<TextWatcher> textWatchers) {
			EditText editText = inputLayout.getEditText();
			for (TextWatcher watcher : watchers) {
				editText.removeTextChangedListener(watcher);
			}
			watchers.clear();
			editText = inputLayout.getEditText();
			for (TextWatcher watcher : textWatchers) {
				editText.addTextChangedListener(watcher);
			}
			watchers.addAll(textWatchers);
		}
	}

	public static class DisclosureItem extends GlobalViewHolder {
		public final static int LAYOUT_ID = R.layout.list_item_disclosure;
		public final ListItemDisclosureBinding binding;

		public DisclosureItem(ListItemDisclosureBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		public ListItemDisclosureBinding getBinding() {
			return binding;
		}
	}

	public static class Password extends GlobalViewHolder {
		public final static int LAYOUT_ID = R.layout.password;

		private final ImageView extraIv;
		private final SwitchCompat switchView;

		public Password(View view) {
			super(view);

			extraIv = (ImageView) view.findViewById(R.id.extraIv);
			switchView = (SwitchCompat) view.findViewById(R.id.switch1);
		}

		public SwitchCompat getSwitchView() {
			return switchView;
		}

		public @NonNull ImageView getExtraIv() {
			return extraIv;
		}
	}
}
