/*
 * Pairs a text field with a seek bar as one numeric input whose widgets mirror each other: typing
 * sets progress to the value divided by step, and dragging writes progress times step into the
 * text. Each side detaches the other's listener while updating it and reattaches it afterwards, so
 * changes do not bounce back. Both paths report the value to one listener slot. Maximum and step
 * together fix the seek bar range.
 */
package com.brasaria.liferpgtasks.view.customViews

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.setOnProgressChangedListener
import com.brasaria.liferpgtasks.fadeInAndVisible
import kotlinx.android.synthetic.main.view_multi_input.view.*

class MultiInputNumberView @JvmOverloads constructor(
        ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): LinearLayout(ctx, attrs, defStyleAttr) {
    private var textWatcher: TextWatcher? = null
    private var valueListener: ((Float) -> Unit)? = null

    // Upper bound for typed values and, divided by step, the seek bar maximum; 999 with step 1
    // gives 999 positions.
    private var maxValue = 999
    private var defaultValue = 1
    private var step: Float = 1.0f

    init {
        View.inflate(ctx, R.layout.view_multi_input, this)
        setupTextWatcher()
        setupSeekBar()

        editText.setOnClickListener { editText.selectAll() }
        editText.selectAll()
        editText.clearFocus()
    }

    private fun setupTextWatcher() {
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                fun Char.isBlank(): Boolean {
                    return this <= ' '
                }

                fun String.trim(): String {
                    retu@ for (index in this.indices) {
                        val match = this[index].isBlank()
                        if (!match) return this.substring(index)
                    }

                    return ""
                }

                fun String.trimEnd(): String {
                    retu@ for (index in lastIndex downTo 0) {
                        val match = this[index].isBlank()
                        if (!match) return this.substring(0, index + 1)
                    }

                    return ""
                }
                // Normalises the text by stripping leading and trailing blanks, dropping minus
                // signs and accepting a comma as decimal point, so " 1,5 " becomes "1.5".
                var inputString: String = s.toString().trim().trimEnd().replace("-", "").replace(",", ".")
                // Empty text falls back to the default for the seek bar and the listener, but the
                // field itself is not rewritten.
                if (inputString.isEmpty()) inputString = defaultValue.toString()
                if (inputString.toFloatOrNull() == null) return

                // Progress is set with the seek bar listener detached, so it does not write the
                // text back; 1.5 with step 0.5 gives progress 3.
                removeSeekBarListener()
                seekBar.progress = (inputString.toFloat() / step).toInt()
                setupSeekBar()

                // The listener first receives the typed value even above the maximum. An
                // over-limit entry then rewrites the field, which fires this watcher again, so the
                // maximum is reported afterwards.
                valueListener?.invoke(inputString.toFloat())
                if (inputString.toFloat() > maxValue) {
                    editText.setText(maxValue.toString())
                    editText.selectAll()
                    valueListener?.invoke(maxValue.toFloat())
                }
            }
        }

        editText.addTextChangedListener(textWatcher)
    }

    private fun setupSeekBar() {
        seekBar.setOnProgressChangedListener { progress, _ ->
            val valueToSet = progress * step
            // Whole steps print without a fraction, e.g. step 2 at progress 3 gives "6", while
            // step 0.5 at progress 3 gives "1.5".
            val stringValue = if (step - step.toInt() == 0.0f) valueToSet.toInt().toString() else valueToSet.toString()
            removeTextWatcher()
            editText.setText(stringValue)
            setupTextWatcher()
            editText.requestFocus()
            editText.selectAll()
            valueListener?.invoke(valueToSet)
        }
    }

    private fun removeTextWatcher() {
        editText.removeTextChangedListener(textWatcher)
    }

    private fun removeSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(null)
    }

    // Reads the field as a float and truncates it, so "2.7" gives 2; empty or unparsable text
    // yields the default.
    var currentValue: Int
        get() {
            val s = editText.text.toString()
            return if (s.isEmpty()) {
                defaultValue
            } else {
                s.toFloatOrNull()?.toInt() ?: defaultValue
            }
        }
        set(value) {
            editText.setText(value.toString())
        }

    fun setFloatProgressListener(progressChangeListener: (Float) -> Unit) {
        valueListener = progressChangeListener
    }

    fun setIntProgressListener(progressChangeListener: (Int) -> Unit) {
        valueListener = ProgressChangeAdapter(progressChangeListener)
    }

    fun setCurrentValue(value: Float) {
        editText.setText(value.toString())
    }

    fun setDefaultValue(value: Int) {
        defaultValue = value
    }

    fun setMaxValue(value: Int) {
        maxValue = value
        seekBar.max = (maxValue / step).toInt()
        // Allows two characters beyond the digits of the maximum, e.g. 999 permits 5, and replaces
        // any earlier length filter instead of stacking them.
        val count = value.toString().length + 2
        editText.maxEms = count
        editText.filters = editText.filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() + InputFilter.LengthFilter(count)
    }

    fun setStep(value: Float) {
        // A fractional step switches the field to signed decimal input; a whole step leaves the
        // input type unchanged.
        if (value - value.toInt() != 0.0f) editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
        step = value
        seekBar.max = (maxValue / step).toInt()
    }

    fun setTitle(title: String) {
        titleTextView.text = title
    }

    fun setTitleImage(imageRes: Int) {
        titleImageView.fadeInAndVisible()
        titleImageView.setImageResource(imageRes)
    }

    fun setUnits(units: String) {
        titleUnitsView.fadeInAndVisible()
        titleUnitsView.text = units
    }

    private class ProgressChangeAdapter(val listener: (Int) -> Unit) : (Float) -> Unit {
        override fun invoke(value: Float) {
            listener.invoke(value.toInt())
        }
    }
}
