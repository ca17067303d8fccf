/*
 * Keeps an end-side clear icon in step with the text: a TextWatcher calls updateIcon after each
 * edit, and onTouchEvent treats a finger lift inside the icon's strip as a clear. Clearing goes
 * through setText, which fires the watcher again and removes the icon.
 */
package com.syvato.commonlib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * EditText with a clear icon at its end while it holds text; tapping the icon empties the text and
 * calls the clear listener.
 */
public class ClearableEditText extends AppCompatEditText {
    /**
     * Null if the drawable cannot be loaded; then no icon is ever set and taps never clear.
     */
    private final Drawable clearIcon;
    private Function1<View, Unit> onClearListener;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // 18 dp in px; e.g. density 3 gives a 54 px square.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        if (clearIcon != null) clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        // Covers text already set by the super constructor, before the watcher existed.
        updateIcon();
    }

    public Function1<View, Unit> getOnClearListener() {
        return onClearListener;
    }

    public void setOnClearListener(Function1<View, Unit> listener) {
        onClearListener = listener;
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawablesRelative();
        Drawable end = getText() != null && getText().length() > 0 ? clearIcon : null;
        // Slot 2 is the end slot of (start, top, end, bottom). The other slots are kept, and the
        // drawables are reset only when the end one changes.
        if (d[2] != end) setCompoundDrawablesRelative(d[0], d[1], end, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // Tap zone measured from the end edge: icon width + drawable padding + end padding.
            // E.g. width 600, icon 54, padding 12 and right padding 30 give 96, so in LTR a lift
            // at x ≥ 504 clears.
            int edge = end.getBounds().width() + getCompoundDrawablePadding() + (rtl ? getPaddingLeft() : getPaddingRight());
            if (rtl ? event.getX() <= edge : event.getX() >= getWidth() - edge) {
                setText("");
                if (onClearListener != null) onClearListener.invoke(this);
                // Consumed, so the lift does not also run as an ordinary click.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
