/*
 * Builds divider views for separating groups in a view list, drawn with the theme's
 * android:listDivider drawable. The constructor reads that drawable once and checks the
 * orientation, and getDivider then wraps it in a new row on every call, so one instance can
 * produce any number of dividers. The optional list of enum group markers is kept by reference and
 * handed back by getGroupIndexes.
 */
package pl.bralelix.android.mobilekpd2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import pl.bralelix.android.mobilekpd2.utils.UtilsKt;

public class GroupDividerDecorationForViews {
    protected static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    protected static final int  SEPARATOR_WIDTH         = 1;
    protected static final int  GROUP_SEPARATOR_MARGIN  = 8;

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    protected ArrayList<Enum> groupIndexes = new ArrayList<>();

    protected final Drawable mDivider;
    protected int mOrientation;

    public GroupDividerDecorationForViews (Context context, int orientation) {
        // The drawable must be read before recycle(), because a recycled TypedArray may not be
        // accessed again; if the theme defines no listDivider, mDivider is null.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public GroupDividerDecorationForViews (Context context, int orientation, ArrayList<Enum> groupIndexes) {
        this(context, orientation);
        this.groupIndexes = groupIndexes;
    }

    /**
     * Only HORIZONTAL_LIST (0) and VERTICAL_LIST (1) pass; any other value, such as 2, throws
     * before mOrientation changes.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    public ArrayList<Enum> getGroupIndexes() {
        return groupIndexes;
    }

    /**
     * Returns a new full-width wrapper whose height is getDpToPx(17), holding a full-width line
     * whose height is getDpToPx(1); CENTER_VERTICAL places that line in the middle of the wrapper.
     */
    public View getDivider(Context context) {
        LinearLayout divider = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UtilsKt.getDpToPx(17));
        divider.setLayoutParams(layoutParams);

        View line = new View(context);
        line.setVisibility(View.VISIBLE);
        line.setBackgroundDrawable(mDivider);

        LinearLayout.LayoutParams lineLayousParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UtilsKt.getDpToPx(1));
        line.setLayoutParams(lineLayousParams);

        divider.addView(line);
        divider.setGravity(Gravity.CENTER_VERTICAL);
        return divider;
    }
}
