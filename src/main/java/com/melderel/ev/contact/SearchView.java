/*
 * Inflates its layout into itself and turns the input's events into SearchViewListener calls.
 * Every text change toggles the delete icon and reports the new text, and that includes a clear
 * from the delete icon. A search key or Enter press reports a search. The back button is only ever
 * made visible here and gets no click listener in this class.
 */
package com.melderel.ev.contact;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.R;

/**
 * A search box: an input, a delete icon shown while there is text, and a back button shown while
 * searching. The owner hears of each change of the text and of each search (the keyboard's
 * search or enter key); it also handles the back button itself.
 */
public class SearchView extends LinearLayout {

    public interface SearchViewListener {
        /**
         * The text has changed.
         */
        void onRefreshAutoComplete(String text);

        /**
         * The user asked to search for text.
         */
        void onSearch(String text);
    }

    private EditText etInput;
    private ImageView ivDelete;
    private TextView btnBack;
    private SearchViewListener listener;

    /**
     * The two-argument constructor is the one used when the view is declared in an XML layout; its
     * children are added in init.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_view, this);
        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        btnBack = (TextView) findViewById(R.id.search_btn_back);

        etInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput.setCursorVisible(true);
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // E.g. typing "a" shows both icons. Deleting it back to an empty input hides only
                // the delete icon, and the back button stays visible.
                if (s.length() > 0) {
                    ivDelete.setVisibility(VISIBLE);
                    btnBack.setVisibility(VISIBLE);
                } else {
                    ivDelete.setVisibility(GONE);
                }
                // A listener may not be set yet, so each call is guarded.
                if (listener != null) {
                    listener.onRefreshAutoComplete(s.toString());
                }
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEARCH comes from the soft keyboard, where the event may be null. A
                // hardware Enter comes as a key event, and only its ACTION_DOWN counts, so one
                // press does not search twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    btnBack.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onSearch(etInput.getText().toString());
                    }
                    // True consumes the action; any other action returns false and keeps its
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged, so the icon hides and the listener
                // receives an empty string.
                etInput.setText("");
            }
        });
    }

    public void setSearchViewListener(SearchViewListener listener) {
        // Only one listener is held: a later call replaces it, and null stops all callbacks.
        this.listener = listener;
    }
}
