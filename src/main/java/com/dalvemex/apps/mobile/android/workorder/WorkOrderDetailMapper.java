/*
 * Converts a WorkOrderDetail to and from one row of the WorkOrderDetail table under the
 * ContentValuesMapperIF contract. toContentValues writes each field under its column name through
 * ContentValuesHelper. toObject builds a fresh WorkOrderDetail and reads the same columns back
 * from the cursor's current row by name. Because both directions work by column name, the order of
 * the column array does not have to match either method. The work order type is stored as its enum
 * name, and the two addresses are kept only as their ids.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

/**
 * Has no instance fields, so one instance can serve any number of conversions.
 */
public class WorkOrderDetailMapper implements ContentValuesMapperIF<WorkOrderDetail> {

	/**
	 * Name of the table the 41 columns below describe, returned by getTableName.
	 */
	public static final String WORK_ORDER_DETAIL_TABLE_NAME = "WorkOrderDetail";
	
	/**
	 * Each name is both the ContentValues key when writing and the cursor column looked up when
	 * reading. Renaming one changes the stored schema and both directions at once.
	 */
	public static final String WORK_ORDER_DETAIL_WORK_ORDER_ID_COLUMN = "workOrderId";
	public static final String WORK_ORDER_DETAIL_WORK_ORDER_TYPE_COLUMN = "workOrderType";
	public static final String WORK_ORDER_DETAIL_RELATED_WORK_ORDER_ID_COLUMN = "relatedWorkOrderId";
	public static final String WORK_ORDER_DETAIL_INSTRUCTION_COLUMN = "instruction";
	public static final String WORK_ORDER_DETAIL_INSTRUCTION_TYPE_COLUMN = "instructionType";
	public static final String WORK_ORDER_DETAIL_STATUS_COLUMN = "status";
	
	public static final String WORK_ORDER_DETAIL_SPECIAL_HANDLING_COLUMN = "specialHandling";
	public static final String WORK_ORDER_DETAIL_PRIMARY_SERVEE_COLUMN = "primaryServee";
	public static final String WORK_ORDER_DETAIL_PRIMARY_SERVEE_PHONE_COLUMN = "primaryServeePhone";
	public static final String WORK_ORDER_DETAIL_SECONDARY_SERVEE_COLUMN = "secondaryServee";
	public static final String WORK_ORDER_DETAIL_BUSINESS_COLUMN = "business";
	public static final String WORK_ORDER_DETAIL_AGENCY_COLUMN = "agency";
	public static final String WORK_ORDER_DETAIL_COURT_COLUMN = "court";
	public static final String WORK_ORDER_DETAIL_PLAINTIFFS_COLUMN = "plaintiffs";
	public static final String WORK_ORDER_DETAIL_DEFENDANTS_COLUMN = "defendants";
	public static final String WORK_ORDER_DETAIL_SERVED_COLUMN = "served";
	public static final String WORK_ORDER_DETAIL_FILED_COLUMN = "filed";
	public static final String WORK_ORDER_DETAIL_DISPATCHER_COLUMN = "dispatcher";
	public static final String WORK_ORDER_DETAIL_OCCUPANTS_COLUMN = "occupants";
	public static final String WORK_ORDER_DETAIL_OCCUPANTS_EVENT_COLUMN = "occupantsEvent";
	public static final String WORK_ORDER_DETAIL_MAILING_COLUMN = "mailing";
	public static final String WORK_ORDER_DETAIL_AGENT_ID_COLUMN = "agentId";
	public static final String WORK_ORDER_DETAIL_JOB_ID_COLUMN = "jobId";
	public static final String WORK_ORDER_DETAIL_SERVEE_ID_COLUMN = "serveeId";
	public static final String WORK_ORDER_DETAIL_SPOUSE_ID_COLUMN = "spouseId";
	public static final String WORK_ORDER_DETAIL_DOCUMENT_ID_COLUMN = "documentId";
	public static final String WORK_ORDER_DETAIL_DOCUMENT_TITLE_COLUMN = "documentTitle";
	public static final String WORK_ORDER_DETAIL_DOCUMENT_URL_COLUMN = "documentUrl";
	public static final String WORK_ORDER_DETAIL_COPIES_COLUMN = "copies";
	/**
	 * Only the address id is stored in this table; toObject puts it back onto the
	 * WorkOrderDetail's existing address object.
	 */
	public static final String WORK_ORDER_DETAIL_PRIMARY_ADDRESS_ID_COLUMN = "primaryAddressId";
	public static final String WORK_ORDER_DETAIL_ALTERNATE_ADDRESS_ID_COLUMN = "alternateAddressId";
	public static final String WORK_ORDER_DETAIL_RECEIVED_DATE_COLUMN = "receivedDate";
	public static final String WORK_ORDER_DETAIL_IN_TRANSIT_COLUMN = "inTransit";
	
