/*
 * Each Builder holds a corner radius and a fill colour and returns a new GradientDrawable on every
 * build. With neither set, the result is transparent with square corners.
 */
package shape

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/**
 * Builds rounded solid backgrounds in code, e.g. builder().radius(32).solidColor(color).build().
 */
object ShapeHelper {
    fun builder(): Builder = Builder()

    class Builder {
        private var radius = 0f
        private var solidColor = Color.TRANSPARENT

        /** Corner radius in px. */
        fun radius(radius: Int): Builder = apply { this.radius = radius.toFloat() }

        fun solidColor(color: Int): Builder = apply { solidColor = color }

        fun build(): GradientDrawable = GradientDrawable().apply {
            cornerRadius = radius
            setColor(solidColor)
        }
    }
}
