package com.dalvemex.apps.mobile.android.geo;

import com.dalvemex.apps.mobile.android.event.service.ServiceEventSubmitter;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;

import java.math.BigDecimal;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * A postal address with its geocode and the service details recorded for it: the primary or
 * alternate address of a work order, or the address an event was served at. In the JSON of a work
 * order detail the two addresses are the objects under "primaryAddress" and "alternateAddress",
 * whose keys are the property names; toJSON writes the same keys.
 */
public class Address extends MetaData implements Cloneable {

    /**
     * Keep unchanged for compatible changes so stored or passed instances still deserialize.
     */
    private static final long serialVersionUID = -4604126839930446113L;

    /**
     * Which address of the work order this is: the primary, the alternate, or a new one entered
     * during an event.
     */
    public enum SubTypeCode {
        PRI,
        ALT,
        NEW
    }

    // JSON keys of the work order detail holding the two addresses.
    public static final String ADDRESS_PRIMARY_KEY = "primaryAddress";
    public static final String ADDRESS_ALTERNATE_KEY = "alternateAddress";

    // JSON keys inside an address object.
    public static final String ADDRESS_ADDRESS_ID_KEY = "addressId";
    public static final String ADDRESS_NAME_KEY = "name";
    public static final String ADDRESS_STREET1_KEY = "street1";
    public static final String ADDRESS_STREET2_KEY = "street2";
    public static final String ADDRESS_CITY_KEY = "city";
    public static final String ADDRESS_COUNTY_KEY = "county";
    public static final String ADDRESS_STATE_KEY = "state";
    public static final String ADDRESS_ZIPCODE_KEY = "zipcode";
    public static final String ADDRESS_COUNTRY_KEY = "country";
    public static final String ADDRESS_LATITUDE_KEY = "latitude";
    public static final String ADDRESS_LONGITUDE_KEY = "longitude";
    public static final String ADDRESS_ZONE_KEY = "zone";
    public static final String ADDRESS_RATE_KEY = "rate";
    public static final String ADDRESS_TYPE_KEY = "type";
    public static final String ADDRESS_RELATIONSHIP_KEY = "relationship";
    public static final String ADDRESS_GEOCODE_TYPE_KEY = "geocodeType";
    public static final String ADDRESS_GEOCODE_PROVIDER_KEY = "geocodeProvider";
    public static final String ADDRESS_RESIDENCE_TYPE_KEY = "residenceType";
    public static final String ADDRESS_OCCUPANCY_STATUS_KEY = "occupancyStatus";
    public static final String ADDRESS_IDENTIFICATION_NUMBER_KEY = "identificationNumber";
    public static final String ADDRESS_ACTIVATE_KEY = "activate";

    /** Geocode type of a geocode placed on the building itself. */
    public static final String ADDRESS_GEOCODE_TYPE_ROOFTOP = "ROOFTOP";

    /** Geocode type of a geocode placed exactly on the address. */
    public static final String ADDRESS_GEOCODE_TYPE_EXACT = "EXACT";

    /** Metres a device may be from an accurately geocoded address. */
    public static final float ADDRESS_ACCURATE_LOCATION_RADIUS = 250f;

    /** Metres a device may be from an address whose geocode is not accurate. */
    public static final float ADDRESS_INACCURATE_LOCATION_RADIUS = 1000f;

    /**
     * Every field may be null; null means not set or absent or null in the JSON.
     */
    private Integer addressId = null;
    private String name = null;
    private String street1 = null;
    private String street2 = null;
    private String city = null;
    private String county = null;
    private String state = null;
    private String zipcode = null;
    private String country = null;
    private Double latitude = null;
    private Double longitude = null;
    /**
     * Set by every constructor; never read from or written to JSON.
     */
    private SubTypeCode subTypeCode = null;
    private Integer zone = null;
    /**
     * A BigDecimal keeps the rate's digits and scale, e.g. "0.10" stays 0.10 rather than becoming
     * a double.
     */
    private BigDecimal rate = null;
    private Integer type = null;
    private String relationship = null;
    private String geocodeType = null;
    private String geocodeProvider = null;
    private String residenceType = null;
    private String occupancyStatus = null;
    private String identificationNumber = null;
    private Boolean activate = null;