	/**
	 * isUnknownSpouse and hasUnknownSpouse are separate columns, each written and read on its own.
	 */
	public static final String WORK_ORDER_DETAIL_IS_UNKNOWN_TENANT_COLUMN = "isUnknownTenant";
	public static final String WORK_ORDER_DETAIL_UNKNOWN_TENANT_NAME_COLUMN = "unknownTenantName";
	public static final String WORK_ORDER_DETAIL_UNKNOWN_TENANT_ID_COLUMN = "unknownTenantId";
	public static final String WORK_ORDER_DETAIL_IS_UNKNOWN_SPOUSE_COLUMN = "isUnknownSpouse";
	public static final String WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_NAME_COLUMN = "unknownSpouseName";
	public static final String WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_ID_COLUMN = "unknownSpouseId";
	public static final String WORK_ORDER_DETAIL_HAS_UNKNOWN_SPOUSE_COLUMN = "hasUnknownSpouse";
	
	public static final String WORK_ORDER_DETAIL_DEADLINE_COLUMN = "deadline";
	
	/**
	 * Holds all 41 column names, and each is passed to exactly one put call in toContentValues and
	 * one getColumnIndex lookup in toObject. Status sits in the first group here but is handled
	 * near the end of both methods, which works because access is by name. A new field needs an
	 * entry here plus a matching put and get.
	 */
	public static final String [] WORK_ORDER_DETAIL_COLUMNS = {
		WORK_ORDER_DETAIL_WORK_ORDER_ID_COLUMN,
		WORK_ORDER_DETAIL_WORK_ORDER_TYPE_COLUMN,
		WORK_ORDER_DETAIL_RELATED_WORK_ORDER_ID_COLUMN,
		WORK_ORDER_DETAIL_INSTRUCTION_COLUMN,
		WORK_ORDER_DETAIL_INSTRUCTION_TYPE_COLUMN,
		WORK_ORDER_DETAIL_STATUS_COLUMN,
		
		WORK_ORDER_DETAIL_SPECIAL_HANDLING_COLUMN,
		WORK_ORDER_DETAIL_PRIMARY_SERVEE_COLUMN,
		WORK_ORDER_DETAIL_PRIMARY_SERVEE_PHONE_COLUMN,
		WORK_ORDER_DETAIL_SECONDARY_SERVEE_COLUMN,
		WORK_ORDER_DETAIL_BUSINESS_COLUMN,
		WORK_ORDER_DETAIL_AGENCY_COLUMN,
		WORK_ORDER_DETAIL_COURT_COLUMN,
		WORK_ORDER_DETAIL_PLAINTIFFS_COLUMN,
		WORK_ORDER_DETAIL_DEFENDANTS_COLUMN,
		WORK_ORDER_DETAIL_SERVED_COLUMN,
		WORK_ORDER_DETAIL_FILED_COLUMN,
		WORK_ORDER_DETAIL_DISPATCHER_COLUMN,
		WORK_ORDER_DETAIL_OCCUPANTS_COLUMN,
		WORK_ORDER_DETAIL_OCCUPANTS_EVENT_COLUMN,
		WORK_ORDER_DETAIL_MAILING_COLUMN,
		WORK_ORDER_DETAIL_AGENT_ID_COLUMN,
		WORK_ORDER_DETAIL_JOB_ID_COLUMN,
		WORK_ORDER_DETAIL_SERVEE_ID_COLUMN,
		WORK_ORDER_DETAIL_SPOUSE_ID_COLUMN,
		WORK_ORDER_DETAIL_DOCUMENT_ID_COLUMN,
		WORK_ORDER_DETAIL_DOCUMENT_TITLE_COLUMN,
		WORK_ORDER_DETAIL_DOCUMENT_URL_COLUMN,
		WORK_ORDER_DETAIL_COPIES_COLUMN,
		WORK_ORDER_DETAIL_PRIMARY_ADDRESS_ID_COLUMN,
		WORK_ORDER_DETAIL_ALTERNATE_ADDRESS_ID_COLUMN,
		WORK_ORDER_DETAIL_RECEIVED_DATE_COLUMN,
		WORK_ORDER_DETAIL_IN_TRANSIT_COLUMN,
		
		WORK_ORDER_DETAIL_IS_UNKNOWN_TENANT_COLUMN,
		WORK_ORDER_DETAIL_UNKNOWN_TENANT_NAME_COLUMN,
		WORK_ORDER_DETAIL_UNKNOWN_TENANT_ID_COLUMN,
		WORK_ORDER_DETAIL_IS_UNKNOWN_SPOUSE_COLUMN,
		WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_NAME_COLUMN,
		WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_ID_COLUMN,
		WORK_ORDER_DETAIL_HAS_UNKNOWN_SPOUSE_COLUMN,
		
		WORK_ORDER_DETAIL_DEADLINE_COLUMN
	};
	
