// Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library, not served): start() shows
// the images of the list in a full-screen dialog, from the given index; a tap closes it when
// click-close is on.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list's images, from the given index, as plain pictures with no zooming in a
 * full-screen dialog pager; a tap on one closes the dialog when click-close is on.
 */
public class ImagePreview {
    public enum LoadStrategy { Default }

    private static final ImagePreview instance = new ImagePreview();
    private Context context;
    private int index;
    private List<String> imageList = new ArrayList<>();
    private boolean enableClickClose = true;
    private int errorPlaceHolder;

    public static ImagePreview getInstance() {
        return instance;
    }

    public ImagePreview setContext(Context context) { this.context = context; return this; }
    public ImagePreview setIndex(int index) { this.index = index; return this; }
    public ImagePreview setImageList(List<String> imageList) { this.imageList = imageList; return this; }
    /**
     * This setter, like every other one here that returns this without storing anything, ignores
     * its argument, so that option has no effect in this stub, unlike the library, which applies
     * it.
     */
    public ImagePreview setLoadStrategy(LoadStrategy strategy) { return this; }
    public ImagePreview setFolderName(String folderName) { return this; }
    public ImagePreview setZoomTransitionDuration(int duration) { return this; }
    public ImagePreview setShowErrorToast(boolean show) { return this; }
    public ImagePreview setEnableClickClose(boolean enable) { enableClickClose = enable; return this; }
    public ImagePreview setEnableDragClose(boolean enable) { return this; }
    public ImagePreview setEnableUpDragClose(boolean enable) { return this; }
    public ImagePreview setEnableDragCloseIgnoreScale(boolean enable) { return this; }
    public ImagePreview setShowCloseButton(boolean show) { return this; }
    public ImagePreview setCloseIconResId(int resId) { return this; }
    public ImagePreview setShowDownButton(boolean show) { return this; }
    public ImagePreview setDownIconResId(int resId) { return this; }
    public ImagePreview setShowIndicator(boolean show) { return this; }
    public ImagePreview setIndicatorShapeResId(int resId) { return this; }
    public ImagePreview setErrorPlaceHolder(int resId) { errorPlaceHolder = resId; return this; }

    public void start() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        final List<String> images = new ArrayList<>(imageList);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return images.size(); }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                Glide.with(container.getContext()).load(images.get(position)).error(errorPlaceHolder).into(image);
                if (enableClickClose) image.setOnClickListener(v -> dialog.dismiss());
                container.addView(image);
                return image;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(index);
        dialog.setContentView(pager);
        dialog.show();
    }
}
