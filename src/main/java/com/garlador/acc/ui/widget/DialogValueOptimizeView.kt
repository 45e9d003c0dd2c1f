/*
 * Lets the user pick a whole-number value between a minimum and a maximum with a seekbar, minus
 * and plus buttons, undo or typing, and reports it through a callback. Values are kept in raw
 * units and shown through the linear mapping value*k+b, which stringToValue inverts for typed
 * input. setValue wires every control to one shared local tempValue. Each control writes the text
 * field, so the text watcher alone does validation and calls the callback.
 */
package com.garlador.acc.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.doAfterTextChanged
import by.kirich1409.viewbindingdelegate.viewBinding
import com.garlador.acc.R
import com.garlador.acc.databinding.ViewValueOptimizeBinding
import com.garlador.acc.ui.helper.format
import kotlin.math.roundToLong

class DialogValueOptimizeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val vb: ViewValueOptimizeBinding by viewBinding(ViewValueOptimizeBinding::bind)

    init {
        inflate(context, R.layout.view_value_optimize, this)

    }

    /**
     * Every listener is attached here, so the controls do nothing until this runs, and each call
     * adds one more text watcher. If max or min is null, the method returns before touching any
     * view.
     */
    fun setValue(
        currentValue: Long,
        originValue: Long,
        max: Long?,
        min: Long?,
        k: Float?,
        b: Float?,
        step: Long,
        unit: String,
        callback: (Long?) -> Unit
    ) {

        // Working value shared by all the listeners below; minus, plus and undo build on it.
        var tempValue = currentValue

        vb.apply {

            // Because apply is inline, this return leaves setValue itself.
            if (max == null) {
                return
            }
            if (min == null) {
                return
            }

            // The first text and progress are set before any listener or watcher is attached, so
            // they send no callback.
            etValue.setText(valueToString(currentValue, k, b))
            tvUnit.text = unit
            btnUndo.isEnabled = currentValue != originValue
            // Progress is the percentage of the range: min 0, max 200 and current 50 give 25.
            seekbarValue.progress = ((currentValue - min) * 100 / (max - min)).toInt()
            tvMaxValue.text = valueToString(max, k, b)
            tvMinValue.text = valueToString(min, k, b)

            // Maps progress back to a value and rounds it down to a multiple of step: min 0, max
            // 200 and progress 37 give 74, and step 10 makes it 70. Writing the text then runs the
            // watcher, which sends the callback.
            val listener = SimpleSeekbarChangerListener { progress ->
                val value = progress * (max - min) / 100 + min
                val optimizeValue = value / step * step
                tempValue = optimizeValue
                etValue.setText(valueToString(optimizeValue, k, b))
                btnUndo.isEnabled = optimizeValue != originValue
            }
            seekbarValue.setOnSeekBarChangeListener(listener)

            btnReduce.setOnClickListener {

                // Clamps at min instead of going below it; the plus button clamps at max the same
                // way.
                tempValue = if (tempValue - step < min) min else tempValue - step
                etValue.setText(valueToString(tempValue, k, b))
                btnUndo.isEnabled = tempValue != originValue
            }

            btnIncrease.setOnClickListener {

                tempValue = if (tempValue + step > max) max else tempValue + step
                etValue.setText(valueToString(tempValue, k, b))
                btnUndo.isEnabled = tempValue != originValue
            }


            // Restores originValue, so the undo button disables itself.
            btnUndo.setOnClickListener {
                tempValue = originValue
                etValue.setText(valueToString(tempValue, k, b))
                btnUndo.isEnabled = tempValue != originValue
            }

            etValue.doAfterTextChanged {
                // A null Editable turns into the text "null", which fails to parse and lands in
                // the invalid branch.
                val inputString = it?.trim().toString()
                val inputValue = stringToValue(inputString, k, b)

                layoutInput.error = ""
                // Branch order matters: the step check runs before the range checks. A typed 74
                // with step 10 is rewritten to 70, and that setText re-enters this watcher, which
                // then range-checks 70.
                when {
                    inputValue == null -> {
                        callback.invoke(null)
                        layoutInput.error = resources.getString(R.string.app_invalid_result)
                    }
                    inputValue % step != 0L -> {
                        //如果不是步长的倍数，矫正
                        val value = inputValue / step * step
                        tempValue = value
                        etValue.setText(valueToString(value, k, b))
                    }
                    inputValue > max -> {
                        // Out-of-range input still becomes tempValue, so minus and plus start from
                        // the typed number, while the callback gets null.
                        tempValue = inputValue
                        callback.invoke(null)
                        layoutInput.error = resources.getString(R.string.app_invalid_result)
                    }
                    inputValue < min -> {
                        tempValue = inputValue
                        callback.invoke(null)
                        layoutInput.error = resources.getString(R.string.app_invalid_result)
                    }
                    else -> {
                        layoutInput.error = ""
                        tempValue = inputValue
                        callback.invoke(tempValue)
                        btnUndo.isEnabled = tempValue != originValue
                        // Keeps the seekbar in line with a valid typed value, as a percentage of
                        // the range.
                        vb.seekbarValue.progress = ((tempValue - min) * 100 / (max - min)).toInt()
                    }
                }
            }

        }

    }

    /**
     * Shows a raw value as value*k+b. With no scaling (k null or 1, b null or 0) it prints the
     * plain integer. For example, k 0.5 and b 10 turn 40 into 30, passed through format; a null
     * from format gives an empty string.
     */
    fun valueToString(value: Long, k: Float?, b: Float?): String {
        if ((k == null || k == 1f) && (b == null || b == 0f)) {
            return value.toString()
        }
        return (value * (k ?: 1f) + (b ?: 0f)).format() ?: ""
    }

    /**
     * Inverse of valueToString: computes (text-b)/k and rounds it to the nearest Long, or returns
     * null when the text does not parse. With k 0.5 and b 10, "30" gives 40; without scaling,
     * "2.6" rounds to 3.
     */
    fun stringToValue(string: String, k: Float?, b: Float?): Long? {
        if ((k == null || k == 1f) && (b == null || b == 0f)) {
            return if (string.contains(".")) {
                string.toFloatOrNull()?.roundToLong()
            } else {
                string.toLongOrNull()
            }
        }
        return if (string.contains(".")) {
            val stringFloat = string.toFloatOrNull() ?: return null
            ((stringFloat - (b ?: 0f)) / (k ?: 1f)).roundToLong()
        } else {
            val stringLong = string.toLongOrNull() ?: return null
            ((stringLong - (b ?: 0f)) / (k ?: 1f)).roundToLong()
        }
    }

}
