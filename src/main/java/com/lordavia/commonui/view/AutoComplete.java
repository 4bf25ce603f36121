package com.lordavia.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An email field that suggests the address with common mail domains as the user types, e.g.
 * "tom@g" offers "tom@gmail.com". While showSuggestions is false no suggestions are made; the flag
 * is shared by every instance.
 */
public class AutoComplete extends AppCompatAutoCompleteTextView {
    public static boolean showSuggestions = true;
    private static final String[] DOMAINS = {"gmail.com", "outlook.com", "hotmail.com", "yahoo.com",
            "icloud.com", "qq.com", "163.com", "126.com"};
    private ArrayAdapter<String> adapter;

    public AutoComplete(Context context) {
        super(context);
        init();
    }

    public AutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        setAdapter(adapter);
        setThreshold(1);
    }

    /**
     * Offers the typed name before "@" with each domain; the adapter's filter keeps those that
     * start with the text.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (!showSuggestions) {
            return;
        }
        String name = text.toString();
        int at = name.indexOf('@');
        if (at >= 0) {
            name = name.substring(0, at);
        }
        List<String> addresses = new ArrayList<>();
        if (!name.isEmpty()) {
            for (String domain : DOMAINS) {
                addresses.add(name + "@" + domain);
            }
        }
        adapter.clear();
        adapter.addAll(addresses);
        super.performFiltering(text, keyCode);
    }
}
