/*
 * Supplies the 16 keys of a 4 by 4 keypad grid as ButtonEx views. The rows read 1 2 3 up, 4 5 6
 * left, 7 8 9 right, and star 0 hash down. Four parallel arrays indexed by grid position give each
 * key its code, label, icon and pressed icon. Every button shares the click listener given at
 * construction.
 */
package pl.bralelix.android.mobilekpd2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

/**
 * Układ klawiatury
 *
 */

public class KeypadAdapter extends BaseAdapter {

	/** The parent context */
	private Context mContext;

	private View.OnClickListener onClickListener;

	/**
	 * The four arrays must keep the same order and 16 entries each to match getCount. The hash key
	 * carries VK_OK.
	 */
	int[] codeKey = { 1, 2, 3, ButtonEx.VK_UP, 4, 5, 6, ButtonEx.VK_LEFT, 7, 8, 9, ButtonEx.VK_RIGHT, ButtonEx.VK_STAR, 0, ButtonEx.VK_OK,
			ButtonEx.VK_DOWN };
	String[] asciiKey = { "1", "2", "3", "UP", "4", "5", "6", "LEFT", "7", "8", "9", "RIGHT", "*", "0", "#", "DOWN" };
	// image IDs

	int[] iconId = { R.drawable.ic_1, R.drawable.ic_2, R.drawable.ic_3, R.drawable.ic_up, R.drawable.ic_4, R.drawable.ic_5,
			R.drawable.ic_6, R.drawable.ic_left, R.drawable.ic_7, R.drawable.ic_8, R.drawable.ic_9, R.drawable.ic_right, R.drawable.ic_star, R.drawable.ic_0,
			R.drawable.ic_hash, R.drawable.ic_down };

	int[] iconPressedId = { R.drawable.ic_1_pressed, R.drawable.ic_2_pressed, R.drawable.ic_3_pressed, R.drawable.ic_up_pressed,
			R.drawable.ic_4_pressed, R.drawable.ic_5_pressed, R.drawable.ic_6_pressed, R.drawable.ic_left_pressed, R.drawable.ic_7_pressed,
			R.drawable.ic_8_pressed, R.drawable.ic_9_pressed, R.drawable.ic_right_pressed, R.drawable.ic_star_pressed, R.drawable.ic_0_pressed,
			R.drawable.ic_hash_pressed, R.drawable.ic_down_pressed };

	public KeypadAdapter(Context cx, View.OnClickListener onClickListener) {
		mContext = cx;
		this.onClickListener = onClickListener;
	}

	public int getCount() {
		return 16;
	}

	/**
	 * Items carry no data; each key is described only by the view getView builds.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Button btn;
		// A new ButtonEx is built only when there is no view for this position to reuse. A reused
		// view is returned as it is.
		if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) { // if it's not recycled, initialize some attributes

			btn = new ButtonEx(mContext, codeKey[position], asciiKey[position], iconId[position], iconPressedId[position]);
			btn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			btn.setText("Button " + position);
			btn.setOnClickListener(onClickListener);
			// The tag records the position, so a later call can tell whether convertView belongs
			// to this key.
			btn.setTag(Integer.valueOf(position));
		} else {
			btn = (Button) convertView;
		}
		return btn;
	}

}
