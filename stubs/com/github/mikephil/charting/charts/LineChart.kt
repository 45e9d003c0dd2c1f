// Stand-in for the chart library's LineChart (com.github.mikephil.charting, v3 API), which cannot be
// had here: a plain View with only the members this app calls, written from its callers.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * Draws the lines of its LineData: the entries are scaled from their x/y range into the view's
 * bounds and joined with a Path, with optional fill, point circles and value labels.
 */
class LineChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    val xAxis = XAxis()
    /**
     * Only a right axis exists here; the library's chart also has axisLeft, which is enabled by
     * default.
     */
    val axisRight = YAxis()

    private var data: LineData? = null
    /**
     * This is true by default here; the library's chart draws no grid background until
     * setDrawGridBackground(true) is called.
     */
    private var drawGridBackground = true
    private var minX = 0f
    private var maxX = 0f
    private var minY = 0f
    private var maxY = 0f

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setData(data: LineData?) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setDrawGridBackground(enabled: Boolean) {
        drawGridBackground = enabled
    }

    /**
     * Takes the x and y range again from the entries, after they were changed; invalidate redraws.
     */
    fun notifyDataSetChanged() {
        val entries = data?.dataSets.orEmpty().flatMap { it.entries }
        minX = entries.minOfOrNull { it.x } ?: 0f
        maxX = entries.maxOfOrNull { it.x } ?: 0f
        minY = entries.minOfOrNull { it.y } ?: 0f
        maxY = entries.maxOfOrNull { it.y } ?: 0f
    }

    /**
     * Unlike the library's LineChart, this draws no legend, description, grid lines or axis lines,
     * all of which the library shows by default, and it ignores touch.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val lineData = data ?: return
        paint.textSize = lineData.valueTextSize * density
        val textHeight = paint.fontSpacing
        val margin = 8 * density + textHeight
        val rightLabels = if (axisRight.isEnabled) paint.measureText(label(maxY)).coerceAtLeast(paint.measureText(label(minY))) else 0f
        val content = RectF(
            paddingLeft + margin,
            paddingTop + margin + if (xAxis.position == XAxis.XAxisPosition.TOP) textHeight else 0f,
            width - paddingRight - margin - rightLabels,
            height - paddingBottom - margin - if (xAxis.position == XAxis.XAxisPosition.BOTTOM) textHeight else 0f
        )
        if (content.width() <= 0 || content.height() <= 0) return

        if (drawGridBackground) {
            paint.style = Paint.Style.FILL
            paint.color = Color.rgb(240, 240, 240)
            canvas.drawRect(content, paint)
        }
        val spanX = if (maxX > minX) maxX - minX else 1f
        val spanY = if (maxY > minY) maxY - minY else 1f

        lineData.dataSets.forEach { set ->
            if (set.entries.isEmpty()) return@forEach
            val points = set.entries.map {
                PointF(
                    content.left + (it.x - minX) / spanX * content.width(),
                    content.bottom - (it.y - minY) / spanY * content.height()
                )
            }
            val path = linePath(points, set)
            val color = set.lineColors.firstOrNull() ?: Color.BLACK

            if (set.filled) {
                val fill = Path(path)
                fill.lineTo(points.last().x, content.bottom)
                fill.lineTo(points.first().x, content.bottom)
                fill.close()
                paint.style = Paint.Style.FILL
                paint.color = color
                paint.alpha = set.fillAlpha
                canvas.drawPath(fill, paint)
            }

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = set.lineWidth * density
            paint.color = color
            canvas.drawPath(path, paint)

            paint.style = Paint.Style.FILL
            points.forEachIndexed { index, p ->
                paint.color = set.circleColor
                canvas.drawCircle(p.x, p.y, set.circleRadius * density, paint)
                if (set.circleHole) {
                    paint.color = Color.WHITE
                    canvas.drawCircle(p.x, p.y, set.circleRadius * density / 2, paint)
                }
                paint.color = color
                paint.textAlign = Paint.Align.CENTER
                canvas.drawText(set.valueFormatter.getPointLabel(set.entries[index]), p.x, p.y - set.circleRadius * density - 2 * density, paint)
                // the x axis labels each point's x on its side of the plot
                paint.color = Color.DKGRAY
                val axisY = if (xAxis.position == XAxis.XAxisPosition.BOTTOM) content.bottom + margin + textHeight / 2
                else content.top - margin
                canvas.drawText(label(set.entries[index].x), p.x, axisY, paint)
            }
        }

        if (axisRight.isEnabled) {
            paint.color = Color.DKGRAY
            paint.textAlign = Paint.Align.LEFT
            canvas.drawText(label(maxY), content.right + margin / 2, content.top + textHeight / 2, paint)
            canvas.drawText(label(minY), content.right + margin / 2, content.bottom, paint)
        }
    }

    /**
     * Straight segments for LINEAR; for CUBIC_BEZIER each segment's control points lean towards the
     * neighbouring points by cubicIntensity.
     */
    private fun linePath(points: List<PointF>, set: LineDataSet): Path {
        val path = Path()
        path.moveTo(points[0].x, points[0].y)
        for (i in 1 until points.size) {
            val p1 = points[i - 1]
            val p2 = points[i]
            if (set.mode == LineDataSet.Mode.CUBIC_BEZIER) {
                val p0 = points[maxOf(i - 2, 0)]
                val p3 = points[minOf(i + 1, points.size - 1)]
                val k = set.cubicIntensity
                path.cubicTo(
                    p1.x + (p2.x - p0.x) * k, p1.y + (p2.y - p0.y) * k,
                    p2.x - (p3.x - p1.x) * k, p2.y - (p3.y - p1.y) * k,
                    p2.x, p2.y
                )
            } else {
                path.lineTo(p2.x, p2.y)
            }
        }
        return path
    }

    private fun label(value: Float): String =
        if (value == value.toInt().toFloat()) value.toInt().toString() else value.toString()
}
