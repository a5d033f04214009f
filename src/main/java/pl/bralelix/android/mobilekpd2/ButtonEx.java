/*
 * A keypad button that paints its own background and a centered square icon, swapping both for
 * their pressed variants while the button is pressed. Each instance carries a key code and a text
 * label, fixed at construction, which the click handler reads back through the getters.
 */
package pl.bralelix.android.mobilekpd2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class ButtonEx extends Button {
	/**
	 * Key codes handed to the keypad logic: digit keys use their own value 0 to 9, and the arrow
	 * keys follow at 12 to 15.
	 */
	public static final int VK_OK = 10;
	public static final int VK_STAR = 11;
	public static final int VK_HASH = 10;
	public static final int VK_0 = 0;
	public static final int VK_1 = 1;
	public static final int VK_2 = 2;
	public static final int VK_3 = 3;
	public static final int VK_4 = 4;
	public static final int VK_5 = 5;
	public static final int VK_6 = 6;
	public static final int VK_7 = 7;
	public static final int VK_8 = 8;
	public static final int VK_9 = 9;

	public static final int VK_UP = 12;
	public static final int VK_LEFT = 13;
	public static final int VK_RIGHT = 14;
	public static final int VK_DOWN = 15;

	private final int      codeKey;
	private final String   asciiKey;
	private final int      iconId;
	private final int      iconPressedId;

	public ButtonEx(Context context, int codeKey, String asciiKey, int imageResourceId, int imagePressedResourceId) {
		super(context);
		this.codeKey = codeKey;
		this.asciiKey = asciiKey;
		this.iconId = imageResourceId;
		this.iconPressedId = imagePressedResourceId;
		// The padding is 5 density-independent pixels. At density 2.0 it becomes 10 pixels on each
		// side, which shrinks the area left for the icon.
		final float scale = getResources().getDisplayMetrics().density;
		int padding = (int) (5 * scale);
		setPadding(padding, padding, padding, padding);
		setSoundEffectsEnabled(true);
	}

	
	public String getAsciiKey() {
		return asciiKey;
	}


	public int getCodeKey() {
		return codeKey;
	}


	/**
	 * All drawing is done here and super.onDraw is not called, so text set on the button is not
	 * shown.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		BitmapDrawable draw_ic;
		Drawable draw_bt;
		if (isPressed()) {
			draw_ic = (BitmapDrawable) getResources().getDrawable(iconPressedId);
			draw_bt = getResources().getDrawable(R.layout.button_pressed);
		} else {
			draw_ic = (BitmapDrawable) getResources().getDrawable(iconId);
			draw_bt = getResources().getDrawable(R.layout.button_normal);
		}
		draw_bt.setBounds(0, 0, getWidth(), getHeight());
		try {
			
			// Draw button background
			canvas.save();
			draw_bt.draw(canvas);
			canvas.restore();
			
			// Center icon on button
			canvas.save();
			// The icon side is the smaller inner dimension, which keeps it square. For a 200 by
			// 120 button with 10 pixel padding, minv is 100, l is 50 and t is 10, giving bounds
			// 50,10 to 150,110.
			int minv = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
			int l = (getWidth() - minv) / 2;
			int t = (getHeight() - minv) / 2;
			
			draw_ic.setBounds(l, t, l + minv, minv + t);
			draw_ic.draw(canvas); // Draw the icon to the current canvas
			canvas.restore();
		} catch (Exception e) {
			Logger.d(e);
		}
	}

}
