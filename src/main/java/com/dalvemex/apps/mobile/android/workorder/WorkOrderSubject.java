/*
 * Holds one subject of a work order, filled from a JSON object or through setters.
 * WorkOrderSQLiteDao stores it with ownerId set to the owning detail's row id. equals and hashCode
 * use workOrderId, subjectId and name, ignoring case for the name, while compareTo orders by name
 * with case counted.
 */
package com.dalvemex.apps.mobile.android.workorder;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;

public class WorkOrderSubject extends MetaData implements Comparable<WorkOrderSubject> 
{
	// ----------------------------------------------------------------#
	// json constant data
	// ----------------------------------------------------------------#
	final public static String WORK_ORDER_SUBJECT_WORK_ORDER_ID_KEY = "workOrderId";
	/**
	 * The JSON key "id" fills subjectId; ownerId is never read from JSON.
	 */
	final public static String WORK_ORDER_SUBJECT_SUBJECT_ID_KEY = "id";
	final public static String WORK_ORDER_SUBJECT_NAME_KEY = "name";
	final public static String WORK_ORDER_SUBJECT_PHONE_KEY = "phone";
	
	// ----------------------------------------------------------------#
	// member data
	// ----------------------------------------------------------------#
	protected Integer workOrderId = null;
	protected Integer subjectId = null;
	protected String name = null;
	protected String phone = null;
	/**
	 * Set by the DAO to the inserted detail's row id before storing; not part of equals or
	 * hashCode.
	 */
	protected Integer ownerId = null;
	/**
	 * Not read from JSON and not part of equality.
	 */
	protected boolean servee = false;
	
	// ----------------------------------------------------------------#
	// Constructors
	// ----------------------------------------------------------------#
	public WorkOrderSubject()
	{
		super();
	}
	
	public WorkOrderSubject(AbcJSONObject json)
	{
		this();
		initProperties(json);
	}
	
	// ----------------------------------------------------------------#
	// Java methods
	// ----------------------------------------------------------------#
	public void initProperties(AbcJSONObject json) 
	{
		if (json != null)
		{
			setWorkOrderId(json.getInt(WORK_ORDER_SUBJECT_WORK_ORDER_ID_KEY));
			setSubjectId(json.getInt(WORK_ORDER_SUBJECT_SUBJECT_ID_KEY));
			setName(json.getString(WORK_ORDER_SUBJECT_NAME_KEY));
			if (!json.isNull(WORK_ORDER_SUBJECT_PHONE_KEY) && !"".equals(json.getString(WORK_ORDER_SUBJECT_PHONE_KEY).trim()))
			{
				setPhone(json.getString(WORK_ORDER_SUBJECT_PHONE_KEY).trim());
			}
			else
			{
				setPhone(null);
			}
		}
		
	}

	public Integer getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(Integer workOrderId) {
		this.workOrderId = workOrderId;
	}

	public Integer getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Integer subjectId) {
		this.subjectId = subjectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public Integer getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;
	}

	public boolean getServee() {
		return servee;
	}

	public void setServee(boolean servee) {
		this.servee = servee;
	}

	@Override
	public String toString()
	{
		// Returns null when no name is set.
		return getName();
	}
	
	/**
	 * Each of workOrderId, subjectId and name must be null on both sides or equal, with names
	 * compared ignoring case. For example, (5, 2, "ab") equals (5, 2, "AB").
	 */
	public boolean equals(Object object)
	{
		boolean retVal = true;
		
		if (this == object)
		{
			retVal = true;
		}
		else if (object != null && object instanceof WorkOrderSubject)
		{
			WorkOrderSubject os = (WorkOrderSubject)object;
			if
			(
				((this.workOrderId != null || os.workOrderId != null) &&
					(this.workOrderId == null || !this.workOrderId.equals(os.workOrderId))) ||
				((this.subjectId != null || os.subjectId != null) &&
					(this.subjectId == null || !this.subjectId.equals(os.subjectId))) ||
				((this.name != null || os.name != null) && 
					(this.name == null || !this.name.equalsIgnoreCase(os.name)))
			)
			{
				retVal = false;
			}
		}
		else
		{
			retVal = false;
		}
		
		return retVal;
	}
	
	public int hashCode()
	{
		int retVal = 0;
		
		// Lowercasing the name keeps the hash consistent with the case-insensitive equals. For
		// example, workOrderId 5, subjectId 2 and a null name give (5*67+2)*67 = 22579.
		retVal += (this.workOrderId != null ? this.workOrderId.hashCode() : 0);
		retVal *= 67;
		retVal += (this.subjectId != null ? this.subjectId.hashCode() : 0);
		retVal *= 67;
		retVal += (this.name != null ? this.name.toLowerCase().hashCode() : 0);
		
		return retVal;
	}
	
	public int compareTo(WorkOrderSubject o)
	{
		// Orders by name with case counted, so two subjects that are equal under equals may still
		// compare as non-zero.
		return this.getName().compareTo(o.getName());
	}	
	
}
