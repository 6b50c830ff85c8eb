/*
 * Caches the icon, label and description views of one inflated list row in the row's tag, so
 * adapters and map info windows can refill a row without looking its views up again. getView
 * inflates the layout and attaches a holder. setProperties then copies an IconListItem's values
 * into the cached views.
 */
package com.dalvemex.apps.mobile.android.helper;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;

public class IconListItemViewHolder<V extends View> {
	
	private V icon;
	private TextView label;
	private TextView description;
	/**
	 * The status the row was built for. IconListTableDelegate compares it to decide whether a
	 * recycled row can be reused.
	 */
	private IconListItem.Status status;
	
	public void setIcon(V icon) {
		this.icon = icon;
	}
	
	public V getIcon() {
		return this.icon;
	}
	
	/**
	 * Applies a Drawable to an ImageView icon or text to a TextView icon. Any other pairing,
	 * including a null image, leaves the icon unchanged.
	 */
	public void setIcon(Object image) {
		if(icon instanceof ImageView && image instanceof Drawable) {
			((ImageView) icon).setImageDrawable((Drawable) image);
		} else if (icon instanceof TextView && image instanceof CharSequence) {
			((TextView) icon).setText((CharSequence) image);
			((TextView) icon).setSelected(true);
		}
	}
	
	public void setLabel(TextView label) {
		this.label = label;
	}
	
	public TextView getLabel() {
		return label;
	}
	
	public void setLabel(String text) {
		// Requires the label view to have been set first, as getView does.
		this.label.setText(text);
	}
	
	public void setDescription(TextView description) {
		this.description = description;
	}
	
	public TextView getDescription() {
		return description;
	}

	public void setDescription(String text) {
		if(this.description != null) {
			// Empty text hides the field; non-empty text shows it again, so a reused row stays
			// correct.
			if(text == null || text.length() <= 0) {
				this.description.setVisibility(View.GONE);
			} else {
				this.description.setText(text);
				this.description.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setStatus(IconListItem.Status status) {
		this.status = status;
	}
	
	public IconListItem.Status getStatus() {
		return this.status;
	}
	
	public void setProperties(IconListItem<?> item) {
		// item.getIcon() has a wildcard type, so this call resolves to setIcon(Object), not
		// setIcon(V).
		setIcon(item.getIcon());
		setLabel(item.getLabel());
		setDescription(item.getDescription());
		setStatus(item.getStatus());
	}
	
	public static <V extends View> View getView(LayoutInflater inflater, int resourceId)
	{
		// The view is inflated without a parent, and the cast to V is unchecked, so a wrong V only
		// fails when the icon is used as that type.
		View view = inflater.inflate(resourceId, null);
		IconListItemViewHolder<V> viewHolder = new IconListItemViewHolder<V>();
		viewHolder.setIcon((V) view.findViewById(R.id.icon_list_icon));
		viewHolder.setLabel((TextView) view.findViewById(R.id.icon_list_label));
		viewHolder.setDescription((TextView) view.findViewById(R.id.icon_list_description));
		view.setTag(viewHolder);
		return view;
	}
}
