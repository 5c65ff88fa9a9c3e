package com.melderel.ev.widget;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melderel.ev.R;

/**
 * The in-app number pad for a dial field. keyboardView is the pad's view (layout
 * sip_number_keyboard); the digit and '*' keys type into the field at its cursor, the video key
 * sends KEYCODE_ENTER and the audio key KEYCODE_CALL to the field, so that the field's own key
 * listener places the call.
 */
public class SipNumberKeyboard {

    public interface OnHideListener {
        void onHide();
    }

    private final EditText editText;
    private final View keyboardView;
    private OnHideListener onHideListener;

    /**
     * Parallel to TEXT_KEYS: the key with id TEXT_KEY_IDS[i] types TEXT_KEYS[i], so both arrays
     * must keep the same length and order.
     */
    private static final int[] TEXT_KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_star};
    private static final String[] TEXT_KEYS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*"};

    public SipNumberKeyboard(EditText editText, View keyboardView) {
        this.editText = editText;
        this.keyboardView = keyboardView;
        // the pad takes the place of the system keyboard for this field
        editText.setShowSoftInputOnFocus(false);

        for (int i = 0; i < TEXT_KEY_IDS.length; i++) {
            final String text = TEXT_KEYS[i];
            keyboardView.findViewById(TEXT_KEY_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type(text);
                }
            });
        }
        keyboardView.findViewById(R.id.key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBackward();
            }
        });
        keyboardView.findViewById(R.id.key_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(KeyEvent.KEYCODE_ENTER);
            }
        });
        keyboardView.findViewById(R.id.key_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(KeyEvent.KEYCODE_CALL);
            }
        });
        keyboardView.findViewById(R.id.key_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void show(OnHideListener listener) {
        // Each show replaces the listener, so only the caller of the latest show() hears hide().
        onHideListener = listener;
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        keyboardView.setVisibility(View.GONE);
        // hide() calls the listener even when the pad was already hidden.
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }

    public boolean isKeyBoardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    private void type(String text) {
        int[] selection = selection();
        // Replacing the selection puts a selected span in place of the digit; with a bare cursor
        // it inserts there.
        editText.getText().replace(selection[0], selection[1], text);
    }

    private void deleteBackward() {
        int[] selection = selection();
        // A selection is deleted whole. Otherwise the character before the cursor goes, and
        // nothing goes at the start of the text.
        if (selection[0] < selection[1]) {
            editText.getText().delete(selection[0], selection[1]);
        } else if (selection[0] > 0) {
            editText.getText().delete(selection[0] - 1, selection[0]);
        }
    }

    /**
     * The field's selection as {start, end}, or the end of its text when it has no cursor yet.
     */
    private int[] selection() {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = editText.getText().length();
        }
        // Ordered, since a selection made backwards has its start after its end, and the Editable
        // edits take the lower bound first.
        return new int[]{Math.min(start, end), Math.max(start, end)};
    }

    private void sendKey(int keyCode) {
        // Both down and up are sent, so a key listener acting on either sees a whole key press.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
