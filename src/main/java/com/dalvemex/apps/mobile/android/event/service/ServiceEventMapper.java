/*
 * Converts ServiceEvent objects to and from rows of the ServiceEvent table, using Android
 * ContentValues for writes and a Cursor row for reads. The string constants name each column,
 * getTableName and getColumns expose the table name and the column array, toContentValues flattens
 * one object into one set of values, and toObject rebuilds an object from the cursor's current
 * row. List fields travel as JSON array text and the error type travels as text. The work order,
 * work order event, prototype event and both addresses are stored only by integer id and come back
 * as objects that carry just that id.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;

/**
 * Holds no instance state, since every schema value is a static constant, so the mapper's results
 * depend only on the object or cursor passed in.
 */
public class ServiceEventMapper implements ContentValuesMapperIF<ServiceEvent> {
	
	/**
	 * The table name that getTableName reports; the column constants below are names within this
	 * table.
	 */
	public static final String SERVICE_EVENT_TABLE_NAME = "ServiceEvent";
	/**
	 * Column names are used both as ContentValues keys on write and as getColumnIndex lookups on
	 * read, so renaming one constant renames the column on both paths at once.
	 */
	public static final String SERVICE_EVENT_EVENT_ID_COLUMN = "eventId";
	public static final String SERVICE_EVENT_WORK_ORDER_ID_COLUMN = "workOrderId";
	public static final String SERVICE_EVENT_WORK_ORDER_EVENT_ID_COLUMN = "workOrderEventId";
	public static final String SERVICE_EVENT_ACCURACY_COLUMN = "accuracy";
	public static final String SERVICE_EVENT_OFFSET_COLUMN = "offset";
	public static final String SERVICE_EVENT_LATITUDE_COLUMN = "latitude";
	public static final String SERVICE_EVENT_LONGITUDE_COLUMN = "longitude";
	public static final String SERVICE_EVENT_PROVIDER_COLUMN = "provider";
	public static final String SERVICE_EVENT_TRANSMITTER_COLUMN = "transmitter";
	public static final String SERVICE_EVENT_VERSION_COLUMN = "version";
	public static final String SERVICE_EVENT_ACCESS_OUTCOME_COLUMN = "accessOutcome";
	public static final String SERVICE_EVENT_ACCESS_MEASURES_COLUMN = "accessMeasures";
	public static final String SERVICE_EVENT_VACANT_OUTCOME_COLUMN = "vacantOutcome";
	public static final String SERVICE_EVENT_CALL_OUTCOME_COLUMN = "callOutcome";
	public static final String SERVICE_EVENT_PHONE_NUMBER_COLUMN = "phoneNumber";
	public static final String SERVICE_EVENT_OUTCOME_COLUMN = "outcome";
	public static final String SERVICE_EVENT_OCCURRED_DATE_COLUMN = "occurredDate";
	public static final String SERVICE_EVENT_SOUND_COLUMN = "sound";
	public static final String SERVICE_EVENT_MOTION_COLUMN = "motion";
	public static final String SERVICE_EVENT_LIGHT_COLUMN = "light";
	public static final String SERVICE_EVENT_TYPE_COLUMN = "eventType";
	public static final String SERVICE_EVENT_SERVICE_REFUSED_ACTION_COLUMN = "serviceRefusedAction";
	public static final String SERVICE_EVENT_SERVICE_REFUSED_REASON_COLUMN = "serviceRefusedReason";
	public static final String SERVICE_EVENT_SERVICE_TYPE_COLUMN = "serviceType";
	public static final String SERVICE_EVENT_SERVICE_ACCEPTED_COLUMN = "serviceAccepted";
	public static final String SERVICE_EVENT_IDENTIFICATION_METHOD_COLUMN = "identificationMethod";
	public static final String SERVICE_EVENT_SUBJECT_RELATIONSHIP_COLUMN = "subjectRelationship";
	public static final String SERVICE_EVENT_CONTACT_NAME_COLUMN = "contactName";
	public static final String SERVICE_EVENT_CONTACT_TYPE_COLUMN = "contactType";
	public static final String SERVICE_EVENT_CONTACT_OUTCOME_COLUMN = "contactOutcome";
	public static final String SERVICE_EVENT_CONTACT_AGE_COLUMN = "contactAge";
	public static final String SERVICE_EVENT_CONTACT_HEIGHT_COLUMN = "contactHeight";
	public static final String SERVICE_EVENT_CONTACT_WEIGHT_COLUMN = "contactWeight";
	public static final String SERVICE_EVENT_CONTACT_RACE_COLUMN = "contactRace";
	public static final String SERVICE_EVENT_CONTACT_GENDER_COLUMN = "contactGender";
	public static final String SERVICE_EVENT_CONTACT_HAIR_COLUMN = "contactHair";
	public static final String SERVICE_EVENT_CONTACT_FEATURES_COLUMN = "contactFeatures";
	public static final String SERVICE_EVENT_MAILING_DATE_COLUMN = "mailingDate";
	public static final String SERVICE_EVENT_DECLARATION_COLUMN = "declaration";
	public static final String SERVICE_EVENT_DECLARATION_OVERRIDE_COLUMN = "declarationOverride";
	public static final String SERVICE_EVENT_REQUEST_REVIEW_COLUMN = "requestReview";
	public static final String SERVICE_EVENT_COMMENT_COLUMN = "comment";
	public static final String SERVICE_EVENT_ERROR_TYPE_COLUMN = "errorType";
	public static final String SERVICE_EVENT_ERROR_MESSAGE_COLUMN = "errorMessage";
	public static final String SERVICE_EVENT_PARENT_ID_COLUMN = "parentId";
	public static final String SERVICE_EVENT_PARENT_EVENT_ID_COLUMN = "parentEventId";
	public static final String SERVICE_EVENT_PHOTO_PATH_COLUMN = "photoPath";
	public static final String SERVICE_EVENT_PHOTO_COUNT_COLUMN = "photoCount";
	public static final String SERVICE_EVENT_PROTOTYPE_EVENT_ID_COLUMN = "prototypeEventId";
	public static final String SERVICE_EVENT_PAY_TYPE_COLUMN = "payType";
	public static final String SERVICE_EVENT_PAY_WAIT_COLUMN = "payWait";
	public static final String SERVICE_EVENT_PAY_RUSH_COLUMN = "payRush";
	public static final String SERVICE_EVENT_PAY_SPECIAL_COLUMN = "paySpecial";
	public static final String SERVICE_EVENT_PAY_SPECIAL_MANUAL_COLUMN = "paySpecialManual";
	public static final String SERVICE_EVENT_PAY_SKIP_TRACE_COLUMN = "paySkipTrace";
	public static final String SERVICE_EVENT_PAY_ZONE_COLUMN = "payZone";
	public static final String SERVICE_EVENT_OTHER_OCCUPANTS_COLUMN = "otherOccupants";
	public static final String SERVICE_EVENT_SERVICE_ADDRESS_ID_COLUMN = "serviceAddressId";
	public static final String SERVICE_EVENT_MAILING_ADDRESS_ID_COLUMN = "mailingAddressId";
	public static final String SERVICE_EVENT_CONTACT_ID_COLUMN = "contactId";
	public static final String SERVICE_EVENT_SUBJECT_MARRIED_COLUMN = "subjectMarried";
	public static final String SERVICE_EVENT_SUBJECT_TYPE_COLUMN = "subjectType";	
	public static final String SERVICE_EVENT_UNKNOWN_TENANT_NAME_COLUMN = "unknownTenantName";
	public static final String SERVICE_EVENT_UNKNOWN_SPOUSE_NAME_COLUMN = "unknownSpouseName";
	public static final String SERVICE_EVENT_UNKNOWN_TENANT_ID_COLUMN = "unknownTenantId";
	public static final String SERVICE_EVENT_UNKNOWN_SPOUSE_ID_COLUMN = "unknownSpouseId";
	
