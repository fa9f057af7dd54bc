/*
 * Shows a full-width dialog with a title, three option buttons and a cancel button, all taken from
 * one layout. create must run first because it builds the Dialog and looks up the views every
 * setter writes to. Each option setter wraps its listener so the dialog is dismissed right after
 * the listener returns. show stretches the window to the screen width before displaying it.
 */
package com.renralia.recycle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renralia.recycle.R;

public class SelectListDialog {

    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private Button option1Button;
    private Button option2Button;
    private Button option3Button;
    private Button cancelButton;

    /**
     * Stores the context only; no dialog exists until create runs.
     */
    public SelectListDialog(Context context) {
        this.context = context;
    }

    public SelectListDialog create() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_select_list, null);
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Views are looked up on the dialog after setContentView, so they exist only once create
        // has run.
        titleView = (TextView) dialog.findViewById(R.id.tv_select_title);
        option1Button = (Button) dialog.findViewById(R.id.btn_select_text1);
        option2Button = (Button) dialog.findViewById(R.id.btn_select_text2);
        option3Button = (Button) dialog.findViewById(R.id.btn_select_text3);
        cancelButton = (Button) dialog.findViewById(R.id.btn_select_cancel);

        return this;
    }

    public SelectListDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public SelectListDialog setOption1(String text,
                                       final View.OnClickListener listener) {
        option1Button.setText(text);
        option1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public SelectListDialog show() {
        Window window = dialog.getWindow();
        // Sets full width, content height and zero offsets, then applies these attributes before
        // show so the first display already uses them.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.show();

        return this;
    }

    /**
     * Changes only the label; unlike setCancelButton, it attaches no click listener.
     */
    public SelectListDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SelectListDialog setOption2(String text,
                                       final View.OnClickListener listener) {
        option2Button.setText(text);
        option2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public SelectListDialog setOption3(String text,
                                       final View.OnClickListener listener) {
        option3Button.setText(text);
        option3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Like the option setters, it runs the listener and then dismisses. Calling it after
     * setCancelText replaces that label.
     */
    public SelectListDialog setCancelButton(String text,
                                            final View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
}
