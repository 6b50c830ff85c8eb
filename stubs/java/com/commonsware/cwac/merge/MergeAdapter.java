/*
 * Stand-in for the outside library CWAC MergeAdapter (com.commonsware.cwac.merge), which no
 * package registry serves. It is a small working ListAdapter that shows added views and adapters
 * one after another: a view added with addView is a single non-enabled row returned as it is, an
 * adapter added with addAdapter contributes its rows, and every call is answered by the piece
 * holding the position, at its local position. Changes of a sub-adapter are passed on.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chains views and list adapters into one list adapter.
 */
public class MergeAdapter extends BaseAdapter {

	/** The pieces in order: each is a View or a ListAdapter. */
	private final List<Object> pieces = new ArrayList<Object>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	/**
	 * Adds a view as one row; the row is not enabled, so it cannot be clicked.
	 */
	public void addView(View view) {
		pieces.add(view);
		notifyDataSetChanged();
	}

	/**
	 * Adds the rows of an adapter.
	 */
	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	/** The piece holding a position and the position within it. */
	private static class Local {
		Object piece;
		int position;
		int typeOffset;
	}

	private Local locate(int position) {
		final int requested = position;
		int typeOffset = 0;
		for (Object piece : pieces) {
			int count = (piece instanceof View) ? 1 : ((ListAdapter) piece).getCount();
			if (position < count) {
				Local local = new Local();
				local.piece = piece;
				local.position = position;
				local.typeOffset = typeOffset;
				return local;
			}
			position -= count;
			if (piece instanceof ListAdapter) {
				typeOffset += ((ListAdapter) piece).getViewTypeCount();
			}
		}
		// A position past the end throws here, while the library's adapter answers such a position
		// with null, -1 or false.
		throw new IndexOutOfBoundsException("No row at position " + requested);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Object piece : pieces) {
			count += (piece instanceof View) ? 1 : ((ListAdapter) piece).getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Local local = locate(position);
		return (local.piece instanceof View) ? local.piece : ((ListAdapter) local.piece).getItem(local.position);
	}

	@Override
	public long getItemId(int position) {
		Local local = locate(position);
		return (local.piece instanceof View) ? position : ((ListAdapter) local.piece).getItemId(local.position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Local local = locate(position);
		return (local.piece instanceof View) ? (View) local.piece : ((ListAdapter) local.piece).getView(local.position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				count += ((ListAdapter) piece).getViewTypeCount();
			}
		}
		return Math.max(count, 1);
	}

	/**
	 * Added views are never recycled; adapter rows keep their own types, shifted past the types
	 * of the adapters before them.
	 */
	@Override
	public int getItemViewType(int position) {
		Local local = locate(position);
		if (local.piece instanceof View) {
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		int type = ((ListAdapter) local.piece).getItemViewType(local.position);
		return (type < 0) ? type : local.typeOffset + type;
	}

	@Override
	public boolean isEnabled(int position) {
		Local local = locate(position);
		return !(local.piece instanceof View) && ((ListAdapter) local.piece).isEnabled(local.position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		for (Object piece : pieces) {
			if (piece instanceof View || !((ListAdapter) piece).areAllItemsEnabled()) {
				return false;
			}
		}
		return true;
	}
}