    /**
     * An empty new address (sub type code NEW).
     */
    public Address() {
        this(SubTypeCode.NEW);
    }

    /**
     * An empty address with the given sub type code.
     */
    public Address(SubTypeCode subTypeCode) {
        super();
        setSubTypeCode(subTypeCode);
    }

    /**
     * The primary or alternate address of a work order detail: the object under
     * "primaryAddress" or "alternateAddress". A missing or null object gives an empty address.
     *
     * @param json the work order detail JSON
     * @param primary true for the primary address, false for the alternate
     */
    public Address(AbcJSONObject json, boolean primary) {
        // The sub type code follows from which key is read, not from the JSON content.
        this(primary ? SubTypeCode.PRI : SubTypeCode.ALT);
        // The address is the nested object under the chosen key, not json itself.
        AbcJSONObject address = (json == null) ? null : json.getAbcJSONObject(primary ? ADDRESS_PRIMARY_KEY : ADDRESS_ALTERNATE_KEY);
        if (address != null) {
            setAddressId(getInteger(address, ADDRESS_ADDRESS_ID_KEY));
            setName(address.getString(ADDRESS_NAME_KEY));
            setStreet1(address.getString(ADDRESS_STREET1_KEY));
            setStreet2(address.getString(ADDRESS_STREET2_KEY));
            setCity(address.getString(ADDRESS_CITY_KEY));
            setCounty(address.getString(ADDRESS_COUNTY_KEY));
            setState(address.getString(ADDRESS_STATE_KEY));
            setZipcode(address.getString(ADDRESS_ZIPCODE_KEY));
            setCountry(address.getString(ADDRESS_COUNTRY_KEY));
            // has() treats a JSON null like a missing key, so both leave the coordinate null.
            setLatitude(has(address, ADDRESS_LATITUDE_KEY) ? address.getDouble(ADDRESS_LATITUDE_KEY) : null);
            setLongitude(has(address, ADDRESS_LONGITUDE_KEY) ? address.getDouble(ADDRESS_LONGITUDE_KEY) : null);
            setZone(getInteger(address, ADDRESS_ZONE_KEY));
            try {
                // An unparsable rate is left null.
                setRate(has(address, ADDRESS_RATE_KEY) ? new BigDecimal(address.getString(ADDRESS_RATE_KEY)) : null);
            } catch (NumberFormatException e) {
                setRate(null);
            }
            setType(getInteger(address, ADDRESS_TYPE_KEY));
            setRelationship(address.getString(ADDRESS_RELATIONSHIP_KEY));
            setGeocodeType(address.getString(ADDRESS_GEOCODE_TYPE_KEY));
            setGeocodeProvider(address.getString(ADDRESS_GEOCODE_PROVIDER_KEY));
            setResidenceType(address.getString(ADDRESS_RESIDENCE_TYPE_KEY));
            setOccupancyStatus(address.getString(ADDRESS_OCCUPANCY_STATUS_KEY));
            setIdentificationNumber(address.getString(ADDRESS_IDENTIFICATION_NUMBER_KEY));
            // Missing or null leaves activate null, so it has three states: true, false and unset.
            setActivate(has(address, ADDRESS_ACTIVATE_KEY) ? address.getBoolean(ADDRESS_ACTIVATE_KEY) : null);
        }
    }

    /**
     * True only for a key that is present with a non-null value.
     */
    private static boolean has(AbcJSONObject json, String key) {
        return json.has(key) && !json.isNull(key);
    }

    private static Integer getInteger(AbcJSONObject json, String key) {
        // Only a missing or null value gives null; anything else goes to getInt as is.
        return has(json, key) ? json.getInt(key) : null;
    }

