/*
 * Lets the user pick a long value in min..max on a step grid using a seekbar, minus and plus
 * buttons and a text field. When k or b is set, the field shows value*k+b and typed text is turned
 * back into a value by the inverse formula. setValue wires every listener around one local
 * lastValue that they all share. The seekbar and both buttons only write text into the field, and
 * the field's watcher then validates it, reports it through callback (null when it cannot be
 * submitted) and updates the seekbar and undo button.
 */
package com.garlador.acc.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.garlador.acc.R
import com.garlador.acc.databinding.ViewValueOptimizeBinding
import com.garlador.acc.ui.helper.format
import kotlin.math.roundToLong

class DialogValueCalibrationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val vb by viewBinding(ViewValueOptimizeBinding::bind)

    init {
        inflate(context, R.layout.view_value_calibration, this)
    }

    /**
     * Must be assigned before the undo button is tapped, or reading the lateinit property throws.
     */
    lateinit var resetCallback: (jzoffset: Int) -> Unit


    fun setValue(
        currentValue: Long, originValue: Long, max: Long?, min: Long?,
        k: Float?, b: Float?,
        step: Long,
        unit: String,
        jzoffset: Int,
        callback: (Long?) -> Unit
    ) {
        // Both bounds are needed for the percent and clamp maths, so with either one null nothing
        // is filled in and no listener is attached.
        if (max == null || min == null) return

        var lastValue = currentValue
        vb.etValue.setText(valueToString(currentValue, k, b))
        vb.tvUnit.text = unit

        // Progress is the percent of the range, so with min 0, max 200 and current 74 the progress
        // is 37.
        vb.seekbarValue.progress = ((currentValue - min) * 100 / (max - min)).toInt()
        vb.tvMaxValue.text = valueToString(max, k, b)
        vb.tvMinValue.text = valueToString(min, k, b)
        vb.seekbarValue.setOnSeekBarChangeListener(SimpleSeekbarChangerListener {
            // This maps progress 0..100 onto min..max, then snaps down to the step counted from
            // min. With min 0, max 200 and step 5, progress 37 gives 74, stored as 70.
            val offset = it * (max - min) / 100 + min

            lastValue = (offset - min) / step * step + min
            vb.etValue.setText(valueToString(lastValue, k, b))
        })
        vb.btnReduce.setOnClickListener {
            // A step below min is clamped to min, so with min 0, step 5 and value 3 the result is
            // 0, not -2.
            lastValue = if (lastValue - step < min) min else lastValue - step
            vb.etValue.setText(valueToString(lastValue, k, b))
        }

        vb.btnIncrease.setOnClickListener {
            // A step above max is clamped to max in the same way.
            lastValue = if (lastValue + step > max) max else lastValue + step
            vb.etValue.setText(valueToString(lastValue, k, b))
        }

        // These two offsets cannot be reset
        if (jzoffset == 132
            || jzoffset == 134
        ) {
            vb.btnUndo.isGone = true
        } else {
            vb.btnUndo.isVisible = true
        }
        vb.btnUndo.setOnClickListener {
            resetCallback(jzoffset)
        }

        vb.etValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val text = s?.trim().toString()
                val value = stringToValue(text, k, b)
                // The error is cleared first, so an earlier message does not stay once the text
                // becomes valid.
                vb.layoutInput.error = ""
                if (value == null) {
                    callback(null)  // 本地不能判断，返回null不允许提交
                    vb.layoutInput.error = resources.getString(R.string.app_invalid_result)
                } else if ((value - min) % step != 0L) {
                    // A value off the step grid counted from min is truncated toward min (min 0,
                    // step 5: 13 becomes 10), and setText runs this watcher again with the snapped
                    // text, which then takes the range check.
                    lastValue = (value - min) / step * step + min
                    vb.etValue.setText(valueToString(lastValue, k, b))
                } else {
                    lastValue = value
                    // This range check only runs for values that are already on the grid, so a
                    // snapped value is checked on the watcher's second pass.
                    if (value > max) {
                        callback(null)
                        vb.layoutInput.error = resources.getString(R.string.app_invalid_result)
                    } else if (value < min) {
                        callback(null)
                        vb.layoutInput.error = resources.getString(R.string.app_invalid_result)
                    } else {
                        vb.layoutInput.error = ""  // 刷新去除error
                        lastValue = value
                        callback(value)
                        // Undo is enabled only while the accepted value differs from originValue.
                        vb.btnUndo.isEnabled = lastValue != originValue
                        // The seekbar follows typed values using the same percent formula as the
                        // initial setup.
                        vb.seekbarValue.progress =
                            ((lastValue - min) * 100 / (max - min)).toInt()
                    }
                }
            }
        })
    }

    private fun valueToString(value: Long, k: Float?, b: Float?): String {
        // A null k counts as 1 and a null b as 0, so scaling applies only if one of them moves off
        // those values. With k 0.1 and b 0, a value of 250 is formatted from 25.0.
        return if ((k ?: 1F) != 1F || (b ?: 0F) != 0F) {
            val f = value * (k ?: 1F) + (b ?: 0F)
            f.format() ?: ""
        } else {
            value.toString()
        }
    }

    /**
     * @return null: 无法转换，本地调用方判断是否有效
     */
    private fun stringToValue(string: String, k: Float?, b: Float?): Long? {
        return if ((k ?: 1F) != 1F || (b ?: 0F) != 0F) {
            // Decimal text is parsed as a float and mapped back by subtracting b and dividing by
            // k, then rounded. With k 0.1, the text 25.0 gives 250.
            if (string.contains(".")) {
                val f = string.toFloatOrNull() ?: return null
                ((f - (b ?: 0F)) / (k ?: 1F)).roundToLong()
            } else {
                // Integer text goes through the same inverse formula after parsing as a long.
                val l = string.toLongOrNull() ?: return null
                ((l - (b ?: 0F)) / (k ?: 1F)).roundToLong()

            }
        } else {
            // Without scaling, decimal text is rounded to the nearest whole value, so 12.6 gives
            // 13.
            if (string.contains(".")) {
                string.toFloatOrNull()?.roundToLong()
            } else {
                string.toLongOrNull()
            }
        }
    }
}
