// Stand-in for MPAndroidChart's IndexAxisValueFormatter (com.github.mikephil.charting, not served):
// the label of x = i is the i-th text (none for x outside the list or between two indexes).
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < values.size() && Math.abs(value - index) < 0.01f ? values.get(index) : "";
    }
}
