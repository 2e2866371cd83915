/*
 * On every text change, rebuilds the dropdown from five fixed domains. The part before the first
 * '@' is kept as the name, and each domain starting with the part after it is offered as
 * name@domain.
 */
package com.zenberia.multiple.account.tool.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An e-mail field that offers common mail domains for what is typed before or after the "@".
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    private static final String[] DOMAINS = {"gmail.com", "yahoo.com", "hotmail.com", "outlook.com", "icloud.com"};

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One typed character is enough to open the dropdown.
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            /** The domains are set here, before the dropdown filters in afterTextChanged. */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSuggestions(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setSuggestions(String text) {
        int at = text.indexOf('@');
        String name = at < 0 ? text : text.substring(0, at);
        String typedDomain = at < 0 ? "" : text.substring(at + 1);
        List<String> suggestions = new ArrayList<>();
        for (String domain : DOMAINS) {
            if (!name.isEmpty() && domain.startsWith(typedDomain)) {
                suggestions.add(name + "@" + domain);
            }
        }
        // A new adapter replaces the previous one on each change.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
    }
}
