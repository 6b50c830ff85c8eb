/*
 * Array adapter that draws IconListItems as list rows, using the row layout and view holder from
 * IconListItemViewHolder. A row is recycled only when its holder was built for the same status,
 * because the red or black background is applied only when the row is inflated.
 */
package com.dalvemex.apps.mobile.android.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvemex.apps.mobile.android.R;

import java.util.List;

public class IconListTableDelegate<V extends View, I> extends ArrayAdapter<IconListItem<I>> {
	
	/**
	 * Field initialisers run after the ArrayAdapter constructor, so getContext is already
	 * available here.
	 */
	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private List<IconListItem<I>> items;
	int itemViewResourceId;

	public IconListTableDelegate(Context context, int itemViewResourceId, List<IconListItem<I>> objects) {
		super(context, itemViewResourceId, objects);
		this.items = objects;
		this.itemViewResourceId = itemViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconListItem<I> item = items.get(position);
		// A null item is drawn as a NORMAL row and its holder is not refilled, so a recycled row
		// may keep its previous text.
		IconListItem.Status status = (item == null) ? IconListItem.Status.NORMAL : item.getStatus();
		
		IconListItemViewHolder<V> viewHolder;
		
		
		// If we can reuse passed convertView AND its status matches the requested status, reuse it.  Otherwise, rebuild the view.
		if(convertView == null || !status.equals(((IconListItemViewHolder<V>) convertView.getTag()).getStatus())) {
			convertView = IconListItemViewHolder.getView(inflater, itemViewResourceId);
			viewHolder = (IconListItemViewHolder<V>) convertView.getTag();
			viewHolder.setStatus(status);
			convertView.setBackgroundResource(IconListItem.Status.ALERT.equals(status) ? R.color.red : R.color.black);
		} else {
			viewHolder = (IconListItemViewHolder<V>) convertView.getTag();
		}
		
		if (item != null) {
			viewHolder.setProperties(item);
		}
		
		return convertView;
	}

}
