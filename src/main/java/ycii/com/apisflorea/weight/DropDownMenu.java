/*
 * Stacks three rows vertically: a horizontal tab row, a 1dp underline and a frame container.
 * setDropDownMenu fills the tab row with one text tab per title, with dividers between them. It
 * fills the container with three layers in drawing order: the content view, a full-size mask, and
 * a frame holding every popup view, with the mask and popups hidden. The only menu state is the
 * open tab's index. switchMenu opens the popup at the same index as the tapped tab. closeMenu
 * hides everything and resets the index to -1. Every tab index therefore needs a popup at that
 * same index.
 */
package ycii.com.apisflorea.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ycii.com.apisflorea.R;

/**
 * Tab row of filter menus over a content view. Tapping a tab opens its popup view
 * below the tab row, over a mask; tapping the same tab or the mask closes it.
 */
public class DropDownMenu extends LinearLayout {

    // 顶部菜单
    private LinearLayout tabMenuView;
    // 内容 + 遮罩 + 弹出菜单
    private FrameLayout containerView;
    /**
     * Holds the popups as children whose indexes equal the tab indexes. It is created in
     * setDropDownMenu, so it is null until that method runs.
     */
    private FrameLayout popupMenuViews;
    private View maskView;
    /**
     * Holds only the tab TextViews. The dividers are left out, so an index here is a tab's
     * position among tabs, not among tabMenuView's children.
     */
    private final List<TextView> tabs = new ArrayList<TextView>();
    // 当前打开的 tab，-1 表示都关闭
    private int currentTabPosition = -1;

    /**
     * These colours, the text size and the icons are fixed in the constructor from defaults and
     * XML attributes. They are applied whenever tabs are built or selected.
     */
    private int dividerColor;
    private int textSelectedColor;
    private int textUnselectedColor;
    private int maskColor;
    private int menuTextSize;
    private int menuSelectedIcon;
    private int menuUnselectedIcon;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        int underlineColor = 0xffcccccc;
        int menuBackgroundColor = 0xffffffff;
        dividerColor = 0xffcccccc;
        textSelectedColor = ContextCompat.getColor(context, R.color.drop_down_selected);
        textUnselectedColor = ContextCompat.getColor(context, R.color.drop_down_unselected);
        maskColor = ContextCompat.getColor(context, R.color.mask_color);
        // Converts 14sp to pixels for this screen's density and font scale, for example 42 px at
        // scale 3. The value is stored in px because addTab sets the size with COMPLEX_UNIT_PX.
        menuTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        menuSelectedIcon = R.mipmap.drop_down_selected_icon;
        menuUnselectedIcon = R.mipmap.drop_down_unselected_icon;

