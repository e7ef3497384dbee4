// Stand-in for XPopup's input-confirm popup (com.lxj.xpopup, not served): a confirm popup with a
// text field of the given input type (android.text.InputType); confirm hands its text to
// OnInputConfirmListener and dismisses unless the Builder set autoDismiss(false).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    CharSequence inputContent, hint;
    int inputType;
    OnInputConfirmListener inputConfirmListener;
    public EditText et_input;

    public InputConfirmPopupView(Context context, CharSequence inputContent, CharSequence hint, int inputType,
                                 OnInputConfirmListener listener) {
        super(context);
        this.inputContent = inputContent;
        this.hint = hint;
        this.inputType = inputType;
        this.inputConfirmListener = listener;
    }

    @Override
    protected void addBeforeButtons() {
        et_input = new EditText(getContext());
        et_input.setTextColor(TEXT);
        et_input.setHint(hint);
        if (inputType != 0) et_input.setInputType(inputType);
        if (inputContent != null) et_input.setText(inputContent);
        et_input.setSingleLine(true);
        body.addView(et_input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        et_input.requestFocus();
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) inputConfirmListener.onConfirm(et_input.getText().toString());
        if (popupInfo.autoDismiss) dismiss();
    }
}
