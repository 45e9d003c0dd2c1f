/*
 * Draws a half-circle gauge: a grey background arc, a gradient progress arc over it, and a value,
 * unit and title text near the centre. Callers set the maximum with setMaxProgress, then call
 * setCurrentProgress. That call animates an angle from the last drawn angle to the new target.
 * Each frame stores the angle, derives currentProgress from it and invalidates the view, so onDraw
 * redraws the arc at that angle. The text setters only store strings, which are used on the next
 * draw.
 */
package com.example.smartgencloud.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.garlador.acc.R
import com.garlador.acc.ui.helper.dp2px
import kotlin.math.roundToInt

class MyDashBoardView : View {
    /**
     * Every constructor applies the same stroke setup to both arc paints. Kotlin runs all property
     * initializers before a secondary constructor's body, so circleWidth and both paints already
     * exist here.
     */
    constructor(context: Context) : super(context){
        circleBgPaint.isAntiAlias = true
        circleBgPaint.style = Paint.Style.STROKE
        circleBgPaint.strokeWidth = circleWidth
        circleBgPaint.strokeCap = Paint.Cap.ROUND// 设置画笔的形状：圆
        circleBgPaint.strokeJoin = Paint.Join.ROUND
        // 进度圆弧
        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = circleWidth
        circlePaint.strokeCap = Paint.Cap.ROUND
        circlePaint.strokeJoin = Paint.Join.ROUND
    }
     constructor(context: Context, attributeSet: AttributeSet) : super(context,attributeSet){
         circleBgPaint.isAntiAlias = true
         circleBgPaint.style = Paint.Style.STROKE
         circleBgPaint.strokeWidth = circleWidth
         circleBgPaint.strokeCap = Paint.Cap.ROUND// 设置画笔的形状：圆
         circleBgPaint.strokeJoin = Paint.Join.ROUND
         // 进度圆弧
         circlePaint.isAntiAlias = true
         circlePaint.style = Paint.Style.STROKE
         circlePaint.strokeWidth = circleWidth
         circlePaint.strokeCap = Paint.Cap.ROUND
         circlePaint.strokeJoin = Paint.Join.ROUND

     }
      constructor(context: Context, attributeSet: AttributeSet, defStyleAttr:Int) : super(context,attributeSet,defStyleAttr){
          circleBgPaint.isAntiAlias = true
          circleBgPaint.style = Paint.Style.STROKE
          circleBgPaint.strokeWidth = circleWidth
          circleBgPaint.strokeCap = Paint.Cap.ROUND// 设置画笔的形状：圆
          circleBgPaint.strokeJoin = Paint.Join.ROUND
          // 进度圆弧
          circlePaint.isAntiAlias = true
          circlePaint.style = Paint.Style.STROKE
          circlePaint.strokeWidth = circleWidth
          circlePaint.strokeCap = Paint.Cap.ROUND
          circlePaint.strokeJoin = Paint.Join.ROUND
      }
    /**
     * Stroke width in pixels for both arcs. Half of it is also taken off the radius so the stroke
     * stays inside the view.
     */
    private var circleWidth = dp2px(5f,context)

    // 底部圆环的绘制：
    var circleBgPaint = Paint()
    // 进度圆弧的绘制
    var circlePaint = Paint()

    var textPaintTitle = Paint()
    var textPaintNumber = Paint()
    var textPaintUnit = Paint()

    /**
     * Android measures angles clockwise from 3 o'clock. Starting at 180 and spanning totalAngle
     * 180 therefore covers the upper half, from 9 o'clock over 12 to 3.
     */
    var startAngle = 180
    private var totalAngle = 180

    private lateinit var oval: RectF
    private var centre = 0
    private var radius = 0


    private var textTitleSize = dp2px(12f,context)
    var textNumberSize = dp2px(28f,context)
    var textUnitSize = dp2px(10f,context)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 开始绘制：
        centre = width / 2 // 得到中心点

        // Both the x and y of the centre come from the width, and the height is never read.
        // Example: width 200 and a 10px stroke give centre 100, radius (100 - 5) - 2 = 93, and an
        // oval from 6 to 194.
        radius = (centre - circleWidth/2).toInt() - 2
        // 圆的半径 为控件的宽度的一半 - 圆环宽度的一半 - 2
        oval = RectF(
            centre - radius - 1f,
            centre - radius - 1f,
            centre + radius + 1f,
            centre + radius + 1f
        )// 用于定义的圆弧的形 包裹住中心圆，广进两个像素
        // 绘制背景圆弧
        drawProgressBarBg(canvas)

        drawProgress(canvas) // 外部进度条，绘制圆环加进度条

