/*
 * Shows suggestion strings one per row and reports a tapped row's text and index to a
 * SearchSuggestionClickListener. getView stores the row's current position in the view's tag under
 * R.string.tag_index, and onClick reads that position back to look up the item.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;

import java.util.List;

/**
 * The top searches of SearchFragment, one text per row. A tap hands the text and its position to
 * the SearchSuggestionClickListener.
 */
public class SearchSuggestionItemAdapter extends BajaoBaseAdapter<String> {

	private final SearchSuggestionClickListener mClickListener;

	public SearchSuggestionItemAdapter(Context context, List<String> suggestions,
			SearchSuggestionClickListener mClickListener) {
		super(context, suggestions);
		this.mClickListener = mClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.search_suggestion_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.suggestion = (FontTextView) convertView.findViewById(R.id.suggestion);
			convertView.setTag(viewHolder);
			// The click listener is attached only when a view is first created; recycled views
			// keep it.
			convertView.setOnClickListener(this);
		}
		((ViewHolder) convertView.getTag()).suggestion.setText(getItem(position));
		// The position is rewritten on every bind because a recycled view may now show a different
		// row; a stale index would report the wrong suggestion.
		convertView.setTag(R.string.tag_index, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Relies on getView having set this tag; a view that never went through getView would fail
		// here when the null tag is unboxed.
		int position = (Integer) v.getTag(R.string.tag_index);
		mClickListener.onClick(getItem(position), position);
	}

	protected class ViewHolder {
		private FontTextView suggestion;
	}

	public interface SearchSuggestionClickListener {
		void onClick(String item, int pos);
	}
}
