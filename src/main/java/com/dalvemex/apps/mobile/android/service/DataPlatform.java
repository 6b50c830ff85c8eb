/*
 * Lists the back-end platforms the app can talk to, each holding Android resource ids for its
 * label, optional icon and optional service base URL. The Context-taking methods resolve those ids
 * into strings or drawables. getServiceType sorts the resolved service URL into development,
 * staging or production, and the update and edit URL getters build on that result.
 */
package com.dalvemex.apps.mobile.android.service;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalvemex.apps.mobile.android.R;

public enum DataPlatform
{
	BORABORA(R.string.platform_label_borabora, R.drawable.ic_borabora, R.string.rest_service_base_borabora), 
	PROENTRY(R.string.platform_label_proentry, null, R.string.rest_service_base_proentry), 
	/**
	 * UNKNOWN has neither icon nor service, so getIcon and getServiceUrl return null for it and
	 * its service type stays development.
	 */
	UNKNOWN(R.string.platform_label_unknown, null, null);

	private Integer labelResource = null;
	private Integer iconResource = null;
	private Integer serviceResource = null;

	DataPlatform(Integer labelResource, Integer iconResource, Integer serviceResource)
	{
		setLabelResource(labelResource);
		setIconResource(iconResource);
		setServiceResource(serviceResource);
	}

	private void setLabelResource(Integer labelResource)
	{
		this.labelResource = labelResource;
	}

	public Integer getLabelResource()
	{
		return labelResource;
	}
	
	public String getLabel(Context context)
	{
		String label = null;
		
		if (getLabelResource() != null)
		{
			label = context.getString(getLabelResource());
		}
		
		return label;
	}
	
	private void setIconResource(Integer iconResource)
	{
		this.iconResource = iconResource;
	}

	public Integer getIconResource()
	{
		return iconResource;
	}
	
	public Drawable getIcon(Context context)
	{
		Drawable icon = null;
		
		if (getIconResource() != null)
		{
			icon = context.getResources().getDrawable(getIconResource());
		}
		
		return icon;
	}

	private void setServiceResource(Integer serviceResource)
	{
		this.serviceResource = serviceResource;
	}

	public Integer getServiceResource()
	{
		return serviceResource;
	}

	public String getServiceUrl(Context context)
	{
		String url = null;

		if (getServiceResource() != null)
		{
			url = context.getString(getServiceResource());
		}

		return url;
	}

	/**
	 * The staging test runs first, so a URL that contains the port-8180 host, or "stag" anywhere,
	 * is staging even though it also contains the production host text. A URL that has the host
	 * without that port and without "stag" is production. A null or unmatched URL stays
	 * development.
	 */
	public String getServiceType(Context context)
	{
		String type = context.getString(R.string.about_development);

		String url = getServiceUrl(context);

		if (url != null)
		{
			if (url.contains("mobile.provider.example:8180") || url.contains("stag"))
			{
				type = context.getString(R.string.about_staging);
			}
			else if (url.contains("mobile.provider.example"))
			{
				type = context.getString(R.string.about_production);
			}
		}

		return type;
	}
	
	public String getUpdateUrl(Context context)
	{
		// The type is compared as a localized string, so any result other than production,
		// including development, gets the staging update URL.
		String serviceType = getServiceType(context);
		
		return serviceType.equals(context.getString(R.string.about_production)) ? 
				context.getString(R.string.update_service_production) : 
					context.getString(R.string.update_service_staging);
	}
	
	public String getEditUrl(Context context)
	{
		// This uses the same production-or-staging split as getUpdateUrl, so a development
		// platform also gets the staging edit URL.
		String serviceType = getServiceType(context);
		
		return serviceType.equals(context.getString(R.string.about_production)) ? 
				context.getString(R.string.edit_service_production) : 
					context.getString(R.string.edit_service_staging);
	}
}
