/*
 * A drawable span that draws a fixed drawable inside a line of text. Its vertical position follows
 * the chosen alignment. The drawable's bounds must be set before drawing, since every alignment
 * places it by them.
 */
package com.syvato.commonlib.ext

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import java.lang.ref.WeakReference

class ImageSpan @JvmOverloads constructor(private val mDrawable: Drawable, alignment: Int = ImageSpan.ALIGN_CENTER) :
    DynamicDrawableSpan(alignment) {

    /**
     * A weak reference to the drawable. When it is empty or cleared, `cachedDrawable` refills it
     * from `getDrawable`.
     */
    private var mDrawableRef: WeakReference<Drawable>? = null

    private val cachedDrawable: Drawable?
        get() {
            var d: Drawable? = null
            if (mDrawableRef != null) {
                d = mDrawableRef!!.get()
            }
            if (d == null) {
                d = drawable
                mDrawableRef = WeakReference(d)
            }
            return d
        }

    override fun getDrawable(): Drawable {
        return mDrawable
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int,
                      x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // This copy shadows the parameter, so the baseline shift below stays local.
        var y = y
        val b = cachedDrawable ?: return
        var transY: Int=0
        // Save and restore keep the translate from leaking into later drawing on the same canvas.
        canvas.save()
        val fm = paint.fontMetricsInt
        when(verticalAlignment){
            // Lines the drawable's bottom up with the font's bottom.
            ALIGN_BOTTOM->transY=y+(fm.bottom-b.bounds.bottom)
            ALIGN_BASELINE->{
                // Moves the reference up by the descent first, so the drawable sits on the
                // baseline rather than at the line bottom.
                y -= paint.fontMetricsInt.descent
                transY=y+(fm.bottom-b.bounds.bottom)
            }
            else ->{
                // Center the drawable between ascent and descent, without going below the line bottom
                val descentY = y + fm.descent
                val ascentY = y + fm.ascent
                // Example with bounds (0,0,w,30), y=100, ascent -40 and descent 10: descentY=110
                // and ascentY=60, so transY = 60 + (50-30)/2 = 70.
                transY = ascentY + (descentY - ascentY - b.bounds.height()) / 2
                if (b.bounds.bottom + transY > bottom) {
                    // Continuing the example, if `bottom` is 95, then 30 + 70 exceeds it, so
                    // transY becomes 95 - 30 = 65.
                    transY = bottom - b.bounds.bottom
                }
            }
        }

        canvas.translate(x, transY.toFloat())
        b.draw(canvas)
        canvas.restore()
    }

    companion object {
        /**
         * -1 matches neither `ALIGN_BOTTOM` nor `ALIGN_BASELINE`, so this default takes the
         * centering branch in `draw`.
         */
        const val ALIGN_CENTER = -1
    }
}
