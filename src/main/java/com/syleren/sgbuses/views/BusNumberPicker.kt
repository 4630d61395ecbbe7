/*
 * Provides a NumberPicker whose range and wrapping are read from the BusNumberPicker XML
 * attributes when the view is inflated.
 */
package com.syleren.sgbuses.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.NumberPicker
import com.syleren.sgbuses.R

class BusNumberPicker(context: Context, attrs: AttributeSet) : NumberPicker(context, attrs) {

    init {
        val typedArray: TypedArray = this.context.theme.obtainStyledAttributes(attrs, R.styleable.BusNumberPicker, 0, 0)

        try {
            // An attribute left unset defaults to 0 here. With both unset, the picker offers the
            // single value 0.
            minValue = typedArray.getInt(R.styleable.BusNumberPicker_minValue, 0)
            maxValue = typedArray.getInt(R.styleable.BusNumberPicker_maxValue, 0)
            wrapSelectorWheel = typedArray.getBoolean(R.styleable.BusNumberPicker_wrapSelectorWheel, true)
        } finally {
            // Recycling sits in finally, so the TypedArray is returned even if a setter throws.
            typedArray.recycle()
        }
    }
}
