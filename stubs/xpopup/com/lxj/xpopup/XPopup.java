// Stand-in for XPopup's entry point (com.lxj.xpopup, not served): the Builder sets a popup's
// options and hands them on to a custom popup or to the confirm, input and list popups it builds.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.impl.ListPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Each Builder holds one PopupInfo, and asCustom hands that same object to the popup rather than a
 * copy. Popups made from one Builder therefore share it, and option calls made after asCustom
 * still change them. asConfirm, asInputConfirm and the list methods all end in asCustom.
 */
public class XPopup {
    public static class Builder {
        private final Context context;
        private final BasePopupView.PopupInfo info = new BasePopupView.PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean value) {
            info.hasShadowBg = value;
            return this;
        }

        /** The popup window never covers the status bar here, so there is no shade to switch. */
        public Builder hasStatusBarShadow(boolean value) {
            return this;
        }

        public Builder dismissOnTouchOutside(boolean value) {
            info.isDismissOnTouchOutside = value;
            return this;
        }

        public Builder dismissOnBackPressed(boolean value) {
            info.isDismissOnBackPressed = value;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean value) {
            info.isDestroyOnDismiss = value;
            return this;
        }

        public Builder autoOpenSoftInput(boolean value) {
            info.autoOpenSoftInput = value;
            return this;
        }

        /** Whether the confirm, input and list popups dismiss themselves after their listener ran. */
        public Builder autoDismiss(boolean value) {
            info.autoDismiss = value;
            return this;
        }

        public Builder maxWidth(int value) {
            info.maxWidth = value;
            return this;
        }

        public Builder maxHeight(int value) {
            info.maxHeight = value;
            return this;
        }

        public Builder popupWidth(int value) {
            info.popupWidth = value;
            return this;
        }

        public Builder popupHeight(int value) {
            info.popupHeight = value;
            return this;
        }

        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        public Builder isAtViewBottom(boolean value) {
            info.isAtViewBottom = value;
            return this;
        }

        public Builder popupPosition(PopupPosition value) {
            info.popupPosition = value;
            return this;
        }

        public Builder offsetY(int value) {
            info.offsetY = value;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = info;
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            return asConfirm(title, content, cancelBtnText, 0, confirmBtnText, 0, 0, confirmListener, cancelListener, isHideCancel);
        }

        /** The colours are colour resource ids; 0 keeps the default. */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          int cancelTextColor, CharSequence confirmBtnText, int confirmTextColor,
                                          OnConfirmListener confirmListener, OnCancelListener cancelListener,
                                          boolean isHideCancel) {
            return asConfirm(title, content, cancelBtnText, cancelTextColor, confirmBtnText, confirmTextColor, 0,
                    confirmListener, cancelListener, isHideCancel);
        }

        /** The colours are colour resource ids; 0 keeps the default. */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          int cancelTextColor, CharSequence confirmBtnText, int confirmTextColor,
                                          int confirmBgColor, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            ConfirmPopupView popup = new ConfirmPopupView(context).setup(title, content, cancelBtnText,
                    color(cancelTextColor), confirmBtnText, color(confirmTextColor), color(confirmBgColor),
                    confirmListener, cancelListener, isHideCancel);
            return (ConfirmPopupView) asCustom(popup);
        }

        public InputConfirmPopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence inputContent,
                                                    CharSequence hint, int inputType, OnInputConfirmListener listener) {
            InputConfirmPopupView popup = new InputConfirmPopupView(context, inputContent, hint, inputType, listener);
            // Button texts and listeners are null here, so setup falls back to its default labels
            // and sets no confirm or cancel listener. The OnInputConfirmListener goes only to the
            // constructor.
            popup.setup(title, content, null, 0, null, 0, 0, null, null, false);
            return (InputConfirmPopupView) asCustom(popup);
        }

        public ListPopupView asCenterList(CharSequence title, String[] data, OnSelectListener listener) {
            return (ListPopupView) asCustom(new ListPopupView(context, title, data, listener, false));
        }

        public ListPopupView asBottomList(CharSequence title, String[] data, OnSelectListener listener) {
            return (ListPopupView) asCustom(new ListPopupView(context, title, data, listener, true));
        }

        private int color(int colorRes) {
            // Turns a colour resource id into a colour through Context.getColor, which throws for
            // an unknown id. A value of 0 passes through unresolved as the keep-default marker.
            return colorRes == 0 ? 0 : context.getColor(colorRes);
        }
    }
}
