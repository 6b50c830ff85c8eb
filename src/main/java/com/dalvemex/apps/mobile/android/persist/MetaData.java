package com.dalvemex.apps.mobile.android.persist;

import com.dalvemex.apps.mobile.android.service.DataPlatform;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of every stored object: the local id, the created and modified dates and the platform,
 * kept in the columns "id", "createdDate", "modifiedDate" and "platform". It adds no clone logic,
 * so subclasses that implement Cloneable get a shallow copy from super.clone().
 */
public abstract class MetaData implements MetaDataIF, Serializable {

	/**
	 * Changing this value makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 2706137400411852517L;

	/** local id; null until stored */
	private Integer id = null;

	/** created date */
	private Date createdDate = null;

	/** modified date */
	private Date modifiedDate = null;

	/** platform */
	private DataPlatform platform = null;

	/**
	 * empty constructor
	 */
	public MetaData() {
		super();
	}

	@Override
	public String getIdColumn() {
		// Column names are fixed literals here; a subclass storing under other names has to
		// override these getters.
		return "id";
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getCreatedDateColumn() {
		return "createdDate";
	}

	@Override
	public Date getCreatedDate() {
		return createdDate;
	}

	@Override
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	@Override
	public String getModifiedDateColumn() {
		return "modifiedDate";
	}

	/**
	 * @return the modified date
	 */
	public Date getModifiedDate() {
		// Null until a modified date has been set; the stored date object is returned as is.
		return modifiedDate;
	}

	@Override
	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	@Override
	public String getPlatformColumn() {
		return "platform";
	}

	@Override
	public DataPlatform getPlatform() {
		return platform;
	}

	@Override
	public void setPlatform(DataPlatform platform) {
		this.platform = platform;
	}
}
