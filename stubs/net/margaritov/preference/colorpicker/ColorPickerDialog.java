// Stand-in for android-ColorPickerPreference's ColorPickerDialog (no registry serves it): a dialog of colour swatches; a tap reports the colour and closes it.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog extends Dialog implements View.OnClickListener {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] COLORS = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
            Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA};

    private OnColorChangedListener listener;

    /** The first swatch is the initial colour. */
    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // Only the initial colour and these twelve fixed colours can be picked, unlike the
        // library's dialog, which lets the user pick any colour.
        for (int i = 0; i <= COLORS.length; i++) {
            if (i % 4 == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            View swatch = new View(context);
            int color = i == 0 ? initialColor : COLORS[i - 1];
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setContentDescription(String.format("#%08X", color));
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(swatch, params);
        }
        setContentView(grid);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) { this.listener = listener; }

    @Override
    public void onClick(View swatch) {
        if (listener != null) {
            listener.onColorChanged((Integer) swatch.getTag());
        }
        dismiss();
    }
}
