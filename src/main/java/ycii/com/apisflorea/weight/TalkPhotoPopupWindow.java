/*
 * Bottom sheet with a call button and a cancel button. The caller's listener handles the call
 * button, while cancel dismisses the popup. A touch released outside the popy_layout panel also
 * dismisses it.
 */
package ycii.com.apisflorea.weight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import ycii.com.apisflorea.R;

/**
 * Bottom popup for calling customer service: "拨打" goes to itemsOnClick, "取消" or a touch
 * outside the panel dismisses.
 */
public class TalkPhotoPopupWindow extends PopupWindow {

    private View mMenuView;

    public TalkPhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // The layout is inflated with no parent, so its root becomes the popup content and
        // receives every touch in the popup.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_talkphoto_alert_dialog, null);
        Button btnCall = (Button) mMenuView.findViewById(R.id.talkbtn_photo);
        Button btnCancel = (Button) mMenuView.findViewById(R.id.alertcancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The caller's listener is attached directly, so the popup does not dismiss itself when
        // the call button is pressed.
        btnCall.setOnClickListener(itemsOnClick);

        setContentView(mMenuView);
        // Full width and only as tall as the content, so the sheet sits at the bottom and uses the
        // AnimBottom slide style.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottom);
        // 半透明背景
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 点击面板以外的区域关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts, so a drag that ends inside the panel does not
                // dismiss.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    View panel = mMenuView.findViewById(R.id.popy_layout);
                    float x = event.getX();
                    float y = event.getY();
                    // Compares the touch point in mMenuView's coordinates with the panel's bounds
                    // inside its parent.
                    if (x < panel.getLeft() || x > panel.getRight()
                            || y < panel.getTop() || y > panel.getBottom()) {
                        dismiss();
                    }
                }
                // Returns true for every event, so the root consumes touches outside the buttons.
                return true;
            }
        });
    }
}
