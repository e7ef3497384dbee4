// Stand-in for the pickerview's OptionsPickerView (com.cn.pickerview, not served): two or three
// linked lists (the second list is the one of the first's picked item, the third that of the
// second's), each shown as its items' toString(); submit hands the three indexes to the listener.
package com.cn.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.cn.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

/**
 * Adds one NumberPicker per level given to setPicker, a third only when the second and third lists
 * are both given, and refills the lower wheels when an upper one turns: the first fill uses the
 * builder's selection, later ones reset to index 0, and submit reports 0 for any wheel not shown.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final int[] selected;
    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(Context context, Options options, OnOptionsSelectListener listener, int[] selectOptions) {
        super(context, options);
        this.listener = listener;
        this.selected = selectOptions.clone();
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items == null ? Collections.emptyList() : options1Items;
        items2 = options2Items;
        items3 = options3Items;
        wheels.removeAllViews();
        wheel1 = addWheel();
        wheel2 = items2 == null ? null : addWheel();
        wheel3 = items2 == null || items3 == null ? null : addWheel();
        setItems(wheel1, texts(items1), selected[0], options.cyclic);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> refresh(1));
        if (wheel2 != null) wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> refresh(2));
        refresh(0);
    }

    /** Fills the wheels after the given one from the picks above them. */
    private void refresh(int changed) {
        int o1 = wheel1.getValue();
        if (wheel2 != null && changed < 2) {
            setItems(wheel2, texts(at(items2, o1)), changed == 0 ? selected[1] : 0, options.cyclic);
        }
        if (wheel3 != null) {
            List<? extends List<?>> lists = at(items3, o1);
            setItems(wheel3, texts(at(lists, wheel2.getValue())), changed == 0 ? selected[2] : 0, options.cyclic);
        }
    }

    private static <E> E at(List<? extends E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static String[] texts(List<?> list) {
        if (list == null) return new String[0];
        String[] texts = new String[list.size()];
        for (int i = 0; i < texts.length; i++) texts[i] = String.valueOf(list.get(i));
        return texts;
    }

    @Override
    protected void returnData() {
        if (listener == null || wheel1 == null) return;
        listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(),
                wheel3 == null ? 0 : wheel3.getValue(), 0, submitView);
    }
}
