// Stand-in for petrov.kristiyan:colorpicker (served from JitPack only): a dialog with a grid of
// colour swatches; a tap on one reports its position and colour, back or outside reports a cancel.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

public class ColorPicker {

    public interface OnFastChooseColorListener {
        void setOnFastChooseColorListener(int position, int color);

        void onCancel();
    }

    private final Activity context;
    private OnFastChooseColorListener listener;
    /**
     * With no setColors call this grid is empty, while the library's picker falls back to its own
     * default colour list.
     */
    private int[] colors = new int[0];

    public ColorPicker(Activity context) {
        this.context = context;
    }

    public ColorPicker setOnFastChooseColorListener(OnFastChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPicker setColors(int resId) {
        TypedArray array = context.getResources().obtainTypedArray(resId);
        colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, 0);
        }
        array.recycle();
        return this;
    }

    public void show() {
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(grid)
                .setOnCancelListener(d -> { if (listener != null) listener.onCancel(); })
                .create();
        for (int i = 0; i < colors.length; i++) {
            final int position = i;
            View swatch = new View(context);
            swatch.setBackgroundColor(colors[i]);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.setOnFastChooseColorListener(position, colors[position]);
            });
            grid.addView(swatch);
        }
        dialog.show();
    }
}
