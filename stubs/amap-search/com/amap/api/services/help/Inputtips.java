// Stand-in for AMap's search SDK Inputtips (com.amap.api.services, see core.AMapException): tips of
// the places whose name holds the words typed (inside the query's city when it is limited to it),
// answered on the main thread from the place table of stubs/places.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.hd.qiyuanke.places.PlaceTable;
import java.util.ArrayList;
import java.util.List;

public final class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.all()) {
            if (place.name.contains(query.keyword) && (!query.getCityLimit() || place.in(query.city))) tips.add(new Tip(place));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
