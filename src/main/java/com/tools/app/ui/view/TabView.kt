/*
 * Lays out a 24dp square icon above an 11sp label, both centred in a vertical LinearLayout.
 * setData fills both views from resource ids. setChecked changes only the selected state and the
 * label colour, so the host calls setData once for the content and setChecked on each selection
 * change.
 */
package com.tools.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tools.app.common.dpToPx

/**
 * One bottom tab: an icon over a label. Checking a tab selects both, so selector drawables and
 * colours switch with it.
 */
class TabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val icon = ImageView(context)
    private val name = TextView(context).apply {
        textSize = 11f
        gravity = Gravity.CENTER
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon, LayoutParams(dpToPx(24), dpToPx(24)))
        addView(name, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setData(nameRes: Int, iconRes: Int) {
        name.setText(nameRes)
        icon.setImageResource(iconRes)
    }

    fun setChecked(checked: Boolean) {
        // Selection set on a LinearLayout is passed on to its children, so the icon's selector
        // drawable follows the tab's state.
        isSelected = checked
        // The label colour is set in code rather than by a colour selector, so it only changes
        // when setChecked is called.
        name.setTextColor(if (checked) 0xFF2F6BFF.toInt() else 0xFF999999.toInt())
    }

}
