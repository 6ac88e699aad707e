/*
 * Flattens a list of DreamInterpretation into list rows of two kinds. An entry with a negative id
 * becomes a section header showing its name; the rest are packed into rows of one or two entries,
 * depending on the single-column flag. Rows exist only after setItems is called with a non-null
 * list, and until then getCount is 0. getItemViewType reports each row's rowType (0 for an entry
 * row, 1 for a header), matching getViewTypeCount of 2, so the ListView hands back a recycled view
 * of the right layout. Tapping an entry opens DreamDetailActivity with that entry's id.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.DreamDetailActivity;
import com.norbetro.model.DreamInterpretation;

import java.util.ArrayList;
import java.util.List;

public class DreamListAdapter extends BaseAdapter {
	private class HeaderHolder {
		TextView titleView;
	}

	private class RowHolder {
		TextView leftView;
		View divider;
		TextView rightView;
	}

	/**
	 * rowType is 0 for an entry row and 1 for a header; only the fields for that type are filled.
	 */
	private class DreamRow {
		public int rowType = 0;
		public String headerText;
		public DreamInterpretation leftItem;
		public DreamInterpretation rightItem;
	}

	private Context context;
	private List<DreamRow> rows;
	private boolean singleColumn;

	public DreamListAdapter(Context context, boolean defaultSingleColumn) {
		this.context = context;
		this.singleColumn = defaultSingleColumn;
	}

	/**
	 * Reads singleColumn, so it must run after the flag is set. Example in two-column mode:
	 * [header(-1), A, B, C] becomes header, [A, B], [C, none]. In single-column mode, A, B and C
	 * each get their own row.
	 */
	private List<DreamRow> buildRows(List<DreamInterpretation> items) {
		List<DreamRow> rows = new ArrayList<DreamRow>();
		if (items != null) {
			int i = 0;
			while (i < items.size()) {
				DreamRow row = new DreamRow();
				DreamInterpretation item = items.get(i);
				if (item.getId() < 0) {
					row.rowType = 1;
					row.headerText = item.getName();
					rows.add(row);
					i++;
				} else {
					row.rowType = 0;
					row.leftItem = item;
					i++;
					if (!singleColumn && i < items.size()) {
						row.rightItem = items.get(i);
						i++;
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private void bindHeader(HeaderHolder holder, final DreamRow row) {
		if (holder == null || row == null) {
			return;
		}
		holder.titleView.setText(row.headerText);
	}

	// 绑定普通行：单列或双列
	private void bindRow(RowHolder holder, final DreamRow row) {
		if (holder == null || row == null) {
			return;
		}
		// Listeners are set on every bind because the holder's views are recycled and would
		// otherwise still open the row they were first bound to.
		if (singleColumn) {
			holder.leftView.setText(row.leftItem == null ? "" : row.leftItem
					.getName());
			// Single-column mode hides the right cell and the divider. The two-column branch makes
			// them visible again, since a recycled row may have had them hidden.
			holder.rightView.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.leftView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (row.leftItem != null) {
						DreamDetailActivity.start(v.getContext(),
								row.leftItem.getId());
					}
				}
			});
		} else {
			holder.leftView.setText(row.leftItem == null ? "" : row.leftItem
					.getName());
			holder.rightView.setVisibility(View.VISIBLE);
			holder.rightView.setText(row.rightItem == null ? ""
					: row.rightItem.getName());
			holder.divider.setVisibility(View.VISIBLE);

			holder.leftView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (row.leftItem != null) {
						DreamDetailActivity.start(v.getContext(),
								row.leftItem.getId());
					}
				}
			});
			holder.rightView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (row.rightItem != null) {
						DreamDetailActivity.start(v.getContext(),
								row.rightItem.getId());
					}
				}
			});
		}
	}

	public DreamRow getRow(int position) {
		if (rows == null || position < 0 || position >= rows.size())
			return null;
		return rows.get(position);
	}

	public void setItems(List<DreamInterpretation> items,
			boolean singleColumnFlag) {
		// The flag is assigned before buildRows because buildRows reads it. A null list keeps the
		// previous rows but still applies the new flag and refreshes.
		this.singleColumn = singleColumnFlag;
		if (items != null) {
			this.rows = buildRows(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getItem(int position) {
		return getRow(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		DreamRow row = getRow(position);
		return row != null ? row.rowType : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			RowHolder holder = null;
			if (convertView == null) {
				holder = new RowHolder();
				convertView = View.inflate(context, R.layout.item_dream_list,
						null);
				holder.leftView = (TextView) convertView
						.findViewById(R.id.dream_list_textview_1);
				holder.divider = convertView
						.findViewById(R.id.dream_list_divider);
				holder.rightView = (TextView) convertView
						.findViewById(R.id.dream_list_textview_2);
				convertView.setTag(holder);
			} else {
				holder = (RowHolder) convertView.getTag();
			}
			bindRow(holder, getRow(position));
		} else {
			HeaderHolder holder = null;
			if (convertView == null) {
				holder = new HeaderHolder();
				convertView = View.inflate(context,
						R.layout.item_dream_list_header, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.dream_list_header_textview);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}
			bindHeader(holder, getRow(position));
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