	@Override
	public String getTableName() {
		return WORK_ORDER_DETAIL_TABLE_NAME;
	}

	/**
	 * Returns the static array itself rather than a copy, so an element changed by a caller would
	 * be seen by every later call.
	 */
	@Override
	public String[] getColumns() {
		return WORK_ORDER_DETAIL_COLUMNS;
	}
	
	/**
	 * Requires a non-null obj whose work order type and both address objects are non-null, because
	 * name() and getId() are called on them directly. It makes one put call per column, 41 in all.
	 */
	@Override
	public ContentValues toContentValues(WorkOrderDetail obj) {
		ContentValues rcode = new ContentValues();
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_WORK_ORDER_ID_COLUMN, obj.getWorkOrderId());
		// Stored as the enum constant's name so toObject can rebuild it with valueOf. Renaming a
		// constant leaves older rows unreadable, because valueOf throws IllegalArgumentException
		// for an unknown name.
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_WORK_ORDER_TYPE_COLUMN, obj.getWorkOrderType().name());
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_RELATED_WORK_ORDER_ID_COLUMN, obj.getRelatedWorkOrderId());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_INSTRUCTION_COLUMN, obj.getInstruction());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_INSTRUCTION_TYPE_COLUMN, obj.getInstructionType());
		
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_SPECIAL_HANDLING_COLUMN, obj.getSpecialHandling());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_PRIMARY_SERVEE_COLUMN, obj.getPrimaryServee());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_PRIMARY_SERVEE_PHONE_COLUMN, obj.getPrimaryServeePhone());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_SECONDARY_SERVEE_COLUMN, obj.getSecondaryServee());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_BUSINESS_COLUMN, obj.getBusiness());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_AGENCY_COLUMN, obj.getAgency());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_COURT_COLUMN, obj.getCourt());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_PLAINTIFFS_COLUMN, obj.getPlaintiffs());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_DEFENDANTS_COLUMN, obj.getDefendants());
		// Boolean fields go out through putBoolean and come back through getBoolean, so both must
		// agree on the stored form.
		ContentValuesHelper.putBoolean(rcode, WORK_ORDER_DETAIL_SERVED_COLUMN, obj.getServed());
		ContentValuesHelper.putBoolean(rcode, WORK_ORDER_DETAIL_FILED_COLUMN, obj.getFiled());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_DISPATCHER_COLUMN, obj.getDispatcher());
		ContentValuesHelper.putBoolean(rcode, WORK_ORDER_DETAIL_OCCUPANTS_COLUMN, obj.getOccupants());
		// occupantsEvent is an int column beside the occupants boolean, and the two are stored
		// independently.
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_OCCUPANTS_EVENT_COLUMN, obj.getOccupantsEvent());
		ContentValuesHelper.putBoolean(rcode, WORK_ORDER_DETAIL_MAILING_COLUMN, obj.getMailing());
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_AGENT_ID_COLUMN, obj.getAgentId());
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_JOB_ID_COLUMN, obj.getJobId());
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_SERVEE_ID_COLUMN, obj.getServeeId());
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_SPOUSE_ID_COLUMN, obj.getSpouseId());
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_DOCUMENT_ID_COLUMN, obj.getDocumentId());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_DOCUMENT_TITLE_COLUMN, obj.getDocumentTitle());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_DOCUMENT_URL_COLUMN, obj.getDocumentUrl());
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_COPIES_COLUMN, obj.getCopies());
		// Only getId() of each address is written; the rest of the address is not part of this
		// row.
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_PRIMARY_ADDRESS_ID_COLUMN, obj.getPrimaryAddress().getId());
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_ALTERNATE_ADDRESS_ID_COLUMN, obj.getAlternateAddress().getId());
		// Dates are written by putDate and read by getDate, which must agree on the stored form.
		ContentValuesHelper.putDate(rcode, WORK_ORDER_DETAIL_RECEIVED_DATE_COLUMN, obj.getReceivedDate());
		// Status is written as an int here, although its column is listed in the first group of
		// the array.
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_STATUS_COLUMN, obj.getStatus());
		ContentValuesHelper.putBoolean(rcode, WORK_ORDER_DETAIL_IN_TRANSIT_COLUMN, obj.getInTransit());
		
		ContentValuesHelper.putBoolean(rcode, WORK_ORDER_DETAIL_IS_UNKNOWN_TENANT_COLUMN, obj.getIsUnknownTenant());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_UNKNOWN_TENANT_NAME_COLUMN, obj.getUnknownTenantName());
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_UNKNOWN_TENANT_ID_COLUMN, obj.getUnknownTenantId());
		ContentValuesHelper.putBoolean(rcode, WORK_ORDER_DETAIL_IS_UNKNOWN_SPOUSE_COLUMN, obj.getIsUnknownSpouse());
		ContentValuesHelper.putString(rcode, WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_NAME_COLUMN, obj.getUnknownSpouseName());
		ContentValuesHelper.putInt(rcode, WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_ID_COLUMN, obj.getUnknownSpouseId());
		
		ContentValuesHelper.putBoolean(rcode, WORK_ORDER_DETAIL_HAS_UNKNOWN_SPOUSE_COLUMN, obj.getHasUnknownSpouse());
		
		ContentValuesHelper.putDate(rcode, WORK_ORDER_DETAIL_DEADLINE_COLUMN, obj.getDeadline());
		
		return rcode;
	}

	/**
	 * Reads the cursor's current row, so the caller must move the cursor onto a row first.
	 * getColumnIndex searches by name and returns -1 when the cursor lacks that column, so a query
	 * that leaves a column out passes -1 to ContentValuesHelper.
	 */
	@Override
	public WorkOrderDetail toObject(Cursor cursor) {
		// The fresh WorkOrderDetail must already hold primary and alternate address objects,
		// because the address ids below are set through getPrimaryAddress() and
		// getAlternateAddress() rather than through a setter.
		WorkOrderDetail obj = new WorkOrderDetail();
		// One columnIndex variable is reused for every lookup, and each pair of lines looks up a
		// column and reads it at once.
		int columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_WORK_ORDER_ID_COLUMN);
		obj.setWorkOrderId(ContentValuesHelper.getInt(cursor, columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_WORK_ORDER_TYPE_COLUMN);
		// valueOf rebuilds the constant from the stored name. A null name throws
		// NullPointerException, and a name that no constant has throws IllegalArgumentException.
		obj.setWorkOrderType(WorkOrderType.valueOf(ContentValuesHelper.getString(cursor,columnIndex)));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_RELATED_WORK_ORDER_ID_COLUMN);
		obj.setRelatedWorkOrderId(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_INSTRUCTION_COLUMN);
		obj.setInstruction(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_INSTRUCTION_TYPE_COLUMN);
		obj.setInstructionType(ContentValuesHelper.getString(cursor,columnIndex));
		
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_SPECIAL_HANDLING_COLUMN);
		obj.setSpecialHandling(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_PRIMARY_SERVEE_COLUMN);
		obj.setPrimaryServee(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_PRIMARY_SERVEE_PHONE_COLUMN);
		obj.setPrimaryServeePhone(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_SECONDARY_SERVEE_COLUMN);
		obj.setSecondaryServee(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_BUSINESS_COLUMN);
		obj.setBusiness(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_AGENCY_COLUMN);
		obj.setAgency(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_COURT_COLUMN);
		obj.setCourt(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_PLAINTIFFS_COLUMN);
		obj.setPlaintiffs(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_DEFENDANTS_COLUMN);
		obj.setDefendants(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_SERVED_COLUMN);
		obj.setServed(ContentValuesHelper.getBoolean(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_FILED_COLUMN);
		obj.setFiled(ContentValuesHelper.getBoolean(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_DISPATCHER_COLUMN);
		obj.setDispatcher(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_OCCUPANTS_COLUMN);
		obj.setOccupants(ContentValuesHelper.getBoolean(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_OCCUPANTS_EVENT_COLUMN);
		obj.setOccupantsEvent(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_MAILING_COLUMN);
		obj.setMailing(ContentValuesHelper.getBoolean(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_AGENT_ID_COLUMN);
		obj.setAgentId(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_JOB_ID_COLUMN);
		obj.setJobId(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_SERVEE_ID_COLUMN);
		obj.setServeeId(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_SPOUSE_ID_COLUMN);
		obj.setSpouseId(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_DOCUMENT_ID_COLUMN);
		obj.setDocumentId(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_DOCUMENT_TITLE_COLUMN);
		obj.setDocumentTitle(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_DOCUMENT_URL_COLUMN);
		obj.setDocumentUrl(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_COPIES_COLUMN);
		obj.setCopies(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_PRIMARY_ADDRESS_ID_COLUMN);
		// Only the id is restored onto the existing address object; its other fields keep the
		// values the new WorkOrderDetail gave them.
		obj.getPrimaryAddress().setId(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_ALTERNATE_ADDRESS_ID_COLUMN);
		obj.getAlternateAddress().setId(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_RECEIVED_DATE_COLUMN);
		obj.setReceivedDate(ContentValuesHelper.getDate(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_STATUS_COLUMN);
		// Status comes back as an int, matching how toContentValues wrote it.
		obj.setStatus(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_IN_TRANSIT_COLUMN);
		obj.setInTransit(ContentValuesHelper.getBoolean(cursor,columnIndex));
		
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_IS_UNKNOWN_TENANT_COLUMN);
		obj.setIsUnknownTenant(ContentValuesHelper.getBoolean(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_UNKNOWN_TENANT_NAME_COLUMN);
		obj.setUnknownTenantName(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_UNKNOWN_TENANT_ID_COLUMN);
		obj.setUnknownTenantId(ContentValuesHelper.getInt(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_IS_UNKNOWN_SPOUSE_COLUMN);
		obj.setIsUnknownSpouse(ContentValuesHelper.getBoolean(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_NAME_COLUMN);
		obj.setUnknownSpouseName(ContentValuesHelper.getString(cursor,columnIndex));
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_ID_COLUMN);
		obj.setUnknownSpouseId(ContentValuesHelper.getInt(cursor,columnIndex));
		
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_HAS_UNKNOWN_SPOUSE_COLUMN);
		obj.setHasUnknownSpouse(ContentValuesHelper.getBoolean(cursor,columnIndex));
		
		// The deadline is the last of the 41 columns read, mirroring its place as the last put in
		// toContentValues.
		columnIndex = cursor.getColumnIndex(WORK_ORDER_DETAIL_DEADLINE_COLUMN);
		obj.setDeadline(ContentValuesHelper.getDate(cursor,columnIndex));
		
		// A new object is built for each call and holds no reference to the cursor.
		return obj;
	}

}