	/**
	 * Column lookups in toObject go by name through getColumnIndex, not by position, so the order
	 * of this array does not affect how a row is read. The trailing comments mark the columns
	 * whose values pass through a date, boolean or enum conversion instead of a plain string or
	 * number.
	 */
	public static final String SERVICE_EVENT_COLUMNS[] = new String[]
	{
		SERVICE_EVENT_TYPE_COLUMN,
	    SERVICE_EVENT_WORK_ORDER_ID_COLUMN, 
	    SERVICE_EVENT_WORK_ORDER_EVENT_ID_COLUMN, 
	    SERVICE_EVENT_LATITUDE_COLUMN,
	    SERVICE_EVENT_LONGITUDE_COLUMN,
	    SERVICE_EVENT_ACCURACY_COLUMN,
	    SERVICE_EVENT_OFFSET_COLUMN,
	    SERVICE_EVENT_PROVIDER_COLUMN,
	    SERVICE_EVENT_TRANSMITTER_COLUMN,
	    SERVICE_EVENT_VERSION_COLUMN,
	    SERVICE_EVENT_ACCESS_OUTCOME_COLUMN,
	    SERVICE_EVENT_ACCESS_MEASURES_COLUMN,
	    SERVICE_EVENT_VACANT_OUTCOME_COLUMN,
	    SERVICE_EVENT_CALL_OUTCOME_COLUMN,
	    SERVICE_EVENT_PHONE_NUMBER_COLUMN,
	    SERVICE_EVENT_OUTCOME_COLUMN,
	    SERVICE_EVENT_OCCURRED_DATE_COLUMN, // date
	    SERVICE_EVENT_SOUND_COLUMN,
	    SERVICE_EVENT_MOTION_COLUMN,
	    SERVICE_EVENT_LIGHT_COLUMN,
	    SERVICE_EVENT_SERVICE_TYPE_COLUMN,
	    SERVICE_EVENT_SERVICE_ACCEPTED_COLUMN, // boolean
	    SERVICE_EVENT_SERVICE_REFUSED_ACTION_COLUMN,
	    SERVICE_EVENT_SERVICE_REFUSED_REASON_COLUMN,
	    SERVICE_EVENT_IDENTIFICATION_METHOD_COLUMN,
	    SERVICE_EVENT_SUBJECT_RELATIONSHIP_COLUMN,
	    SERVICE_EVENT_CONTACT_NAME_COLUMN,
	    SERVICE_EVENT_CONTACT_ID_COLUMN,
	    SERVICE_EVENT_CONTACT_TYPE_COLUMN,
	    SERVICE_EVENT_CONTACT_OUTCOME_COLUMN,
	    SERVICE_EVENT_CONTACT_AGE_COLUMN,
	    SERVICE_EVENT_CONTACT_HEIGHT_COLUMN,
	    SERVICE_EVENT_CONTACT_WEIGHT_COLUMN,
	    SERVICE_EVENT_CONTACT_RACE_COLUMN,
	    SERVICE_EVENT_CONTACT_GENDER_COLUMN,
	    SERVICE_EVENT_CONTACT_HAIR_COLUMN,
	    SERVICE_EVENT_CONTACT_FEATURES_COLUMN,
	    SERVICE_EVENT_MAILING_DATE_COLUMN, // date
	    SERVICE_EVENT_DECLARATION_COLUMN,
	    SERVICE_EVENT_DECLARATION_OVERRIDE_COLUMN, // boolean
	    SERVICE_EVENT_REQUEST_REVIEW_COLUMN, // boolean
	    SERVICE_EVENT_COMMENT_COLUMN,
	    SERVICE_EVENT_EVENT_ID_COLUMN,
	    SERVICE_EVENT_ERROR_TYPE_COLUMN, // enum
	    SERVICE_EVENT_ERROR_MESSAGE_COLUMN,
	    SERVICE_EVENT_PARENT_ID_COLUMN,
	    SERVICE_EVENT_PARENT_EVENT_ID_COLUMN,
	    SERVICE_EVENT_PHOTO_PATH_COLUMN,
	    SERVICE_EVENT_PHOTO_COUNT_COLUMN,
	    SERVICE_EVENT_PROTOTYPE_EVENT_ID_COLUMN,
	    SERVICE_EVENT_PAY_TYPE_COLUMN,
	    SERVICE_EVENT_PAY_WAIT_COLUMN,
	    SERVICE_EVENT_PAY_RUSH_COLUMN,
	    SERVICE_EVENT_PAY_SPECIAL_COLUMN,
	    SERVICE_EVENT_PAY_SPECIAL_MANUAL_COLUMN, // boolean
	    SERVICE_EVENT_PAY_SKIP_TRACE_COLUMN, // boolean
	    SERVICE_EVENT_PAY_ZONE_COLUMN,
	    SERVICE_EVENT_OTHER_OCCUPANTS_COLUMN,
	    SERVICE_EVENT_SERVICE_ADDRESS_ID_COLUMN,
	    SERVICE_EVENT_MAILING_ADDRESS_ID_COLUMN,
	    SERVICE_EVENT_SUBJECT_TYPE_COLUMN,
	    SERVICE_EVENT_SUBJECT_MARRIED_COLUMN,
	    SERVICE_EVENT_UNKNOWN_TENANT_NAME_COLUMN,
	    SERVICE_EVENT_UNKNOWN_SPOUSE_NAME_COLUMN,
	    SERVICE_EVENT_UNKNOWN_TENANT_ID_COLUMN,
	    SERVICE_EVENT_UNKNOWN_SPOUSE_ID_COLUMN
	};
	
