/*
 * Row editor for one chart point that shows its x and y in two fields, each with plus and minus
 * buttons. Every change writes into the given Entry and then calls the listener with the row
 * position. For index 2 or 3, x moves in steps of 0.1 at one decimal; for other indexes it moves
 * in whole steps. Y is always an integer capped at 32767, and its lower bound depends on the temp
 * flag. Tapping a field opens a number dialog only when manager is set and index is not 2 or 3.
 */
package com.garlador.acc.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.github.mikephil.charting.data.Entry
import com.garlador.acc.R
import com.garlador.acc.databinding.ViewLineChartMinusBinding
import com.garlador.acc.ui.ble.BleCoordinateDialog
import com.garlador.acc.ui.helper.formatInt
import java.math.BigDecimal
import java.math.RoundingMode

class PlusMinusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * This binds to the children that init inflates, so it is only usable after construction.
     */
    private val vb: ViewLineChartMinusBinding by viewBinding(ViewLineChartMinusBinding::bind)

    /**
     * Must be set before a field is tapped; while it is null, tapping a field does nothing.
     */
    var manager: FragmentManager? = null

    init {
        inflate(context, R.layout.view_line_chart_minus, this)
    }

    @SuppressLint("SetTextI18n")
    fun setInit(
        num: Entry?,
        position: Int,
        index: Int,
        temp: Boolean,
        listener: (position: Int, num: Entry, tvX: TextView?) -> Unit
    ): Unit? {
        // A null entry attaches no listeners and returns null.
        return num?.let {
            with(vb) {
                editXContent.setText(
                    when (index) {
                        2, 3 -> num.x.toString()
                        else -> num.x.formatInt().toString()
                    }
                )
                editYContent.setText(num.y.formatInt().toString())
                tvXPlus.setOnClickListener {
                    num.x = when (index) {
                        // The step is computed in BigDecimal and then rounded to one decimal with
                        // HALF_UP. Example: the text "2.5" plus 0.1 becomes 2.6.
                        2, 3 -> (BigDecimal(editXContent.text.toString().toFloat().toDouble()).add(
                            BigDecimal(0.1)
                        ))
                            .setScale(1, RoundingMode.HALF_UP)
                            .toFloat()

                        else -> editXContent.text.toString().toFloat() + 1
                    }
                    // Only the plus path clamps x, and the cap is 32767.
                    if (num.x > 32767) {
                        num.x = 32767F
                    }
                    // X handlers do not rewrite the field themselves. They pass it to the
                    // listener, whereas the y handlers update their own field and pass null.
                    listener.invoke(position, num, editXContent)
                }

                tvXMinus.setOnClickListener {
                    num.x = when (index) {
                        2, 3 -> (BigDecimal(editXContent.text.toString().toFloat().toDouble()).subtract(
                            BigDecimal(0.1)
                        ))
                            .setScale(1, RoundingMode.HALF_UP)
                            .toFloat()

                        else -> editXContent.text.toString().toFloat() - 1
                    }
                    listener.invoke(position, num, editXContent)
                }


                tvYPlus.setOnClickListener {
                    // The step starts from the field text, not from num.y.
                    var c = editYContent.text.toString().toInt()
                    c += 1
                    if (c > 32767) {
                        c = 32767
                    }
                    editYContent.setText(c.toString())
                    num.y = c.toFloat()
                    listener.invoke(position, num, null)
                }

                tvYMinus.setOnClickListener {
                    var c = editYContent.text.toString().toInt()
                    c -= 1
                    // Example: with temp false, 0 minus 1 gives -1, which is clamped back to 0.
                    // With temp true, -50 minus 1 gives -51, which is raised to -50.
                    if (c < 0) {
                        if (!temp) {
                            c = 0
                        }
                    }
                    if (c <= -50) {
                        c = -50
                    }
                    editYContent.setText(c.toString())
                    num.y = c.toFloat()
                    listener.invoke(position, num, null)
                }

                editXContent.setOnClickListener {
                    manager?.also { fm ->
                        val dialog = BleCoordinateDialog.instance()
                        // Fields with index 2 or 3 open no dialog.
                        when (index) {
                            2, 3 -> {

                            }

                            else -> {
                                // The dialog starts at the field's integer value. Its result is
                                // written to num.x and sent to the listener along with the field.
                                dialog.currentNum = editXContent.text.toString().toInt()
                                dialog.setListener {
                                    num.x = it
                                    listener.invoke(position, num, editXContent)
                                }.show(fm, "Customize")
                            }
                        }
                    }
                }

                editYContent.setOnClickListener {
                    manager?.also { fm ->
                        val dialog = BleCoordinateDialog.instance()
                        when (index) {
                            2, 3 -> {

                            }

                            else -> {
                                dialog.currentNum = editYContent.text.toString().toInt()
                                dialog.setListener {
                                    // The y field is rewritten with the truncated integer, while
                                    // num.y keeps the dialog's exact float.
                                    editYContent.setText(it.toInt().toString())
                                    num.y = it
                                    listener.invoke(position, num, null)
                                }.show(fm, "Customize")
                            }
                        }
                    }
                }
            }
        }

    }

}
