/*
 * Lets the user edit one text value passed in through the intent's "value" extra, with the "title"
 * extra shown on the left header button. When the right-hand button is pressed, it returns the
 * edited text under the same "value" key with RESULT_OK.
 */
package com.lanvidor.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvidor.view.EditTextWithDelete;

public class InputValueActivity extends BaseHeaderActivity {

    private EditTextWithDelete change_et;

    @Override
    public int initContentView() {
        return R.layout.layout_input;
    }

    @Override
    public void onCreateOwnView() {
        change_et = (EditTextWithDelete) findViewById(R.id.change_et);
        Intent data = getIntent();
        String title = data.getStringExtra("title");
        // With no title extra, the left button keeps its own text; the cast below needs leftBtn to
        // be a TextView.
        if (title != null) {
            ((TextView) leftBtn).setText(title);
        }
        String value = data.getStringExtra("value");
        if (value != null) {
            change_et.setText(value);
        }
        setRightText("保存");
    }

    @Override
    protected void onRightBtnClicked() {
        Intent intent = new Intent();
        intent.putExtra("value", change_et.getText().toString());
        // Leaving by back instead of the save button returns no intent, and the caller sees
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public String initTitle() {
        return "";
    }

    @Override
    public int initLeftBtnVisible() {
        return View.VISIBLE;
    }

}
