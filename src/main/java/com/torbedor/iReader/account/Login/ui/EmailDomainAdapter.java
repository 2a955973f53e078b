/*
 * Suggests complete email addresses in an AutoCompleteTextView dropdown by pairing what the user
 * typed before '@' with a fixed list of ten mail domains. attachTo builds that list, sizes the
 * dropdown and installs the adapter. As the user types, the widget runs DomainFilter:
 * performFiltering picks the domains that match the text after '@', and publishResults stores them
 * in suggestions and caches the local part. getView and getItem read those two fields to render
 * each row as local part, '@' and domain, so rows stay consistent because publishResults sets both
 * fields together.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import layout.LayoutInflaterHelper;

import java.util.ArrayList;
import java.util.List;

public class EmailDomainAdapter extends BaseAdapter implements Filterable {
    /**
     * Domains currently offered; publishResults replaces the whole list and never edits it in
     * place.
     */
    private List<String> suggestions = new ArrayList<String>();
    private Filter domainFilter;
    /**
     * Full candidate list, kept by reference from the constructor and read by the filter on its
     * worker thread.
     */
    private List<String> domains;
    // cached input string local-part of mail address;
    private String localPart = "";

    public EmailDomainAdapter(List<String> mailDomains) {
        domains = mailDomains;
    }

    /**
     * Returns null and does nothing when view is null. The dropdown is shifted 3dp and made as
     * wide as the display less 18dp on each side. For example, if 18dp converts to 54px on a
     * 1080px display, the dropdown is 1080 - 108 = 972px wide.
     */
    public static EmailDomainAdapter attachTo(AutoCompleteTextView view) {
        if (view == null)
            return null;

        List<String> domains = new ArrayList<String>();
        domains.add("naver.com");
        domains.add("hanmail.net");
        domains.add("nate.com");
        domains.add("gmail.com");
        domains.add("daum.net");
        domains.add("hotmail.com");
        domains.add("lycos.co.kr");
        domains.add("korea.com");
        domains.add("empal.com");
        domains.add("dreamwiz.com");

        view.setDropDownHorizontalOffset(Util.dipToPixel(APP.getAppContext(), 3));
        view.setDropDownWidth(DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 18) * 2);
        EmailDomainAdapter adapter = new EmailDomainAdapter(domains);
        view.setAdapter(adapter);
        return adapter;
    }

    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public Object getItem(int i) {
        return localPart + "@" + suggestions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Rows are inflated once and then recycled; the ViewHolder kept in the tag avoids a
            // findViewById call on every bind.
            view = LayoutInflaterHelper.getInflater().inflate(R.layout.account_auto_complete_item_layout,
                    null);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.auto_complete_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textView.setText((String) getItem(i));
        return view;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused, so every call returns the same filter instance.
        if (domainFilter == null) {
            domainFilter = new DomainFilter();
        }

        return domainFilter;
    }

    private class DomainFilter extends Filter {

        /**
         * Runs off the UI thread. Input with no '@', or ending in '@', yields a copy of every
         * domain. Otherwise only domains that start with the text after the first '@' are kept,
         * compared case-sensitively. For example, "user@ab" keeps domains beginning with "ab", and
         * "a@b@c" tests against "b@c".
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            String input = charSequence.toString();
            if (!input.contains("@") || input.indexOf("@") == (input.length() - 1)) {
                // A fresh copy, so the list later stored in suggestions is never the domains list
                // itself.
                List<String> filterList = new ArrayList<String>(domains);
                filterResults.values = filterList;
                filterResults.count = filterList.size();
            } else {
                int i = input.indexOf("@");
                if (i >= 0 && i < input.length() -1) {
                    String word = input.substring(i + 1);
                    List<String> filterList = new ArrayList<String>();
                    for (String domain : domains) {
                        if (domain.startsWith(word))
                            filterList.add(domain);
                    }
                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
                } else {
                    filterResults.values = new ArrayList<String>();
                    filterResults.count = 0;
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            suggestions = (List<String>) filterResults.values;

            if (charSequence != null) {
                String text = charSequence.toString();
                if (text.contains("@")) {
                    String[] parts = text.split("@");
                    if (parts != null && parts.length > 0)
                        localPart = parts[0];
                    else
                        localPart = "";
                } else
                    localPart = text;
            }

            // With results, observers are told the data changed; with none, they are told the data
            // set is no longer valid.
            if (filterResults.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }
    }

    private static class ViewHolder {
        public TextView textView;
    }
}
