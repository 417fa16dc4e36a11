/*
 * Full-screen popup that shows the QR image BitmapUtil.createQRImage builds from the given id. A
 * tap on the image dismisses it, and so does a touch released outside the popy_layout panel.
 */
package ycii.com.apisflorea.weight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.util.BitmapUtil;

/**
 * Popup showing the QR code of a job id; a tap on the code or outside the panel dismisses.
 */
public class TalkerweimaPopupWindow extends PopupWindow {

    private View mMenuView;

    public TalkerweimaPopupWindow(Activity context, String id) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_erweima_alert_dialog, null);
        ImageView erweima = (ImageView) mMenuView.findViewById(R.id.erweima);
        // The id passed to the constructor is the only data shown; it is encoded into the bitmap
        // once, when the popup is built.
        erweima.setImageBitmap(BitmapUtil.createQRImage(id, 600, 600));
        erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full height, unlike the call sheet, so touches anywhere on the screen reach mMenuView
        // and can be checked against the panel.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Black at alpha 0xb0 (176 of 255), which dims the screen behind the code.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 点击二维码面板以外的区域关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP, so a press that starts outside but ends inside the panel
                // keeps the popup open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    View panel = mMenuView.findViewById(R.id.popy_layout);
                    float x = event.getX();
                    float y = event.getY();
                    if (x < panel.getLeft() || x > panel.getRight()
                            || y < panel.getTop() || y > panel.getBottom()) {
                        dismiss();
                    }
                }
                // Consumes every touch on the root; taps on the image still reach its own click
                // listener.
                return true;
            }
        });
    }
}
