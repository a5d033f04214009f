/*
 * Keypad button that carries a numeric key code and a key name, and can paint an icon over its
 * normal content. The code, name and icon come from the ButtonEx XML attributes, which the
 * three-argument constructor parses, or from the programmatic constructor through init. onDraw
 * lets AppCompatButton draw first, then loads the icon, shrinks it to fit inside the padding
 * without enlarging it, and centres it on the view. Callers read the key back through getCodeKey
 * and getAsciiKey.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import pl.bralelix.android.mobilekpd2.R;

/**
 * Button class extended for needs of M2 Keypad
 * could hold virtual key code and make possible drawing icon over the button
 */
public class ButtonEx extends AppCompatButton {

    public final static int VK_0 = 0;
    public final static int VK_1 = 1;
    public final static int VK_2 = 2;
    public final static int VK_3 = 3;
    public final static int VK_4 = 4;
    public final static int VK_5 = 5;
    public final static int VK_6 = 6;
    public final static int VK_7 = 7;
    public final static int VK_8 = 8;
    public final static int VK_9 = 9;
    public final static int VK_HASH = 10;
    /**
     * VK_OK has the same value 10 as VK_HASH, so a code of 10 from getCodeKey alone doesn't tell
     * them apart; the XML parsing below only ever produces it from "HASH".
     */
    public final static int VK_OK = 10;
    public final static int VK_STAR = 11;
    public final static int VK_UP = 12;
    public final static int VK_LEFT = 13;
    public final static int VK_RIGHT = 14;
    public final static int VK_DOWN = 15;
    public final static int VK_MACRO = 255;


    /**
     * Reused by each onDraw call to hold the view's centre rather than allocating a new Point per
     * frame.
     */
    private final Point center = new Point();

    /**
     * codeKey and iconId use -1 for none; asciiKey holds the raw key name, or is empty when none
     * was given.
     */
    private int codeKey;
    private String asciiKey;
    private int iconId;


    public ButtonEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonEx(Context context) {
        this(context, null, 0);
    }

    /**
     * Builds a button in code without XML parsing; this is the only constructor path that runs
     * init and so turns on sound effects.
     */
    public ButtonEx(Context context, int codeKey, String asciiKey, int iconId) {
        super(context);
        init(codeKey, asciiKey, iconId);
    }

    /**
     * Starts from the no-key defaults, then overwrites them from whichever ButtonEx attributes the
     * XML element sets.
     */
    public ButtonEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        codeKey = -1;
        asciiKey = "";
        iconId = -1;

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonEx, 0, 0);

            // getIndexCount and getIndex visit only attributes actually present on this element,
            // so a button without an icon attribute keeps iconId at -1.
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);

                // Attributes are matched by their numeric position in R.styleable.ButtonEx, so
                // these case numbers must equal each attribute's index in that array.
                switch (attr) {
                    default:
                        break;

                    case 1: // key name
                        asciiKey = a.getString(attr);
                        // Names map one to one onto VK_ constants; an unrecognised name is still
                        // kept in asciiKey but leaves codeKey at -1.
                        if ("0".equals(asciiKey)) {
                            codeKey = VK_0;
                        } else if ("1".equals(asciiKey)) {
                            codeKey = VK_1;
                        } else if ("2".equals(asciiKey)) {
                            codeKey = VK_2;
                        } else if ("3".equals(asciiKey)) {
                            codeKey = VK_3;
                        } else if ("4".equals(asciiKey)) {
                            codeKey = VK_4;
                        } else if ("5".equals(asciiKey)) {
                            codeKey = VK_5;
                        } else if ("6".equals(asciiKey)) {
                            codeKey = VK_6;
                        } else if ("7".equals(asciiKey)) {
                            codeKey = VK_7;
                        } else if ("8".equals(asciiKey)) {
                            codeKey = VK_8;
                        } else if ("9".equals(asciiKey)) {
                            codeKey = VK_9;
                        } else if ("HASH".equals(asciiKey)) {
                            codeKey = VK_HASH;
                        } else if ("STAR".equals(asciiKey)) {
                            codeKey = VK_STAR;
                        } else if ("UP".equals(asciiKey)) {
                            codeKey = VK_UP;
                        } else if ("LEFT".equals(asciiKey)) {
                            codeKey = VK_LEFT;
                        } else if ("RIGHT".equals(asciiKey)) {
                            codeKey = VK_RIGHT;
                        } else if ("DOWN".equals(asciiKey)) {
                            codeKey = VK_DOWN;
                        }
                        break;

                    case 0: // icon resource
                        // Falls back to 0 when the value is not a resource reference; getDrawable
                        // then throws NotFoundException, which onDraw catches, and no icon is
                        // drawn.
                        iconId = a.getResourceId(attr, 0);
                        break;

                }
            }
            // Returns the TypedArray to the framework; it must not be read after this.
            a.recycle();
        }
    }

    private void init() {
        init(-1, "", -1);
    }

    /**
     * Overwrites all three key fields and turns on click sound effects.
     */
    private void init(int codeKey, String asciiKey, int iconId) {
        this.codeKey = codeKey;
        this.asciiKey = asciiKey;
        this.iconId = iconId;

        setSoundEffectsEnabled(true);
    }

    public String getAsciiKey() {
        return asciiKey;
    }

    public int getCodeKey() {
        return codeKey;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // The button's own background and text are drawn first so the icon lands on top of them.
        super.onDraw(canvas);

        BitmapDrawable btnImg = null;
        try {
            if (iconId != -1) {
                // The theme-aware getDrawable overload exists from API 23; older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnImg = (BitmapDrawable) getResources().getDrawable(iconId, getContext().getTheme());
                } else {
                    btnImg = (BitmapDrawable) getResources().getDrawable(iconId);
                }
            }
        } catch (Resources.NotFoundException e) {
        }

        // Both a -1 iconId and an unknown resource reach this point with btnImg null, and the
        // button is drawn without an icon.
        if (btnImg == null) //not found drawable with bitmap, ignoring
        {
            return;
        }

        try {

            // scale and position drawable on canvas
            canvas.save();

            // The fit area is the view minus its padding, but the icon is centred on the whole
            // view, so uneven padding moves it off the centre of the padded area.
            double width = getWidth() - getPaddingLeft() - getPaddingRight();
            double height = getHeight() - getPaddingTop() - getPaddingBottom();
            center.set(getWidth() / 2, getHeight() / 2);

            double imgWidth = btnImg.getMinimumWidth();
            double imgHeight = btnImg.getMinimumHeight();

            // Takes the tighter of the two ratios so the aspect ratio is kept; for example, a
            // 40x40 icon in a 20x30 area gives min(0.5, 0.75) = 0.5 and is drawn 20x20.
            double scale = Math.min(width / imgWidth, height / imgHeight);

            // Icons are only shrunk, never enlarged: the same icon in an 80x60 area gives 1.5,
            // which is capped to 1.0, so it stays 40x40.
            if (scale > 1.0) {
                scale = 1.0;
            }

            int outWidth = (int) (imgWidth * scale);
            int outHeight = (int) (imgHeight * scale);

            // Bounds are placed around the centre; a 100x100 view with a 40x40 icon gives left 30,
            // top 30, right 70, bottom 70.
            int left = center.x - outWidth / 2;
            int top = center.y - outHeight / 2;
            int right = left + outWidth;
            int bottom = top + outHeight;

            btnImg.setBounds(left, top, right, bottom);
            btnImg.draw(canvas);

            // Pairs with the save before the bounds are computed.
            canvas.restore();
        } catch (Exception e) {
            e.getMessage();
        }


    }
}