        drawText(canvas)
    }

    private fun drawProgressBarBg(canvas: Canvas) {
        circleBgPaint.color = ContextCompat.getColor(context,R.color.text_disabled)
        canvas.drawArc(oval, startAngle.toFloat(), totalAngle.toFloat(), false, circleBgPaint)

    }

    private fun drawProgress(canvas: Canvas) {

        val colors = intArrayOf(
            Color.parseColor("#00ff33"),
            Color.parseColor("#ccff33"),
            Color.parseColor("#ccffcc"),
            Color.parseColor("#cc3300")
        )
        val rightScale = floatArrayOf(0.05f,0.1f,0.35f,0.5f)
        val matrix = Matrix()
        // 旋转渐变的起始位置
        matrix.setRotate(180f-2f,oval.centerX(),oval.centerY())
        // Gradient stops are fractions of a full turn, and the matrix rotates them by 178°. Stop
        // 0.35 lands at 126 + 178 = 304°. Before 0.05 (196°) the first colour holds, and past 0.5
        // (358°) the last colour holds.
        val mShader = SweepGradient(oval.centerX(),oval.centerY(),colors,rightScale)
        mShader.setLocalMatrix(matrix)
        circlePaint.shader = mShader
        // With maxProgress 100 and currentProgress 50, the sweep is 180 / 100 * 50 = 90°. During
        // animation this equals currentAngle, because currentProgress is currentAngle / section.
        val sweepAngle = totalAngle / maxProgress * currentProgress
        canvas.drawArc(oval, startAngle.toFloat(), sweepAngle, false, circlePaint)
    }

    private fun drawText(canvas: Canvas){
        // 绘制文字title

        textPaintTitle.isAntiAlias = true
        textPaintTitle.color = ContextCompat.getColor(context,R.color.black)
        textPaintTitle.textSize = textTitleSize
        val textTitleWidth = textPaintTitle.measureText(mTextTitle)
        val offset = textTitleSize / 2
        // The title baseline sits half the title size below the centre, raised by 5dp.
        canvas.drawText(mTextTitle,centre - textTitleWidth/2,centre + offset - dp2px(5f,context),textPaintTitle)

        // 绘制文字Number值
        textPaintNumber.isAntiAlias = true
        textPaintNumber.color = ContextCompat.getColor(context,R.color.black)
        textPaintNumber.textSize = textNumberSize
        val textNumberWidth = textPaintNumber.measureText(mTextValue)
        // 绘制文字 unit
        textPaintUnit.isAntiAlias = true
        textPaintUnit.color = ContextCompat.getColor(context,R.color.black)
        textPaintUnit.textSize = textUnitSize
        val textUnitWidth = textPaintUnit.measureText(mTextUnit)

        // The value and unit are centred together as one pair, on a baseline above the title.
        // Example: centre 100, value width 40 and unit width 20 put the value at 70–110 and the
        // unit at 110–130.
        canvas.drawText(mTextValue,centre - textNumberWidth/2 - textUnitWidth / 2,centre - textTitleSize- dp2px(5f,context),textPaintNumber)
        canvas.drawText(mTextUnit,centre - textUnitWidth/2 + textNumberWidth / 2,centre - textTitleSize- dp2px(5f,context),textPaintUnit)
    }

    // 数值：进度画圆
    private var maxProgress = 100f
    /**
     * Animation length in milliseconds.
     */
    private var duration = 1500
    private var section = 0F
    private var lastAngle = 0.0f
    private var currentProgress = 0f
    private var currentAngle = 0f
    fun setMaxProgress(maxProgress: Float) {
        this.maxProgress = maxProgress
        // Degrees per unit of progress. For example, 180 / 100 gives 1.8. Call this before
        // setCurrentProgress, because until then section is 0 and every target angle is 0.
        section = totalAngle / maxProgress // 1格对应多少度
    }

    fun setCurrentProgress(progress: Float) {
            // The negated test rejects NaN as well as negative values.
            if (!(progress >= 0)) return
            currentProgress = progress
            // Only the target angle is clamped. With max 100, progress 150 animates to 1.8 * 100 =
            // 180°.
            val clampedProgress = if (progress > maxProgress) maxProgress else progress
            lastAngle = currentAngle // 上一个
            val angle = section * clampedProgress
            setAnimation(lastAngle,angle)
    }
    private var mTextTitle = ""
    private var mTextValue = "0"
    private var mTextUnit = ""

    lateinit var progressAnimator : ValueAnimator
    private fun setAnimation(last:Float,current:Float){
        // Cancelling the old animator keeps two listeners from writing currentAngle at once. The
        // new animator starts from whatever angle was last reached.
        if (::progressAnimator.isInitialized) progressAnimator.cancel()
            progressAnimator = ValueAnimator.ofFloat(last,current)
        progressAnimator.duration = duration.toLong()
        progressAnimator.setTarget(currentAngle)
        progressAnimator.addUpdateListener {
            currentAngle = it.animatedValue as Float
            // This converts the frame's angle back into progress units, which is the value
            // drawProgress reads.
            currentProgress = currentAngle / section
            invalidate()
        }
        progressAnimator.start()
    }

    /**
     * The text setters do not invalidate, so a new string shows only after the next redraw.
     */
    fun setTitleText(text:String){
        mTextTitle = text
    }

    fun setValueText( text:String){
        mTextValue = text
    }

    fun setUnitText(text:String){
        mTextUnit = text
    }

    /**
     * This scales by screen density and rounds the result. For example, 5 at density 2.75 gives
     * 13.75, which rounds to 14.
     */
    fun Int.dpToPx(context: Context):Int{
        val density = context.resources.displayMetrics.density
        return (this * density).roundToInt()
    }
}
