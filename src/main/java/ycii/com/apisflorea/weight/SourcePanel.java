package ycii.com.apisflorea.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that shows all its rows at full height, for use inside a scrolling page.
 */
public class SourcePanel extends GridView {

    public SourcePanel(Context context) {
        super(context);
    }

    public SourcePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SourcePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