    /**
     * The address as JSON with the same keys the constructor reads; null and empty values are
     * written as JSON null.
     */
    public AbcJSONObject toJSON() {
        // The sub type code is not written, so an address built from this JSON gets the code its
        // constructor chooses.
        AbcJSONObject json = new AbcJSONObject();
        ServiceEventSubmitter.putNull(json, ADDRESS_ADDRESS_ID_KEY, getAddressId());
        ServiceEventSubmitter.putNull(json, ADDRESS_NAME_KEY, getName());
        ServiceEventSubmitter.putNull(json, ADDRESS_STREET1_KEY, getStreet1());
        ServiceEventSubmitter.putNull(json, ADDRESS_STREET2_KEY, getStreet2());
        ServiceEventSubmitter.putNull(json, ADDRESS_CITY_KEY, getCity());
        ServiceEventSubmitter.putNull(json, ADDRESS_COUNTY_KEY, getCounty());
        ServiceEventSubmitter.putNull(json, ADDRESS_STATE_KEY, getState());
        ServiceEventSubmitter.putNull(json, ADDRESS_ZIPCODE_KEY, getZipcode());
        ServiceEventSubmitter.putNull(json, ADDRESS_COUNTRY_KEY, getCountry());
        ServiceEventSubmitter.putNull(json, ADDRESS_LATITUDE_KEY, getLatitude());
        ServiceEventSubmitter.putNull(json, ADDRESS_LONGITUDE_KEY, getLongitude());
        ServiceEventSubmitter.putNull(json, ADDRESS_ZONE_KEY, getZone());
        ServiceEventSubmitter.putNull(json, ADDRESS_RATE_KEY, getRate());
        ServiceEventSubmitter.putNull(json, ADDRESS_TYPE_KEY, getType());
        ServiceEventSubmitter.putNull(json, ADDRESS_RELATIONSHIP_KEY, getRelationship());
        ServiceEventSubmitter.putNull(json, ADDRESS_GEOCODE_TYPE_KEY, getGeocodeType());
        ServiceEventSubmitter.putNull(json, ADDRESS_GEOCODE_PROVIDER_KEY, getGeocodeProvider());
        ServiceEventSubmitter.putNull(json, ADDRESS_RESIDENCE_TYPE_KEY, getResidenceType());
        ServiceEventSubmitter.putNull(json, ADDRESS_OCCUPANCY_STATUS_KEY, getOccupancyStatus());
        ServiceEventSubmitter.putNull(json, ADDRESS_IDENTIFICATION_NUMBER_KEY, getIdentificationNumber());
        ServiceEventSubmitter.putNull(json, ADDRESS_ACTIVATE_KEY, getActivate());
        return json;
    }

    /**
     * Shallow copy: every field is immutable, and the local id is kept.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy keeps the sub type code, so a copy of a PRI address still passes the check in
        // updateAddress.
        return super.clone();
    }

    /**
     * The address on several lines: name, street lines, then "city, state zipcode".
     */
    public String displayableAddress() {
        // Empty label, newline between the parts.
        return displayableAddress("", "\n");
    }

    /**
     * The label followed by the address parts (name, street1, street2, "city, state zipcode"),
     * joined by the separator; blank parts, and a blank label, are left out. An empty address
     * with a blank label gives "".
     */
    public String displayableAddress(String label, String separator) {
        // City "Dover", state "DE", zipcode "19901" give "Dover, DE 19901"; with no city only "DE
        // 19901".
        String locality = join(", ", getCity(), join(" ", getState(), getZipcode()));
        // With label "To:" and separator " | " this gives e.g. "To: | 1 Main St | Dover, DE 19901"
        // when name and street2 are blank.
        return join(separator, label, getName(), getStreet1(), getStreet2(), locality);
    }

