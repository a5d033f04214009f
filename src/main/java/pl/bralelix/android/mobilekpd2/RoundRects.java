/*
 * Shows one custom view that paints a grid of 120-pixel cells, two columns by three rows. A single
 * GradientDrawable is shared by every gradient cell. It gets a gradient type and per-corner radii
 * just before each draw, so a cell's look depends only on the settings applied right before its
 * draw call. The top-left cell draws a bitmap resource instead of the gradient.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

public class RoundRects extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(new SampleView(this));
    }

    /**
     * Holds the shared drawable and its fixed 120x120 bounds, and does all painting in onDraw.
     */
    private static class SampleView extends View {
        private Paint   mPaint;
        private Path    mPath;
        private GradientDrawable mDrawable;
        private Rect    mRect;

        public SampleView(Context context) {
            super(context);
            setFocusable(true);

            mPath = new Path();
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            mRect = new Rect(0, 0, 120, 120);
            mDrawable = new GradientDrawable(
                                        GradientDrawable.Orientation.TL_BR,
                                        new int [] { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF });
            mDrawable.setShape(GradientDrawable.RECTANGLE);
            // Integer 120 / 2 = 60, and 60 times sqrt(2) is about 84.85, half the square's
            // diagonal, so a radial gradient from the center reaches the corners.
            mDrawable.setGradientRadius((float) (mRect.width() / 2 * Math.sqrt(2)));
            
        }
        

        /**
         * GradientDrawable takes eight values, an x and a y radius for each corner in the order
         * top-left, top-right, bottom-right, bottom-left; passing each argument twice makes every
         * corner circular.
         */
        static void setCornerRadii(GradientDrawable drawable,
                                   float tl, float tr, float br, float bl) {
            drawable.setCornerRadii(new float[]{
                    tl, tl, tr, tr, br, br, bl, bl
            });
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            // Bounds stay at the origin in the cell's local coordinates, so each translate below
            // moves the drawable instead of new bounds being set.
            mDrawable.setBounds(mRect);

            int x = 10;
            int y = 10;
            int width = mRect.width() ;
            int height = mRect.height() ;

            // Each save/restore pair confines one cell's translate: the left cell sits at x=10 and
            // the right one at 10+120+10=140.
            canvas.save();
            canvas.translate(x, y);
            mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            setCornerRadii(mDrawable, 16, 16, 0, 0);
            // The cast requires ic_0 to be a bitmap resource; it is drawn at the bitmap's own
            // pixel size, which can exceed the 120-pixel cell.
            final BitmapDrawable actiddisarm = (BitmapDrawable) this.getResources().getDrawable(R.drawable.ic_0);
            actiddisarm.setBounds(0, 0, actiddisarm.getBitmap().getWidth(),
                    actiddisarm.getBitmap().getHeight());
            actiddisarm.draw(canvas);
            canvas.restore();
            canvas.save();
            
            canvas.translate(x + width + x, y);
            mDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            setCornerRadii(mDrawable, 0, 0, 16, 16);
            mDrawable.draw(canvas);
            
            canvas.restore();
            // This shift lies outside any save, so y + height = 130 accumulates and rows start at
            // 10, 140 and 270 pixels down.
            canvas.translate(0, y + height);
            
            canvas.save();
            canvas.translate(x, y);
            mDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            setCornerRadii(mDrawable, 0, 16, 16, 0);
            mDrawable.draw(canvas);
            
            canvas.restore();
            canvas.save();
            canvas.translate(x + width + x, y);
            mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            setCornerRadii(mDrawable, 16, 0, 0, 16);
            mDrawable.draw(canvas);
            
            canvas.restore();;
            canvas.translate(0, y + height);
            
            canvas.save();
            canvas.translate(x, y);
            mDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            setCornerRadii(mDrawable, 16, 0, 16, 0);
            mDrawable.draw(canvas);
            
            canvas.restore();
            canvas.save();
            canvas.translate(x + width + x, y);
            mDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            setCornerRadii(mDrawable, 0, 16, 0, 16);
            mDrawable.draw(canvas);
            
            canvas.restore();

        }
    }
}
