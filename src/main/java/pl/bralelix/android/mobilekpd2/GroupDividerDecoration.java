/*
 * A RecyclerView decoration that adds a gap containing a thin divider after chosen item positions.
 * getItemOffsets reserves room after each listed position. onDraw fills that room, according to
 * orientation, with a margin, the theme's list divider and a second margin, whose sizes add up to
 * the reserved offset. Positions are kept in groupIndexes and matched against each child's layout
 * position, so only items currently attached to the RecyclerView are drawn.
 */
package pl.bralelix.android.mobilekpd2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.bralelix.android.mobilekpd2.utils.UtilsKt;

public class GroupDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * A theme attribute read once in the constructor to obtain the list divider drawable.
     */
    protected static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    /**
     * These sizes must stay in step with getOffset, which reserves SEPARATOR_WIDTH plus two
     * margins.
     */
    protected static final int SEPARATOR_WIDTH = 1; // dp
    protected static final int GROUP_SEPARATOR_MARGIN = 8; // dp

    protected int mOrientation;
    protected final Drawable mDivider;
    /**
     * Layout positions of the items that get a divider after them. The ArrayList constructor
     * stores the caller's own list, so later changes to it are seen by later layout and draw
     * passes.
     */
    protected ArrayList<Integer> groupIndexes = new ArrayList<>();

    public GroupDividerDecoration(Context context, int orientation) {
        // The TypedArray is recycled straight after the read, as Android requires, while the
        // divider drawable obtained from it is kept.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public GroupDividerDecoration(Context context, int orientation, int[] groupIndexes) {
        this(context, orientation);

        for (final int i : groupIndexes) {
            this.groupIndexes.add(i);
        }
    }

    public GroupDividerDecoration(Context context, int orientation, ArrayList<Integer> groupIndexes) {
        this(context, orientation);

        this.groupIndexes = groupIndexes;
    }

    public void setOrientation(int orientation) {
        // Only the two constants are accepted; any other value throws before mOrientation is
        // changed.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }

    }

    /**
     * For each group position, stacks three bands downward from the child's bottom edge plus its
     * bottom margin, across the padded width. For example, if getDpToPx(8) were 16 and
     * getDpToPx(1) were 2, a child ending at 100 would get a margin from 100 to 116, the divider
     * from 116 to 118, and a margin from 118 to 134.
     */
    protected void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        for (Integer groupIndex : groupIndexes) {

            final View topChild = getChildView(parent, groupIndex);

            // Positions that are scrolled off screen, or negative, have no attached child and are
            // skipped.
            if (topChild == null) {
                continue;
            }

            final RecyclerView.LayoutParams topParams = (RecyclerView.LayoutParams) topChild.getLayoutParams();
            final int top = topChild.getBottom() + topParams.bottomMargin;

            final int bottomPreSeparator = (int) (top + UtilsKt.getDpToPx(GROUP_SEPARATOR_MARGIN));

            final Paint paint = new Paint();
            // The margin rectangles are drawn with alpha 0, so nothing visible is painted in them.
            paint.setAlpha(0);

            drawRect(c, top, bottomPreSeparator, left, right, paint);

            final int bottomSeparator = (int) (bottomPreSeparator + UtilsKt.getDpToPx(SEPARATOR_WIDTH));

            mDivider.setBounds(left, bottomPreSeparator, right, bottomSeparator);
            mDivider.draw(c);

            final int topPostSeparator = bottomSeparator;
            final int bottomPostSeparator = (int) (topPostSeparator + UtilsKt.getDpToPx(GROUP_SEPARATOR_MARGIN));
            drawRect(c, topPostSeparator, bottomPostSeparator, left, right, paint);
        }
    }

    /**
     * The horizontal counterpart: the same three bands run rightward from the child's right edge
     * plus its right margin, spanning the padded height.
     */
    protected void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        for (Integer groupIndex : groupIndexes) {

            final View leftChild = getChildView(parent, groupIndex);
            if (leftChild == null) {
                continue;
            }

            final RecyclerView.LayoutParams topParams = (RecyclerView.LayoutParams) leftChild.getLayoutParams();
            final int left = leftChild.getRight() + topParams.rightMargin;

            final int rightPreSeparator = (int) (left + UtilsKt.getDpToPx(GROUP_SEPARATOR_MARGIN));

            final Paint paint = new Paint();
            paint.setAlpha(0);

            drawRect(c, top, bottom, left, rightPreSeparator, paint);

            final int rightSeparator = (int) (rightPreSeparator + UtilsKt.getDpToPx(SEPARATOR_WIDTH));

            mDivider.setBounds(rightPreSeparator, top, rightSeparator, bottom);
            mDivider.draw(c);

            final int rightPostSeparator = (int) (rightSeparator + UtilsKt.getDpToPx(GROUP_SEPARATOR_MARGIN));
            final int leftPostSeparator = rightSeparator;
            drawRect(c, top, bottom, leftPostSeparator, rightPostSeparator, paint);
        }

    }

    private void drawRect(Canvas canvas, int top, int bottom, int left, int right, Paint paint) {
        canvas.drawRect(new Rect(left, top, right, bottom), paint);
    }

    @Nullable
    private View getChildView(RecyclerView parent, int index) {
        View childView = null;

        if (index >= 0) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (getViewPosition(parent, i) == index) {
                    childView = parent.getChildAt(i);
                    break;
                }
            }
        }
        return childView;
    }

    private int getViewPosition(RecyclerView parent, int i) {
        return getViewPosition(parent.getChildAt(i));
    }

    private int getViewPosition(View view) {
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Uses the layout position rather than the adapter position, so matching follows where the
        // last layout pass placed each item.
        return layoutParams.getViewLayoutPosition();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Vertical lists reserve space below the item and horizontal lists to its right; every
        // other item is explicitly given zero insets.
        if (groupIndexes.contains(getViewPosition(view))) {
            final int offset = getOffset();
            if (mOrientation == VERTICAL_LIST) {
                outRect.set(0, 0, 0, (int) UtilsKt.getDpToPx(offset));
            } else {
                outRect.set(0, 0, (int) UtilsKt.getDpToPx(offset), 0);
            }
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * 1 + 2 × 8 = 17 dp, the total that drawVertical and drawHorizontal fill after each group
     * item.
     */
    public static int getOffset() {
        return SEPARATOR_WIDTH + 2 * GROUP_SEPARATOR_MARGIN;
    }
}