    private static String join(String separator, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            // A blank part adds no separator, so an empty street2 never leaves a doubled
            // separator.
            if (!StringUtils.isBlank(part)) {
                // The separator goes only between kept parts, never at the start or end.
                if (text.length() > 0) {
                    text.append(separator);
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /**
     * True when the address has coordinates whose geocode type is ROOFTOP or EXACT (ignoring
     * case), i.e. the geocode marks the building itself; any other or missing type is not
     * accurate.
     */
    public boolean isGeocodeAccurate() {
        // Both coordinates are required; a ROOFTOP type without them is not accurate. A null
        // geocode type matches neither constant.
        return getLatitude() != null && getLongitude() != null
                && (ADDRESS_GEOCODE_TYPE_ROOFTOP.equalsIgnoreCase(getGeocodeType())
                    || ADDRESS_GEOCODE_TYPE_EXACT.equalsIgnoreCase(getGeocodeType()));
    }

    /**
     * The distance in metres beyond which a device is not considered at this address: 250 for an
     * accurate geocode, 1000 otherwise.
     */
    public float getMaximumLocationRadius() {
        // E.g. an EXACT geocode with coordinates gives 250; the same address without a type gives
        // 1000.
        return isGeocodeAccurate() ? ADDRESS_ACCURATE_LOCATION_RADIUS : ADDRESS_INACCURATE_LOCATION_RADIUS;
    }

    /**
     * Copies onto this address what the event wizard records about the service address (type,
     * relationship, residence type, occupancy status, identification number, activate), but only
     * when that service address is this primary address or a copy of it (sub type code PRI).
     *
     * @param address the service address of an event
     * @return true when a value of this address changed
     */
    public boolean updateAddress(Address address) {
        boolean changed = false;
        // The address must differ from this one and be PRI; ALT and NEW service addresses never
        // change this one.
        if (address != null && address != this && SubTypeCode.PRI.equals(address.getSubTypeCode())) {
            // ObjectUtils.equals treats two nulls as equal, so null to null is no change, while a
            // null in address clears the value here.
            if (!ObjectUtils.equals(getType(), address.getType())) {
                setType(address.getType());
                changed = true;
            }
            if (!ObjectUtils.equals(getRelationship(), address.getRelationship())) {
                setRelationship(address.getRelationship());
                changed = true;
            }
            if (!ObjectUtils.equals(getResidenceType(), address.getResidenceType())) {
                setResidenceType(address.getResidenceType());
                changed = true;
            }
            if (!ObjectUtils.equals(getOccupancyStatus(), address.getOccupancyStatus())) {
                setOccupancyStatus(address.getOccupancyStatus());
                changed = true;
            }
            if (!ObjectUtils.equals(getIdentificationNumber(), address.getIdentificationNumber())) {
                setIdentificationNumber(address.getIdentificationNumber());
                changed = true;
            }
            if (!ObjectUtils.equals(getActivate(), address.getActivate())) {
                setActivate(address.getActivate());
                changed = true;
            }
        }
        // Also false when address is null, is this address, or is not PRI.
        return changed;
    }

    public Integer getAddressId() {
        return addressId;
    }

    public void setAddressId(Integer addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public SubTypeCode getSubTypeCode() {
        return subTypeCode;
    }

    public void setSubTypeCode(SubTypeCode subTypeCode) {
        this.subTypeCode = subTypeCode;
    }

    public Integer getZone() {
        return zone;
    }

    public void setZone(Integer zone) {
        this.zone = zone;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getGeocodeType() {
        return geocodeType;
    }

    public void setGeocodeType(String geocodeType) {
        this.geocodeType = geocodeType;
    }

    public String getGeocodeProvider() {
        return geocodeProvider;
    }

    public void setGeocodeProvider(String geocodeProvider) {
        this.geocodeProvider = geocodeProvider;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public void setResidenceType(String residenceType) {
        this.residenceType = residenceType;
    }

    public String getOccupancyStatus() {
        return occupancyStatus;
    }

    public void setOccupancyStatus(String occupancyStatus) {
        this.occupancyStatus = occupancyStatus;
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }

    public Boolean getActivate() {
        return activate;
    }

    public void setActivate(Boolean activate) {
        this.activate = activate;
    }
}
