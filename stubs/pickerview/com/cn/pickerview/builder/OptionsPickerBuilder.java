// Stand-in for the pickerview's OptionsPickerBuilder (com.cn.pickerview, not served): collects the
// texts, colours, sizes and first selection, and builds an OptionsPickerView.
package com.cn.pickerview.builder;

import android.content.Context;

import com.cn.pickerview.listener.OnOptionsSelectListener;
import com.cn.pickerview.view.BasePickerView;
import com.cn.pickerview.view.OptionsPickerView;

/**
 * Gathers the picker's texts, colours, sizes and first selection, and build() hands them with the
 * listener to a new OptionsPickerView; build() takes its type parameter only from the call site.
 */
public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final BasePickerView.Options options = new BasePickerView.Options();
    private final int[] selectOptions = new int[3];

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Text size of submit and cancel, in sp. */
    public OptionsPickerBuilder setSubCalSize(int size) { options.subCalSize = size; return this; }
    public OptionsPickerBuilder setTitleSize(int size) { options.titleSize = size; return this; }
    public OptionsPickerBuilder setTitleColor(int color) { options.titleColor = color; return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { options.submitColor = color; return this; }
    public OptionsPickerBuilder setCancelColor(int color) { options.cancelColor = color; return this; }
    public OptionsPickerBuilder setTitleText(String text) { options.title = text; return this; }
    public OptionsPickerBuilder setLineSpacingMultiplier(float value) { options.lineSpacingMultiplier = value; return this; }
    public OptionsPickerBuilder setTextColorCenter(int color) { options.textColorCenter = color; return this; }
    public OptionsPickerBuilder setContentTextSize(int size) { options.contentTextSize = size; return this; }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
        selectOptions[0] = option1;
        selectOptions[1] = option2;
        selectOptions[2] = option3;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, options, listener, selectOptions);
    }
}
