// Stand-in for XPopup's centre and bottom list popups (com.lxj.xpopup, not served): an optional
// title over a ListView of the given texts; a click calls OnSelectListener with the position and
// text, then dismisses (unless the Builder set autoDismiss(false)).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class ListPopupView extends CenterPopupView {
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener listener;
    private final boolean atBottom;
    public ListView listView;

    public ListPopupView(Context context, CharSequence title, String[] data, OnSelectListener listener, boolean atBottom) {
        super(context);
        this.title = title;
        this.data = data == null ? new String[0] : data;
        this.listener = listener;
        this.atBottom = atBottom;
    }

    @Override
    protected void place(WindowManager.LayoutParams lp) {
        if (!atBottom) {
            super.place(lp);
            return;
        }
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getMaxWidth() {
        return atBottom ? popupInfo.maxWidth : super.getMaxWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setMinimumWidth(240 * dp);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * dp);
        body.setBackground(background);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(ConfirmPopupView.TEXT);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 14 * dp, 0, 10 * dp);
            body.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, data) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(ConfirmPopupView.TEXT);
                row.setGravity(Gravity.CENTER);
                return row;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onSelect(position, data[position]);
            if (popupInfo.autoDismiss) dismiss();
        });
        body.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
