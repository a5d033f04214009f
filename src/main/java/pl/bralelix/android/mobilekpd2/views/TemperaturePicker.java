/*
 * Turns a number picker into a temperature selector from -30 to 70 ℃ in half-degree steps, with
 * labels such as "21.5 ℃". Picker positions 1..201 convert to and from temperatures through
 * encodeTemp and decodeTemp. Changes made by the user reach the listener as floats, while
 * setTemperature mutes the listener for 500 ms around its own scroll.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;

import java.util.stream.IntStream;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import pl.bralelix.android.mobilekpd2.databinding.TemperaturePickerBinding;

public class TemperaturePicker extends FrameLayout {

    private static final String TAG = "TemperaturePicker";

    private static final String CELSIUS = "\u2103";

    private static final int TEMP_MIN = -30;
    private static final int TEMP_MAX = 70;
    /**
     * Position 1 is TEMP_MIN, and each further position adds half a degree, so 201 is TEMP_MAX.
     */
    private static final int TEMP_ENC_MIN = 1;
    private static final int TEMP_ENC_MAX = 201;

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private TemperaturePickerBinding binding;
    private OnValueChangeListener onValueChangeListener;

    /**
     * setTemperature clears this flag and its timer sets it again; while it is false, no picker
     * change reaches the listener.
     */
    private boolean notifyChange = true;

    public TemperaturePicker(@NonNull Context context) {
        super(context);

        init(null, 0);
    }

    public TemperaturePicker(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs, 0);
    }

    public TemperaturePicker(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs, defStyle);
    }

    public void setOnValueChangeListener(@Nullable OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }


    public void setTemperature(float value) {
        // Muting before scrolling keeps the value changes this scroll causes from being reported
        // back to the listener.
        notifyChange = false;

        binding.numberPicker.smoothScrollToPosition(encodeTemp(value));

        Completable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    notifyChange = true;
                });
    }

    private void init(@Nullable AttributeSet attrs, int defStyle) {
        binding = TemperaturePickerBinding.inflate(LayoutInflater.from(getContext()), this, true);

        String[] values = IntStream.rangeClosed(TEMP_ENC_MIN, TEMP_ENC_MAX)
                .mapToObj(i -> MessageFormat.format("{0} " + CELSIUS, decodeTemp(i)))
                .toArray(String[]::new);

        binding.numberPicker.setMinValue(TEMP_ENC_MIN);
        // rangeClosed yields 201 labels, so the maximum equals TEMP_ENC_MAX and label k belongs to
        // position k + 1.
        binding.numberPicker.setMaxValue(values.length);
        binding.numberPicker.setDisplayedValues(values);
        // encodeTemp(0) = round(30 * 2) + 1 = 61, so the picker starts at 0 ℃.
        binding.numberPicker.setValue(encodeTemp(0));

        binding.numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (onValueChangeListener != null && notifyChange) {
                onValueChangeListener.onValueChange(decodeTemp(newVal));
            }
        });
    }

    private int encodeTemp(float temp) {
        // Rounds to the nearest half degree and does not clamp. For example, 21.3 gives
        // round(102.6) + 1 = 104, which decodes to 21.5.
        return Math.round((temp - TEMP_MIN) * 2) + 1;
    }

    private float decodeTemp(int value) {
        return (value - 1) / 2.0f + TEMP_MIN;
    }
}
