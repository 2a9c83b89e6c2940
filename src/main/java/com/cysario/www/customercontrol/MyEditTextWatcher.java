/*
 * Truncates the watched text after each edit and refreshes the optional counter view.
 */
package com.cysario.www.customercontrol;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制输入字数, 并在 numView 中显示 "已输入/最大"
 */
public class MyEditTextWatcher implements TextWatcher {
    private final int maxLength;
    private final TextView numView;
    private final EditText editText;

    public MyEditTextWatcher(int maxLength, TextView numView, EditText editText) {
        this.maxLength = maxLength;
        this.numView = numView;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting inside afterTextChanged fires this watcher again; the second pass finds the
        // length within the limit and only refreshes the counter. For example, with maxLength 10,
        // a paste that brings the text to 14 characters deletes positions 10 to 14 and moves the
        // cursor to the end.
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
        }
        if (numView != null) {
            numView.setText(s.length() + "/" + maxLength);
        }
    }
}
