/*
 * Maps Address objects to and from rows of the Address table for the persistence layer.
 * toContentValues writes 22 fields into a ContentValues under the column-name constants, using the
 * typed ContentValuesHelper putters. toObject reads the same columns back by name from the
 * cursor's current row and sets them on a new Address. The two methods and ADDRESS_COLUMNS list
 * the same columns with matching types, so a column added to one must be added to the others. The
 * sub-type code is stored as the text of an enum and restored through valueOf.
 */
package com.dalvemex.apps.mobile.android.geo;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

public class AddressMapper implements ContentValuesMapperIF<Address> {

    /**
     * Table name reported to the persistence layer through getTableName.
     */
    public static final String ADDRESS_TABLE_NAME = "Address";

    /**
     * Each constant is both the ContentValues key written by toContentValues and the cursor column
     * toObject looks up by name.
     */
    public static final String ADDRESS_NAME_COLUMN = "name";
    public static final String ADDRESS_STREET1_COLUMN = "street1";
    public static final String ADDRESS_STREET2_COLUMN = "street2";
    public static final String ADDRESS_CITY_COLUMN = "city";
    public static final String ADDRESS_COUNTY_COLUMN = "county";
    public static final String ADDRESS_STATE_COLUMN = "state";
    public static final String ADDRESS_ZIPCODE_COLUMN = "zipcode";
    public static final String ADDRESS_COUNTRY_COLUMN = "country";
    public static final String ADDRESS_LATITUDE_COLUMN = "latitude";
    public static final String ADDRESS_LONGITUDE_COLUMN = "longitude";
    public static final String ADDRESS_SUB_TYPE_CODE_COLUMN = "subTypeCode";
    public static final String ADDRESS_ZONE_COLUMN = "zone";
    public static final String ADDRESS_RATE_COLUMN = "rate";
    public static final String ADDRESS_TYPE_COLUMN = "type";
    public static final String ADDRESS_ADDRESS_ID_COLUMN = "addressId";
    public static final String ADDRESS_RELATIONSHIP_COLUMN = "relationship";
    public static final String ADDRESS_GEOCODE_TYPE_COLUMN = "geocodeType";
    public static final String ADDRESS_GEOCODE_PROVIDER_COLUMN = "geocodeProvider";
    public static final String ADDRESS_RESIDENCE_TYPE_COLUMN = "residenceType";
    public static final String ADDRESS_OCCUPANCY_STATUS_COLUMN = "occupancyStatus";
    public static final String ADDRESS_IDENTIFICATION_NUMBER_COLUMN = "identificationNumber";
    public static final String ADDRESS_ACTIVATE_COLUMN = "activate";

    /**
     * Projection returned by getColumns: the same 22 columns that toContentValues writes, in the
     * same order.
     */
    public static final String[] ADDRESS_COLUMNS = { ADDRESS_NAME_COLUMN, ADDRESS_STREET1_COLUMN, ADDRESS_STREET2_COLUMN, ADDRESS_CITY_COLUMN, ADDRESS_COUNTY_COLUMN, ADDRESS_STATE_COLUMN, ADDRESS_ZIPCODE_COLUMN, ADDRESS_COUNTRY_COLUMN, ADDRESS_LATITUDE_COLUMN, ADDRESS_LONGITUDE_COLUMN, ADDRESS_SUB_TYPE_CODE_COLUMN, ADDRESS_ZONE_COLUMN, ADDRESS_RATE_COLUMN, ADDRESS_TYPE_COLUMN, ADDRESS_ADDRESS_ID_COLUMN, ADDRESS_RELATIONSHIP_COLUMN, ADDRESS_GEOCODE_TYPE_COLUMN, ADDRESS_GEOCODE_PROVIDER_COLUMN, ADDRESS_RESIDENCE_TYPE_COLUMN, ADDRESS_OCCUPANCY_STATUS_COLUMN, ADDRESS_IDENTIFICATION_NUMBER_COLUMN, ADDRESS_ACTIVATE_COLUMN };

    @Override
    public String getTableName() {
        return ADDRESS_TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        // Returns the shared static array itself, so a caller that writes into it changes it for
        // every later call.
        return ADDRESS_COLUMNS;
    }

