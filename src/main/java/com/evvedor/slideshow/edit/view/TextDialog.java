/*
 * Dialog with a text field that turns the entered text into a TextTransfer placed at the project's
 * preview cursor. Cancel closes it. Submit trims the text, ignores empty input, builds the
 * TextTransfer, hands it to the listener and dismisses. setText prefills the field for editing.
 */
package com.evvedor.slideshow.edit.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.TextTransfer;

import app.slideshow.project.EditProject;

import tracking.ClickTracker;

public class TextDialog extends Dialog implements View.OnClickListener {

    private EditText inputText;

    private TextView cancelButton;

    private TextView confirmButton;

    private OnTextReadyListener listener;


    public TextDialog(@NonNull Context context) {
        // The layout is set and the views are bound in the constructor, so setText can be called
        // right after construction.
        super(context, R.style.keyboardDialogTheme);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_text_dialog);
        inputText = findViewById(R.id.editText);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.submit);
        confirmButton.setOnClickListener(this);
    }

    private void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void submit() {
        // Whitespace-only input trims to empty, so submit returns early and the dialog stays open.
        String text = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (listener != null) {

            TextTransfer textTransfer = new TextTransfer();
            // The id is the current time in milliseconds written as a decimal string.
            long uuid = System.currentTimeMillis();
            textTransfer.setId(uuid + "");
            textTransfer.setText(text);
            textTransfer.setStart(EditProject.getInstance().previewCursor);
            // The end always lies 3000 after the start. For example, a preview cursor of 5000
            // gives start 5000 and end 8000.
            textTransfer.setEnd(textTransfer.getStart() + 3000);

            listener.onTextReady(textTransfer);
        }
        // The dialog still closes when no listener is set, and the entered text is then dropped.
        if (isShowing()) {
            dismiss();
        }
    }

    public void setOnTextReadyListener(OnTextReadyListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        inputText.setText(text);
        // Places the cursor after the last character of the prefilled text.
        inputText.setSelection(text.length());
    }

    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        int id = view.getId();
        if (id == R.id.cancel) {
            dismissDialog();
        } else if (id == R.id.submit) {
            submit();
        }
    }

    public interface OnTextReadyListener {
        public void onTextReady(TextTransfer text);
    }

}
