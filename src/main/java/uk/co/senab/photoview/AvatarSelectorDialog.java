/*
 * A dialog anchored at the bottom of the screen with three buttons. Every click goes to the single
 * MyDialogListener supplied by the caller. The constructor sets the layout, stretches the window
 * to the full display width with wrapped height, adds an entry animation and anchors the window to
 * the bottom. onCreate then looks up the three buttons and registers the dialog as their click
 * handler.
 */
package uk.co.senab.photoview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvidor.ui.R;

public class AvatarSelectorDialog extends Dialog implements View.OnClickListener {

    public interface MyDialogListener {
        public abstract void onClick(View view);
    }

    private Button btn_fromCamera;
    private Button btn_fromPhoto;
    private Button btn_cancel;
    public Context mContext;
    private MyDialogListener mListener;

    public AvatarSelectorDialog(Context context, int theme, MyDialogListener listener) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.dialog_avatar);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The width is the display's pixel width at construction time, so the dialog fills the
        // screen horizontally while its height fits its content.
        getWindow().setLayout(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListener = listener;
        getWindow().setWindowAnimations(R.style.dialog_show_anim);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The views are looked up through the window, which works only after setContentView in the
        // constructor has inflated the layout.
        btn_fromPhoto = (Button) getWindow().findViewById(R.id.dialog_take_photo);
        btn_fromPhoto.setOnClickListener(this);
        btn_fromCamera = (Button) getWindow().findViewById(R.id.dialog_images);
        btn_fromCamera.setOnClickListener(this);
        btn_cancel = (Button) getWindow().findViewById(R.id.dialog_cancel);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener receives the raw View and must tell the buttons apart by view id. A null
        // listener makes every click throw NullPointerException.
        mListener.onClick(v);
    }

}