	/**
	 * Part of the ContentValuesMapperIF contract, which lets shared persistence code work with any
	 * mapped type without knowing the table name.
	 */
	@Override
	public String getTableName() 
	{
		return SERVICE_EVENT_TABLE_NAME;
	}

	/**
	 * Returns the shared static array itself rather than a copy, so any caller that writes into
	 * the returned array changes it for every later caller as well.
	 */
	@Override
	public String[] getColumns() 
	{
		return SERVICE_EVENT_COLUMNS;
	}

	/**
	 * Builds one ContentValues entry per column from the object's getters. The argument must be
	 * non-null, and the access measures, vacant outcome and contact features lists and both
	 * address objects must also be non-null, because each of them is dereferenced here without a
	 * check.
	 */
	@Override
	public ContentValues toContentValues(ServiceEvent obj) 
	{
		ContentValues rcode = new ContentValues();
		// The puts follow the same order as the column array, which makes a missing or extra
		// column easy to spot when the two lists are compared side by side.
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_TYPE_COLUMN, obj.getEventType());
		// The work order id is written as a plain int taken from the object. On read it is rebuilt
		// as a fresh WorkOrderDetail, not set back through an int setter.
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_WORK_ORDER_ID_COLUMN , obj.getWorkOrderId());
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_WORK_ORDER_EVENT_ID_COLUMN, obj.getWorkOrderEventId());
		ContentValuesHelper.putDouble(rcode, SERVICE_EVENT_LATITUDE_COLUMN, obj.getLatitude());
		ContentValuesHelper.putDouble(rcode, SERVICE_EVENT_LONGITUDE_COLUMN, obj.getLongitude());
		ContentValuesHelper.putFloat(rcode, SERVICE_EVENT_ACCURACY_COLUMN, obj.getAccuracy());
		ContentValuesHelper.putFloat(rcode, SERVICE_EVENT_OFFSET_COLUMN, obj.getOffset());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_PROVIDER_COLUMN, obj.getProvider());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_TRANSMITTER_COLUMN, obj.getTransmitter());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_VERSION_COLUMN, obj.getVersion());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_ACCESS_OUTCOME_COLUMN, obj.getAccessOutcome());
		// An empty list is stored as SQL null rather than as an empty array text. On read,
		// toObject's isNull check then skips the column and the list stays as the new object built
		// it. A list of two entries is instead stored as the text form of a two-element array.
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_ACCESS_MEASURES_COLUMN, obj.getAccessMeasures().isEmpty() ? null : AbcJSONArray.toArray(obj.getAccessMeasures()).toString());
		// Uses the same encoding as the access measures: null when the list is empty, array text
		// otherwise.
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_VACANT_OUTCOME_COLUMN, obj.getVacantOutcome().isEmpty() ? null : AbcJSONArray.toArray(obj.getVacantOutcome()).toString());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CALL_OUTCOME_COLUMN, obj.getCallOutcome());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_PHONE_NUMBER_COLUMN, obj.getPhoneNumber());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_OUTCOME_COLUMN, obj.getOutcome());
		// Dates go through ContentValuesHelper.putDate and come back through getDate, so the
		// stored form is whatever those two helpers agree on.
		ContentValuesHelper.putDate(rcode, SERVICE_EVENT_OCCURRED_DATE_COLUMN, obj.getOccurredDate());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_SOUND_COLUMN, obj.getSound());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_MOTION_COLUMN, obj.getMotion());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_LIGHT_COLUMN, obj.getLight());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_SERVICE_TYPE_COLUMN, obj.getServiceType());
		// Boolean columns are marked in the column array and are read back with getBoolean, so the
		// stored form is set by the helper pair.
		ContentValuesHelper.putBoolean(rcode, SERVICE_EVENT_SERVICE_ACCEPTED_COLUMN, obj.getServiceAccepted());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_SERVICE_REFUSED_ACTION_COLUMN, obj.getServiceRefusedAction());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_SERVICE_REFUSED_REASON_COLUMN, obj.getServiceRefusedReason());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_IDENTIFICATION_METHOD_COLUMN, obj.getIdentificationMethod());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_SUBJECT_RELATIONSHIP_COLUMN, obj.getSubjectRelationship());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CONTACT_NAME_COLUMN, obj.getContactName());
		// The contact id sits between name and type, matching its slot in the column array rather
		// than the order of the constant declarations.
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_CONTACT_ID_COLUMN, obj.getContactId());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CONTACT_TYPE_COLUMN, obj.getContactType());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CONTACT_OUTCOME_COLUMN, obj.getContactOutcome());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CONTACT_AGE_COLUMN, obj.getContactAge());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CONTACT_HEIGHT_COLUMN, obj.getContactHeight());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CONTACT_WEIGHT_COLUMN, obj.getContactWeight());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CONTACT_RACE_COLUMN, obj.getContactRace());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CONTACT_GENDER_COLUMN, obj.getContactGender());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CONTACT_HAIR_COLUMN, obj.getContactHair());
		// Contact features share the list encoding of the access measures, so an empty list
		// becomes null here.
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_CONTACT_FEATURES_COLUMN, obj.getContactFeatures().isEmpty() ? null : AbcJSONArray.toArray(obj.getContactFeatures()).toString());
		ContentValuesHelper.putDate(rcode, SERVICE_EVENT_MAILING_DATE_COLUMN, obj.getMailingDate());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_DECLARATION_COLUMN, obj.getDeclaration());
		ContentValuesHelper.putBoolean(rcode, SERVICE_EVENT_DECLARATION_OVERRIDE_COLUMN, obj.getDeclarationOverride());
		ContentValuesHelper.putBoolean(rcode, SERVICE_EVENT_REQUEST_REVIEW_COLUMN, obj.getRequestReview());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_COMMENT_COLUMN, obj.getComment());
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_EVENT_ID_COLUMN, obj.getEventId());
		// A null error type is stored as null and any other value as its toString text. toObject
		// reverses this with AsyncErrorType.valueOf, so the text written here must be a name that
		// valueOf accepts, or reading the row back fails.
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_ERROR_TYPE_COLUMN, obj.getErrorType() != null ? obj.getErrorType().toString() : null);
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_ERROR_MESSAGE_COLUMN, obj.getErrorMessage());
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_PARENT_ID_COLUMN, obj.getParentId());
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_PARENT_EVENT_ID_COLUMN, obj.getParentEventId());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_PHOTO_PATH_COLUMN, obj.getPhotoPath());
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_PHOTO_COUNT_COLUMN, obj.getPhotoCount());
		// Only the prototype event's id is stored. toObject turns it back into a ServiceEvent that
		// holds nothing but that id.
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_PROTOTYPE_EVENT_ID_COLUMN, obj.getPrototypeEventId());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_PAY_TYPE_COLUMN, obj.getPayType());
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_PAY_WAIT_COLUMN, obj.getPayWait());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_PAY_RUSH_COLUMN, obj.getPayRush());
		// The pay special amount goes through the helper's BigDecimal conversion and is read back
		// with getBigDecimal, so its precision depends on that helper pair.
		ContentValuesHelper.putBigDecimal(rcode, SERVICE_EVENT_PAY_SPECIAL_COLUMN, obj.getPaySpecial());
		ContentValuesHelper.putBoolean(rcode, SERVICE_EVENT_PAY_SPECIAL_MANUAL_COLUMN, obj.getPaySpecialManual());
		ContentValuesHelper.putBoolean(rcode, SERVICE_EVENT_PAY_SKIP_TRACE_COLUMN, obj.getPaySkipTrace());
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_PAY_ZONE_COLUMN, obj.getPayZone());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_OTHER_OCCUPANTS_COLUMN, obj.getOtherOccupants());
		// Only the service address id is kept in this row, and getServiceAddress must not return
		// null. toObject writes the id back into the address object that a new ServiceEvent
		// already holds.
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_SERVICE_ADDRESS_ID_COLUMN, obj.getServiceAddress().getId());
		// Works the same way as the service address: the mailing address must be non-null, and
		// only its id is stored.
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_MAILING_ADDRESS_ID_COLUMN, obj.getMailingAddress().getId());
		// The subject type is written from getSubjectTypeCode and read back with
		// setSubjectTypeCode, so the code form is what round-trips.
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_SUBJECT_TYPE_COLUMN, obj.getSubjectTypeCode());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_SUBJECT_MARRIED_COLUMN, obj.getSubjectMarried());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_UNKNOWN_TENANT_NAME_COLUMN, obj.getUnknownTenantName());
		ContentValuesHelper.putString(rcode, SERVICE_EVENT_UNKNOWN_SPOUSE_NAME_COLUMN, obj.getUnknownSpouseName());
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_UNKNOWN_TENANT_ID_COLUMN, obj.getUnknownTenantId());
		ContentValuesHelper.putInt(rcode, SERVICE_EVENT_UNKNOWN_SPOUSE_ID_COLUMN, obj.getUnknownSpouseId());
		
		// The returned values hold a key for every column put above, including those whose value
		// was null.
		return rcode;
	}

	/**
	 * Reads the cursor's current row, so the caller must already have moved the cursor onto a
	 * valid row, and every column named here must be present in the query. Each value is looked up
	 * by column name, so the order of the reads below carries no meaning.
	 */
	@Override
	public ServiceEvent toObject(Cursor cursor) 
	{
		// Fields with no column, and list fields whose column is null, keep whatever the
		// no-argument constructor gave them.
		ServiceEvent obj = new ServiceEvent();
		// Scalar columns are copied straight into setters. The work order and work order event
		// ids, which are written early in toContentValues, are read only at the end because they
		// need wrapper objects.
		obj.setEventType(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_TYPE_COLUMN)));
		obj.setLatitude(ContentValuesHelper.getDouble(cursor, cursor.getColumnIndex(SERVICE_EVENT_LATITUDE_COLUMN)));
		obj.setLongitude(ContentValuesHelper.getDouble(cursor, cursor.getColumnIndex(SERVICE_EVENT_LONGITUDE_COLUMN)));
		obj.setAccuracy(ContentValuesHelper.getFloat(cursor, cursor.getColumnIndex(SERVICE_EVENT_ACCURACY_COLUMN)));
		obj.setOffset(ContentValuesHelper.getFloat(cursor, cursor.getColumnIndex(SERVICE_EVENT_OFFSET_COLUMN)));
		obj.setProvider(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_PROVIDER_COLUMN)));
		obj.setTransmitter(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_TRANSMITTER_COLUMN)));
		obj.setVersion(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_VERSION_COLUMN)));
		obj.setAccessOutcome(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_ACCESS_OUTCOME_COLUMN)));
		
		// The null check keeps null column text away from toList. A null column is what
		// toContentValues writes for an empty list, so the list stays as constructed.
		if(!cursor.isNull(cursor.getColumnIndex(SERVICE_EVENT_ACCESS_MEASURES_COLUMN)))
		{
			// toList fills the list returned by getAccessMeasures in place and no setter is
			// called, so this depends on the getter handing back the object's own list rather than
			// a copy.
			AbcJSONArray.toList(
				ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_ACCESS_MEASURES_COLUMN)),
				obj.getAccessMeasures());
		}
		
		// Decodes the vacant outcome column the same way as the access measures, skipping it when
		// the column is null.
		if(!cursor.isNull(cursor.getColumnIndex(SERVICE_EVENT_VACANT_OUTCOME_COLUMN)))
		{
			// The values go into the vacant outcome list that the new object already holds.
			AbcJSONArray.toList(
				ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_VACANT_OUTCOME_COLUMN)),
				obj.getVacantOutcome());
		}
		
		obj.setCallOutcome(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CALL_OUTCOME_COLUMN)));
		obj.setPhoneNumber(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_PHONE_NUMBER_COLUMN)));
		obj.setOutcome(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_OUTCOME_COLUMN)));
		// The helper's getDate turns the stored column back into the object's date, mirroring
		// putDate on write.
		obj.setOccurredDate(ContentValuesHelper.getDate(cursor, cursor.getColumnIndex(SERVICE_EVENT_OCCURRED_DATE_COLUMN)));
		obj.setSound(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_SOUND_COLUMN)));
		obj.setMotion(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_MOTION_COLUMN)));
		obj.setLight(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_LIGHT_COLUMN)));
		obj.setServiceType(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_SERVICE_TYPE_COLUMN)));
		// Boolean columns are restored through the helper's getBoolean, mirroring putBoolean on
		// write.
		obj.setServiceAccepted(ContentValuesHelper.getBoolean(cursor, cursor.getColumnIndex(SERVICE_EVENT_SERVICE_ACCEPTED_COLUMN)));
		obj.setServiceRefusedAction(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_SERVICE_REFUSED_ACTION_COLUMN)));
		obj.setServiceRefusedReason(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_SERVICE_REFUSED_REASON_COLUMN)));
		obj.setIdentificationMethod(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_IDENTIFICATION_METHOD_COLUMN)));
		obj.setSubjectRelationship(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_SUBJECT_RELATIONSHIP_COLUMN)));
		obj.setContactName(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_NAME_COLUMN)));
		// The contact id is read as an int, so how a null column is handled depends on
		// ContentValuesHelper.getInt.
		obj.setContactId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_ID_COLUMN)));
		obj.setContactType(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_TYPE_COLUMN)));
		obj.setContactOutcome(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_OUTCOME_COLUMN)));
		obj.setContactAge(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_AGE_COLUMN)));
		obj.setContactHeight(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_HEIGHT_COLUMN)));
		obj.setContactWeight(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_WEIGHT_COLUMN)));
		obj.setContactRace(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_RACE_COLUMN)));
		obj.setContactGender(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_GENDER_COLUMN)));
		obj.setContactHair(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_HAIR_COLUMN)));
		
		// Decodes contact features like the other list columns, skipping a null column.
		if(!cursor.isNull(cursor.getColumnIndex(SERVICE_EVENT_CONTACT_FEATURES_COLUMN)))
		{
			// The features are filled into the list returned by getContactFeatures rather than set
			// as a new list.
			AbcJSONArray.toList(
				ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_CONTACT_FEATURES_COLUMN)),
				obj.getContactFeatures());
		}
		
		obj.setMailingDate(ContentValuesHelper.getDate(cursor, cursor.getColumnIndex(SERVICE_EVENT_MAILING_DATE_COLUMN)));
		obj.setDeclaration(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_DECLARATION_COLUMN)));
		obj.setDeclarationOverride(ContentValuesHelper.getBoolean(cursor, cursor.getColumnIndex(SERVICE_EVENT_DECLARATION_OVERRIDE_COLUMN)));
		obj.setRequestReview(ContentValuesHelper.getBoolean(cursor, cursor.getColumnIndex(SERVICE_EVENT_REQUEST_REVIEW_COLUMN)));
		obj.setComment(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_COMMENT_COLUMN)));
		// The eventId column fills the object's event id, which is separate from the work order
		// event id restored later.
		obj.setEventId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_EVENT_ID_COLUMN)));
		// The subject type is read here, ahead of its slot in the column array, which makes no
		// difference because lookups go by name.
		obj.setSubjectTypeCode(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_SUBJECT_TYPE_COLUMN)));
		
		// A null column means no error was recorded, and the error type is set to null explicitly.
		if(cursor.isNull(cursor.getColumnIndex(SERVICE_EVENT_ERROR_TYPE_COLUMN)))
		{
			obj.setErrorType(null);
		}
		else
		{
			// Parses the text that toContentValues produced with toString. If the stored name is
			// not one that valueOf accepts, valueOf throws and the whole row read fails.
			obj.setErrorType(AsyncErrorType.valueOf(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_ERROR_TYPE_COLUMN))));
		}
		
		obj.setSubjectMarried(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_SUBJECT_MARRIED_COLUMN)));
		obj.setUnknownTenantName(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_UNKNOWN_TENANT_NAME_COLUMN)));
		obj.setUnknownSpouseName(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_UNKNOWN_SPOUSE_NAME_COLUMN)));
		obj.setUnknownTenantId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_UNKNOWN_TENANT_ID_COLUMN)));
		obj.setUnknownSpouseId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_UNKNOWN_SPOUSE_ID_COLUMN)));
	    // The error message is read on its own, separately from the error type branch above, so a
	    // row can carry a message with a null type or the reverse.
	    obj.setErrorMessage(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_ERROR_MESSAGE_COLUMN)));
	    obj.setParentId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_PARENT_ID_COLUMN)));
	    obj.setParentEventId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_PARENT_EVENT_ID_COLUMN)));
	    obj.setPhotoPath(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_PHOTO_PATH_COLUMN)));
	    obj.setPhotoCount(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_PHOTO_COUNT_COLUMN)));
		
	    // Add only the partial dependency
	    if(cursor.isNull(cursor.getColumnIndex(SERVICE_EVENT_PROTOTYPE_EVENT_ID_COLUMN)))
		{
			// A null prototype id column means this event has no prototype.
			obj.setPrototypeEvent(null);
		}
		else
		{
			// Builds a stub event that carries only the id. Its other fields keep their
			// constructor defaults until something loads the full prototype event.
			ServiceEvent prototypeEvent = new ServiceEvent();
			// The prototypeEventId column becomes the stub's own id. On write, toContentValues
			// takes this column from getPrototypeEventId.
			prototypeEvent.setId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_PROTOTYPE_EVENT_ID_COLUMN)));
			
			obj.setPrototypeEvent(prototypeEvent);
		}
	    
		obj.setPayType(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_PAY_TYPE_COLUMN)));
		obj.setPayWait(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_PAY_WAIT_COLUMN)));
		obj.setPayRush(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_PAY_RUSH_COLUMN)));
		// getBigDecimal reverses the putBigDecimal conversion used for the pay special amount.
		obj.setPaySpecial(ContentValuesHelper.getBigDecimal(cursor, cursor.getColumnIndex(SERVICE_EVENT_PAY_SPECIAL_COLUMN)));
		obj.setPaySpecialManual(ContentValuesHelper.getBoolean(cursor, cursor.getColumnIndex(SERVICE_EVENT_PAY_SPECIAL_MANUAL_COLUMN)));
		obj.setPaySkipTrace(ContentValuesHelper.getBoolean(cursor, cursor.getColumnIndex(SERVICE_EVENT_PAY_SKIP_TRACE_COLUMN)));
		// The pay zone is stored as an int column, unlike the pay rush column, which is stored as
		// text.
		obj.setPayZone(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_PAY_ZONE_COLUMN)));
		obj.setOtherOccupants(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_OTHER_OCCUPANTS_COLUMN)));
		// Sets the id on the address object the new ServiceEvent already holds, so the constructor
		// must create a non-null service address.
		obj.getServiceAddress().setId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_SERVICE_ADDRESS_ID_COLUMN)));
		// The mailing address follows the same rule: the constructor must supply the object, and
		// only its id is restored.
		obj.getMailingAddress().setId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_MAILING_ADDRESS_ID_COLUMN)));
		
		// Just need the id here
		WorkOrderDetail workOrder = new WorkOrderDetail();
		// Rebuilds the work order as a WorkOrderDetail that holds only the id read from the
		// workOrderId column, mirroring the plain int written from getWorkOrderId.
		workOrder.setWorkOrderId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_WORK_ORDER_ID_COLUMN)));
		// Attaching the stub WorkOrderDetail gives the event its work order link without loading
		// any other work order data.
		obj.setWorkOrder(workOrder);
		
		// Rebuilds the work order event as a fresh WorkOrderEvent carrying only the
		// workOrderEventId column, which is stored as its event id.
		WorkOrderEvent workOrderEvent = new WorkOrderEvent();
		workOrderEvent.setEventId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_WORK_ORDER_EVENT_ID_COLUMN)));
		obj.setWorkOrderEvent(workOrderEvent);
		
		// The returned object is fully built from this single row.
		return obj;
	}
}
