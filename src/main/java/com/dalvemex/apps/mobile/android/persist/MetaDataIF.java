/*
 * Exposes each persisted record's id, creation date, modification date and platform, along with
 * the names of the columns that hold them.
 */
package com.dalvemex.apps.mobile.android.persist;

import com.dalvemex.apps.mobile.android.service.DataPlatform;

import java.util.Date;

/**
 * Interface of objects maintaining database metadata.
 */

public interface MetaDataIF {

	//--- Properties
	
	String getIdColumn();
	/**
	 * A null id means the record has not been inserted yet, and SQLiteDaoUtil.storeRecord chooses
	 * between insert and update on that basis.
	 */
	Integer getId();
	void setId(Integer id);
		
	String getCreatedDateColumn();
	Date getCreatedDate();
	void setCreatedDate(Date createdDate);
	
	String getModifiedDateColumn();
	void setModifiedDate(Date modifiedDate);
	
	String getPlatformColumn();
	DataPlatform getPlatform();
	void setPlatform(DataPlatform platform);
}
