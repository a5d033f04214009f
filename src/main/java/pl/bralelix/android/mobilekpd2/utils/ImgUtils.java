package pl.bralelix.android.mobilekpd2.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Images for home-screen shortcut icons.
 */
public final class ImgUtils {

    /**
     * Side of an adaptive icon bitmap: 108 dp at the highest density (4 px per dp).
     */
    private static final int ADAPTIVE_ICON_SIZE_PX = 432;

    private ImgUtils() {
    }

    /**
     * The icon on a square of the colour, inset so it stays inside the adaptive icon's safe zone
     * (the middle 66 of 108 dp).
     */
    @NonNull
    public static Drawable createAdaptiveIcon(@ColorInt int color, @NonNull Drawable icon) {
        int inset = ADAPTIVE_ICON_SIZE_PX * 27 / 108;
        LayerDrawable layers = new LayerDrawable(new Drawable[]{
                new ColorDrawable(color),
                new InsetDrawable(icon.mutate(), inset)});
        layers.setBounds(0, 0, ADAPTIVE_ICON_SIZE_PX, ADAPTIVE_ICON_SIZE_PX);
        return layers;
    }

    /**
     * Draws the drawable into a bitmap of its bounds, else of its own size, else of the adaptive
     * icon size.
     */
    @NonNull
    public static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        int width = !drawable.getBounds().isEmpty() ? drawable.getBounds().width()
                : drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : ADAPTIVE_ICON_SIZE_PX;
        int height = !drawable.getBounds().isEmpty() ? drawable.getBounds().height()
                : drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : ADAPTIVE_ICON_SIZE_PX;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
