// Own code (outside-code replacement): the GridView with header and footer views that the header-capable
// PullToRefreshGridView wraps. Each header and footer takes a full row: its view in the first cell, spanning
// the grid's width, and empty cells of the same height in the rest of the row. Positions count those cells.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HeaderGridView extends GridView {
	private final ArrayList<View> headers = new ArrayList<View>();
	private final ArrayList<View> footers = new ArrayList<View>();
	private RowAdapter rowAdapter;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		headers.add(new FullRow(v));
		if (rowAdapter != null) rowAdapter.notifyDataSetChanged();
	}

	public void addFooterView(View v) {
		footers.add(new FullRow(v));
		if (rowAdapter != null) rowAdapter.notifyDataSetChanged();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		rowAdapter = adapter == null ? null : new RowAdapter(adapter);
		super.setAdapter(rowAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int before = getNumColumns();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The rows are laid out by column count, which is known only once measured.
		if (rowAdapter != null && getNumColumns() != before) rowAdapter.notifyDataSetChanged();
	}

	private int columns() {
		return Math.max(1, getNumColumns());
	}

	/** Holds a header or footer and measures it at the grid's full inner width. */
	private class FullRow extends FrameLayout {
		FullRow(View v) {
			super(v.getContext());
			addView(v);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** An empty cell as tall as the cells before it in its row. */
	private static class Filler extends View {
		private final int column;

		Filler(Context context, int column) {
			super(context);
			this.column = column;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = 0;
			ViewGroup parent = (ViewGroup) getParent();
			int index = parent == null ? -1 : parent.indexOfChild(this);
			for (int i = Math.max(0, index - column); i < index; i++)
				height = Math.max(height, parent.getChildAt(i).getMeasuredHeight());
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/** The grid's adapter: header rows, the items, empty cells to finish the last item row, footer rows. */
	private class RowAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		RowAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			return headers.size() * columns();
		}

		private int padCells() {
			return footers.isEmpty() ? 0 : (columns() - adapter.getCount() % columns()) % columns();
		}

		/** Index into the wrapped adapter, or -1 for a header, footer or empty cell. */
		private int item(int position) {
			int p = position - headerCells();
			return p >= 0 && p < adapter.getCount() ? p : -1;
		}

		/** The header or footer row at this position, or null for an item or a padding cell. */
		private View fixedRow(int position) {
			if (position < headerCells()) return headers.get(position / columns());
			int p = position - headerCells() - adapter.getCount() - padCells();
			return p >= 0 ? footers.get(p / columns()) : null;
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount() + padCells() + footers.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			int p = item(position);
			return p < 0 ? null : adapter.getItem(p);
		}

		@Override
		public long getItemId(int position) {
			int p = item(position);
			return p < 0 ? -1 : adapter.getItemId(p);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int p = item(position);
			if (p >= 0) return adapter.isEnabled(p);
			return fixedRow(position) != null && position % columns() == 0;
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int p = item(position);
			return p < 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(p);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = item(position);
			if (p >= 0) return adapter.getView(p, convertView, parent);
			View row = fixedRow(position);
			if (row != null && position % columns() == 0) return row;
			return new Filler(parent.getContext(), position % columns());
		}
	}
}
