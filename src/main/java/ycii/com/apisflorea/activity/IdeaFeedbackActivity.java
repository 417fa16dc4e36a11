/*
 * Shows a feedback form whose text box is capped at num characters, with a live count of how many
 * characters remain. initWidget sets the layout, binds the views and attaches a TextWatcher.
 * onTextChanged keeps the latest text, and afterTextChanged updates the counter and trims whatever
 * goes past the cap.
 */
package ycii.com.apisflorea.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.base.BaseActivity;

/**
 * 意见反馈
 */

public class IdeaFeedbackActivity extends BaseActivity {
    private Button submitidea;
    private EditText editfeedtxt;
    private TextView text_num;
    /**
     * Character cap; the counter shows num minus the current length.
     */
    private int num=200;
    @Override
    public void widgetClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void initWidget() {
        setTitle("意见反馈");
        setContentLayout(R.layout.layout_idea_feedback);
        editfeedtxt=(EditText)findViewById(R.id.editfeedtxt);
        text_num=(TextView)findViewById(R.id.text_num);
        submitidea=(Button)findViewById(R.id.submitidea);
        submitidea.setOnClickListener(this);
        editfeedtxt.addTextChangedListener(new TextWatcher() {
            // Text seen by the last onTextChanged, read in afterTextChanged to test the length
            // against the cap.
            private CharSequence temp;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With 180 characters the counter reads 20; text over the cap makes it negative
                // until the trim below re-enters the watcher.
                int number = num - s.length();
                text_num.setText("还可以输入" + number + "个字");
                int selectionStart = editfeedtxt.getSelectionStart();
                int selectionEnd = editfeedtxt.getSelectionEnd();
                // Each edit of s re-enters this watcher, and so does setText(). The characters over
                // num are removed before the cursor at once, so those passes find nothing to remove.
                if (temp.length() > num) {
                    // cursor goes where the removed text started
                    int tempSelection = selectionStart - (temp.length() - num);
                    // Example: after a paste that ends at 205 characters with the cursor at 205,
                    // tempSelection is 205 - 5 = 200 and characters 200 to 205 are deleted.
                    s.delete(tempSelection, selectionEnd);
                    // Writing the trimmed text back fires the watcher again, and the counter then
                    // reads 0.
                    editfeedtxt.setText(s);
                    editfeedtxt.setSelection(tempSelection);
                }
            }
        });

    }

    @Override
    public void btnleftOnclick() {
        finish();
    }

    @Override
    public void btnrightOnclick() {

    }
}
