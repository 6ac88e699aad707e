/*
 * Shows DreamInterpretation names as cells with divider lines, in a layout that fits a two-column
 * grid. Even positions get a vertical divider, and every cell gets a horizontal one except a lone
 * final even cell. The list may be null; getCount then reports zero and getDreamAt returns null.
 * Rows are recycled through a ViewHolder kept as each view's tag.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.DreamInterpretation;

import java.util.ArrayList;

public class SimilarDreamAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DreamInterpretation> dreams;
	public SimilarDreamAdapter(Context context, ArrayList<DreamInterpretation> dreams) {
		this.context = context;
		this.dreams = dreams;
	}

	public DreamInterpretation getDreamAt(int position) {
		if (dreams == null || position < 0 || position >= dreams.size())
			return null;
		return dreams.get(position);
	}

	/**
	 * A null list is ignored, so once a list is set it cannot be cleared back to null here.
	 */
	public void setDreams(ArrayList<DreamInterpretation> dreams) {
		if (dreams != null) {
			this.dreams = dreams;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dreams == null ? 0 : dreams.size();
	}

	@Override
	public Object getItem(int position) {
		return getDreamAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_similar_dream, null);
			holder = new ViewHolder();
			holder.dreamText = (TextView) convertView.findViewById(R.id.silimar_dream);
			holder.verticalLine = convertView.findViewById(R.id.silimar_dream_vline);
			holder.horizontalLine = convertView.findViewById(R.id.silimar_dream_hline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (dreams != null) {
			// Left-column cells (even positions) show the vertical divider unless they are the
			// last item; with 5 items, positions 0 and 2 show it, position 4 does not, and odd
			// positions never do.
			if (position % 2 == 0 && position != dreams.size() - 1) {
				holder.verticalLine.setVisibility(View.VISIBLE);
			} else {
				holder.verticalLine.setVisibility(View.GONE);
			}
			// Only a last item at an even position, which sits alone on its row, hides the
			// horizontal divider; with 4 items, position 3 keeps it.
			if (position % 2 == 0 && position == dreams.size() - 1) {
				holder.horizontalLine.setVisibility(View.GONE);
			} else {
				holder.horizontalLine.setVisibility(View.VISIBLE);
			}
			
			DreamInterpretation dream = dreams.get(position);
			// A null entry leaves the recycled row's previous text in place.
			if (dream != null) {
				holder.dreamText.setText(dream.getName());
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView dreamText;
		View horizontalLine;
		View verticalLine;
	}

}