        if (attrs != null) {
            // Each default is passed as the fallback, so attributes missing from the XML keep the
            // values just set.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
            underlineColor = a.getColor(R.styleable.DropDownMenu_ddunderlineColor, underlineColor);
            dividerColor = a.getColor(R.styleable.DropDownMenu_dddividerColor, dividerColor);
            textSelectedColor = a.getColor(R.styleable.DropDownMenu_ddtextSelectedColor, textSelectedColor);
            textUnselectedColor = a.getColor(R.styleable.DropDownMenu_ddtextUnselectedColor, textUnselectedColor);
            menuBackgroundColor = a.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, menuBackgroundColor);
            maskColor = a.getColor(R.styleable.DropDownMenu_ddmaskColor, maskColor);
            menuTextSize = a.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, menuTextSize);
            menuSelectedIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, menuSelectedIcon);
            menuUnselectedIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, menuUnselectedIcon);
            // A TypedArray must be recycled once its values are read.
            a.recycle();
        }

        // tab 行
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(menuBackgroundColor);
        tabMenuView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The fixed child indexes 0, 1 and 2 keep the tab row on top, the underline under it and
        // the container last.
        addView(tabMenuView, 0);

        // 下划线
        View underLine = new View(context);
        underLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1)));
        underLine.setBackgroundColor(underlineColor);
        addView(underLine, 1);

        containerView = new FrameLayout(context);
        containerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(containerView, 2);
    }

    /**
     * Builds the tabs (one per text), their popup views (same order) and the content view.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Calling this again rebuilds everything. Resetting the index to -1 keeps it from pointing
        // at a tab that no longer exists.
        tabMenuView.removeAllViews();
        containerView.removeAllViews();
        tabs.clear();
        currentTabPosition = -1;

        for (int i = 0; i < tabTexts.size(); i++) {
            // A divider follows every tab except the last. For example, 3 titles give tab,
            // divider, tab, divider, tab.
            addTab(tabTexts.get(i), i < tabTexts.size() - 1);
        }

        // Index 0 puts the content at the bottom; the mask and popups are added at 1 and 2 so they
        // draw over it.
        containerView.addView(contentView, 0);

        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The mask covers the whole container under the popup frame, so taps outside the open
        // popup land on it and close the menu.
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        maskView.setVisibility(GONE);
        containerView.addView(maskView, 1);

        popupMenuViews = new FrameLayout(getContext());
        // The frame wraps its content, so an open popup sits at the top of the container with the
        // mask showing below it.
        popupMenuViews.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, 2);

        for (int i = 0; i < popupViews.size(); i++) {
            View popup = popupViews.get(i);
            // Each popup's own layout params are replaced: it takes the full width and its wrapped
            // height, and it starts hidden.
            popup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            popup.setVisibility(GONE);
            // Added at index i, so tab i's popup is child i; switchMenu and closeMenu both rely on
            // this.
            popupMenuViews.addView(popup, i);
        }
    }

    private void addTab(String text, boolean withDivider) {
        final TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        // The size is given in px because menuTextSize is already in pixels.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        // Width 0 with weight 1 splits the row equally among the tabs.
        tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        tab.setTextColor(textUnselectedColor);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, menuUnselectedIcon, 0);
        tab.setText(text);
        tab.setPadding(dpToPx(5), dpToPx(12), dpToPx(5), dpToPx(12));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the view itself lets switchMenu look up its index in tabs, so no
                // position has to be stored here.
                switchMenu(tab);
            }
        });
        tabMenuView.addView(tab);
        tabs.add(tab);

        // 分割线
        if (withDivider) {
            View divider = new View(getContext());
            LayoutParams lp = new LayoutParams(dpToPx(1), LayoutParams.MATCH_PARENT);
            // The margins make the divider 10dp shorter than the row at both the top and the
            // bottom.
            lp.topMargin = dpToPx(10);
            lp.bottomMargin = dpToPx(10);
            divider.setLayoutParams(lp);
            divider.setBackgroundColor(dividerColor);
            tabMenuView.addView(divider);
        }
    }

    /**
     * Sets the text of the tab whose menu is open.
     */
    public void setTabText(String text) {
        // Does nothing when no menu is open. It must be called before closeMenu, because closing
        // resets the index.
        if (currentTabPosition != -1) {
            tabs.get(currentTabPosition).setText(text);
        }
    }

    /**
     * Closes the open menu, if any.
     */
    public void closeMenu() {
        // With no open tab this does nothing, so the mask and callers can call it at any time.
        if (currentTabPosition != -1) {
            setTabSelected(tabs.get(currentTabPosition), false);
            // The open popup must be hidden as well as the frame, because the next open only makes
            // its own popup visible.
            popupMenuViews.getChildAt(currentTabPosition).setVisibility(GONE);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            currentTabPosition = -1;
        }
    }

    private void switchMenu(View target) {
        int index = tabs.indexOf(target);
        // A view not in the current tabs list gives -1 and is ignored.
        if (index == -1) {
            return;
        }
        // Tapping the open tab again closes it.
        if (index == currentTabPosition) {
            closeMenu();
            return;
        }
        // 切换到另一个 tab
        if (currentTabPosition != -1) {
            // Only the previous tab and popup are reset here. The frame and mask are shown again
            // just below.
            setTabSelected(tabs.get(currentTabPosition), false);
            popupMenuViews.getChildAt(currentTabPosition).setVisibility(GONE);
        }
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        popupMenuViews.getChildAt(index).setVisibility(VISIBLE);
        setTabSelected(tabs.get(index), true);
        // For example, with tab 0 open, tapping tab 2 unselects tab 0, hides popup 0, shows popup
        // 2 and sets the index to 2.
        currentTabPosition = index;
    }

    private void setTabSelected(TextView tab, boolean selected) {
        // Colour and arrow icon change together, so a tab's look always matches whether its popup
        // is open.
        tab.setTextColor(selected ? textSelectedColor : textUnselectedColor);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                selected ? menuSelectedIcon : menuUnselectedIcon, 0);
    }

    private int dpToPx(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 1dp at density 1.5
        // gives 1.5 + 0.5 = 2 px, and 5dp gives 7.5 + 0.5 = 8 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()) + 0.5f);
    }
}