    @Override
    public ContentValues toContentValues(Address address) {
        // Each value goes through the ContentValuesHelper putter that matches its column's type,
        // in the same order as ADDRESS_COLUMNS.
        ContentValues rcode = new ContentValues();
        ContentValuesHelper.putString(rcode, ADDRESS_NAME_COLUMN, address.getName());
        ContentValuesHelper.putString(rcode, ADDRESS_STREET1_COLUMN, address.getStreet1());
        ContentValuesHelper.putString(rcode, ADDRESS_STREET2_COLUMN, address.getStreet2());
        ContentValuesHelper.putString(rcode, ADDRESS_CITY_COLUMN, address.getCity());
        ContentValuesHelper.putString(rcode, ADDRESS_COUNTY_COLUMN, address.getCounty());
        ContentValuesHelper.putString(rcode, ADDRESS_STATE_COLUMN, address.getState());
        ContentValuesHelper.putString(rcode, ADDRESS_ZIPCODE_COLUMN, address.getZipcode());
        ContentValuesHelper.putString(rcode, ADDRESS_COUNTRY_COLUMN, address.getCountry());
        ContentValuesHelper.putDouble(rcode, ADDRESS_LATITUDE_COLUMN, address.getLatitude());
        ContentValuesHelper.putDouble(rcode, ADDRESS_LONGITUDE_COLUMN, address.getLongitude());
        // getSubTypeCode must not be null here, because toString is called on it directly; the
        // stored text is what toObject later passes to valueOf.
        ContentValuesHelper.putString(rcode, ADDRESS_SUB_TYPE_CODE_COLUMN, address.getSubTypeCode().toString());
        // Zone, type and addressId go in as ints, rate through the BigDecimal helper and activate
        // as a boolean.
        ContentValuesHelper.putInt(rcode, ADDRESS_ZONE_COLUMN, address.getZone());
        ContentValuesHelper.putBigDecimal(rcode, ADDRESS_RATE_COLUMN, address.getRate());
        ContentValuesHelper.putInt(rcode, ADDRESS_TYPE_COLUMN, address.getType());
        ContentValuesHelper.putInt(rcode, ADDRESS_ADDRESS_ID_COLUMN, address.getAddressId());
        ContentValuesHelper.putString(rcode, ADDRESS_RELATIONSHIP_COLUMN, address.getRelationship());
        ContentValuesHelper.putString(rcode, ADDRESS_GEOCODE_TYPE_COLUMN, address.getGeocodeType());
        ContentValuesHelper.putString(rcode, ADDRESS_GEOCODE_PROVIDER_COLUMN, address.getGeocodeProvider());
        ContentValuesHelper.putString(rcode, ADDRESS_RESIDENCE_TYPE_COLUMN, address.getResidenceType());
        ContentValuesHelper.putString(rcode, ADDRESS_OCCUPANCY_STATUS_COLUMN, address.getOccupancyStatus());
        ContentValuesHelper.putString(rcode, ADDRESS_IDENTIFICATION_NUMBER_COLUMN, address.getIdentificationNumber());
        ContentValuesHelper.putBoolean(rcode, ADDRESS_ACTIVATE_COLUMN, address.getActivate());
        return rcode;
    }

    @Override
    public Address toObject(Cursor cursor) {
        // Reads only the cursor's current row, so the caller must have moved the cursor onto a row
        // first. Columns are found by name, so their order in the query does not matter.
        // getColumnIndex returns -1 for a name missing from the result set, and the helper then
        // receives that index.
        Address obj = new Address();
        obj.setName(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_NAME_COLUMN)));
        obj.setStreet1(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_STREET1_COLUMN)));
        obj.setStreet2(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_STREET2_COLUMN)));
        obj.setCity(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_CITY_COLUMN)));
        obj.setCounty(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_COUNTY_COLUMN)));
        obj.setState(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_STATE_COLUMN)));
        obj.setZipcode(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_ZIPCODE_COLUMN)));
        obj.setCountry(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_COUNTRY_COLUMN)));
        obj.setLatitude(ContentValuesHelper.getDouble(cursor, cursor.getColumnIndex(ADDRESS_LATITUDE_COLUMN)));
        obj.setLongitude(ContentValuesHelper.getDouble(cursor, cursor.getColumnIndex(ADDRESS_LONGITUDE_COLUMN)));
        // valueOf needs the stored text to equal a constant name exactly; any other string makes
        // it throw IllegalArgumentException, and null makes it throw NullPointerException.
        obj.setSubTypeCode(Address.SubTypeCode.valueOf(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_SUB_TYPE_CODE_COLUMN))));
        obj.setZone(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(ADDRESS_ZONE_COLUMN)));
        obj.setRate(ContentValuesHelper.getBigDecimal(cursor, cursor.getColumnIndex(ADDRESS_RATE_COLUMN)));
        obj.setType(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(ADDRESS_TYPE_COLUMN)));
        obj.setAddressId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(ADDRESS_ADDRESS_ID_COLUMN)));
        obj.setRelationship(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_RELATIONSHIP_COLUMN)));
        obj.setGeocodeType(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_GEOCODE_TYPE_COLUMN)));
        obj.setGeocodeProvider(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_GEOCODE_PROVIDER_COLUMN)));
        obj.setResidenceType(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_RESIDENCE_TYPE_COLUMN)));
        obj.setOccupancyStatus(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_OCCUPANCY_STATUS_COLUMN)));
        obj.setIdentificationNumber(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(ADDRESS_IDENTIFICATION_NUMBER_COLUMN)));
        obj.setActivate(ContentValuesHelper.getBoolean(cursor, cursor.getColumnIndex(ADDRESS_ACTIVATE_COLUMN)));
        return obj;
    }

}
