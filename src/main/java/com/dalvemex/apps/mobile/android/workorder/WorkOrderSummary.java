package com.dalvemex.apps.mobile.android.workorder;

import android.location.Location;

import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.WordUtils;

/**
 * Summary of one work order built from JSON, with escalation, distance and display helpers.
 */
public class WorkOrderSummary extends MetaData implements Cloneable {

	/** empty string */
	public static final String WORK_ORDER_SUMMARY_EMPTY = "";

	/** unknown string */
	public static final String WORK_ORDER_SUMMARY_UNKNOWN = "Unknown";

	/** deadline date format */
	public static final SimpleDateFormat WORK_ORDER_SUMMARY_DEADLINE_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");

	/** work order id key */
	public static final String WORK_ORDER_SUMMARY_WORK_ORDER_ID_KEY = "trackingNumber";

	/** related work order id key */
	public static final String WORK_ORDER_SUMMARY_RELATED_WORK_ORDER_ID_KEY = "relatedWorkOrderId";

	/** work order type key */
	public static final String WORK_ORDER_SUMMARY_WORK_ORDER_TYPE_KEY = "workOrderType";

	/** servee key */
	public static final String WORK_ORDER_SUMMARY_SERVEE_KEY = "servee";

	/** servee type key */
	public static final String WORK_ORDER_SUMMARY_SERVEE_TYPE_KEY = "serveeType";

	/** court key */
	public static final String WORK_ORDER_SUMMARY_COURT_KEY = "court";

	/** building key */
	public static final String WORK_ORDER_SUMMARY_BUILDING_KEY = "building";

	/** street1 key */
	public static final String WORK_ORDER_SUMMARY_STREET1_KEY = "street1";

	/** street2 key */
	public static final String WORK_ORDER_SUMMARY_STREET2_KEY = "street2";

	/** city key */
	public static final String WORK_ORDER_SUMMARY_CITY_KEY = "city";

	/** state key */
	public static final String WORK_ORDER_SUMMARY_STATE_KEY = "state";

	/** zipcode key */
	public static final String WORK_ORDER_SUMMARY_ZIPCODE_KEY = "zipcode";

	/** latitude key */
	public static final String WORK_ORDER_SUMMARY_LATITUDE_KEY = "latitude";

	/** longitude key */
	public static final String WORK_ORDER_SUMMARY_LONGITUDE_KEY = "longitude";

	/** status key */
	public static final String WORK_ORDER_SUMMARY_STATUS_KEY = "priority";

	/** instruction key */
	public static final String WORK_ORDER_SUMMARY_INSTRUCTION_KEY = "instruction";

	/** instruction type key */
	public static final String WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_KEY = "instructionType";

	/** in transit key */
	public static final String WORK_ORDER_SUMMARY_IN_TRANSIT_KEY = "inTransit";

	/** deadline key */
	public static final String WORK_ORDER_SUMMARY_DEADLINE_KEY = "deadline";

	/** instruction type serve */
	public static final String WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_SERVE = "Serve";

	/** instruction type serve today description */
	public static final String WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_SERVE_TODAY_DESCRIPTION = "Serve today or Turn In tomorrow:";

	/** instruction type serve tomorrow description */
	public static final String WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_SERVE_TOMORROW_DESCRIPTION = "Serve tomorrow or Turn In the day after:";

	/** instruction type turn in */
	public static final String WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_TURN_IN = "Turn In";

	/** instruction type turn in today description */
	public static final String WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_TURN_IN_TODAY_DESCRIPTION = "No new work can be assigned until the documents below are returned to the office and checkpoint IN:";

	/** work order id */
	protected Integer workOrderId = null;

	/** work order type */
	protected WorkOrderType workOrderType = WorkOrderType.SERVICE;

	/** related work order id */
	protected Integer relatedWorkOrderId = null;

	/** servee */
	protected String servee = null;

	/** servee type */
	protected WorkOrderSubjectType serveeType = null;

	/** court */
	protected String court = null;

	/** building */
	protected String building = null;

	/** street1 */
	protected String street1 = null;

	/** street2 */
	protected String street2 = null;

	/** city */
	protected String city = null;

	/** state */
	protected String state = null;

	/** zipcode */
	protected String zipcode = null;

	/** status */
	protected Integer status = null;

	/** latitude */
	protected Double latitude = null;

	/** longitude */
	protected Double longitude = null;

	/** offset from device */
	protected Float offset = null;

	/** instruction */
	protected String instruction = null;

	/** instruction type */
	protected String instructionType = null;

	/** in transit */
	protected boolean inTransit = false;

	/** deadline */
	protected Date deadline = null;

	/**
	 * empty constructor
	 */
	public WorkOrderSummary() {
		super();
	}

	/**
	 * json constructor
	 *
	 * @param json
	 */
	public WorkOrderSummary(AbcJSONObject json) {
		this();
		initProperties(json);
	}

	public void initProperties(AbcJSONObject json) {
		if (json != null) {
			// optDouble is used only for the coordinates, so missing coordinates do not throw
			// here, unlike the getString keys below.
			this.setLatitude(json.optDouble(WORK_ORDER_SUMMARY_LATITUDE_KEY));
			this.setLongitude(json.optDouble(WORK_ORDER_SUMMARY_LONGITUDE_KEY));
			// The servee is required; a missing key makes getString throw before any later field
			// is set.
			this.setServee(json.getString(WORK_ORDER_SUMMARY_SERVEE_KEY).trim());
			// A missing or null court is stored as an empty string instead of null.
			if (json.has(WORK_ORDER_SUMMARY_COURT_KEY) && !json.isNull(WORK_ORDER_SUMMARY_COURT_KEY)) {
				this.setCourt(json.getString(WORK_ORDER_SUMMARY_COURT_KEY).trim());
			} else {
				this.setCourt(WORK_ORDER_SUMMARY_EMPTY);
			}
			this.setWorkOrderId(json.getInt(WORK_ORDER_SUMMARY_WORK_ORDER_ID_KEY));
			// The related work order id stays null when the JSON value is null.
			if (!json.isNull(WORK_ORDER_SUMMARY_RELATED_WORK_ORDER_ID_KEY)) {
				this.setRelatedWorkOrderId(json.getInt(WORK_ORDER_SUMMARY_RELATED_WORK_ORDER_ID_KEY));
			}
			this.setInstruction(json.getString(WORK_ORDER_SUMMARY_INSTRUCTION_KEY));
			this.setBuilding(json.getString(WORK_ORDER_SUMMARY_BUILDING_KEY));
			this.setStreet1(json.getString(WORK_ORDER_SUMMARY_STREET1_KEY));
			this.setStreet2(json.getString(WORK_ORDER_SUMMARY_STREET2_KEY));
			this.setCity(json.getString(WORK_ORDER_SUMMARY_CITY_KEY));
			this.setState(json.getString(WORK_ORDER_SUMMARY_STATE_KEY));
			this.setZipcode(json.getString(WORK_ORDER_SUMMARY_ZIPCODE_KEY));
			try {
				// A non-numeric priority leaves the status null, and a null status makes every
				// escalation check false.
				this.setStatus(new Integer(json.getString(WORK_ORDER_SUMMARY_STATUS_KEY).trim()));
			} catch (NumberFormatException e) {
				this.setStatus(null);
			}
			if (json.has(WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_KEY) && !json.isNull(WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_KEY)) {
				this.setInstructionType(json.getString(WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_KEY));
			}
			if (json.has(WORK_ORDER_SUMMARY_IN_TRANSIT_KEY) && !json.isNull(WORK_ORDER_SUMMARY_IN_TRANSIT_KEY)) {
				this.setInTransit(json.getBoolean(WORK_ORDER_SUMMARY_IN_TRANSIT_KEY));
			}
			if (json.has(WORK_ORDER_SUMMARY_WORK_ORDER_TYPE_KEY) && !json.isNull(WORK_ORDER_SUMMARY_WORK_ORDER_TYPE_KEY)) {
				try {
					// An unrecognised work order type falls back to SERVICE; a missing key keeps
					// the default, which is also SERVICE.
					this.setWorkOrderType(WorkOrderType.valueOf(json.getString(WORK_ORDER_SUMMARY_WORK_ORDER_TYPE_KEY)));
				} catch (IllegalArgumentException e) {
					this.setWorkOrderType(WorkOrderType.SERVICE);
				}
			}
			if (json.has(WORK_ORDER_SUMMARY_SERVEE_TYPE_KEY) && !json.isNull(WORK_ORDER_SUMMARY_SERVEE_TYPE_KEY)) {
				try {
					// An unrecognised servee type is ignored, so the servee type stays null.
					this.setServeeType(WorkOrderSubjectType.valueOf(json.getString(WORK_ORDER_SUMMARY_SERVEE_TYPE_KEY)));
				} catch (IllegalArgumentException e) {}
			}
			// An unparsable deadline leaves the deadline null; see setDeadline(String).
			this.setDeadline(json.getString(WORK_ORDER_SUMMARY_DEADLINE_KEY));
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the Date deadline and other references are shared with the clone.
		return super.clone();
	}

	/**
	 * @return work order id
	 */
	public Integer getWorkOrderId() {
		return workOrderId;
	}

	/**
	 * @param workOrderId
	 */
	public void setWorkOrderId(Integer workOrderId) {
		this.workOrderId = workOrderId;
	}

	/**
	 * @return work order type
	 */
	public WorkOrderType getWorkOrderType() {
		return workOrderType;
	}

	/**
	 * @param workOrderType
	 */
	public void setWorkOrderType(WorkOrderType workOrderType) {
		this.workOrderType = workOrderType;
	}

	/**
	 * @return related work order id
	 */
	public Integer getRelatedWorkOrderId() {
		return relatedWorkOrderId;
	}

	/**
	 * @param relatedWorkOrderId
	 */
	public void setRelatedWorkOrderId(Integer relatedWorkOrderId) {
		this.relatedWorkOrderId = relatedWorkOrderId;
	}

	/**
	 * @return servee
	 */
	public String getServee() {
		return servee;
	}

	/**
	 * @param servee
	 */
	public void setServee(String servee) {
		this.servee = servee;
	}

	/**
	 * @return servee type
	 */
	public WorkOrderSubjectType getServeeType() {
		return serveeType;
	}

	/**
	 * @param serveeType
	 */
	public void setServeeType(WorkOrderSubjectType serveeType) {
		this.serveeType = serveeType;
	}

	/**
	 * @return court
	 */
	public String getCourt() {
		return court;
	}

	/**
	 * @param court
	 */
	public void setCourt(String court) {
		this.court = court;
	}

	/**
	 * @return the instruction
	 */
	public String getInstruction() {
		return instruction;
	}

	/**
	 * @param instruction
	 */
	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	/**
	 * @return the instructionType
	 */
	public String getInstructionType() {
		return instructionType;
	}

	/**
	 * @param instructionType
	 */
	public void setInstructionType(String instructionType) {
		this.instructionType = instructionType;
	}

	/**
	 * @return instruction type null safe
	 */
	public String getInstructionTypeNullSafe() {
		return getInstructionType() == null ? WORK_ORDER_SUMMARY_EMPTY : getInstructionType();
	}

	/**
	 * @return instruction type description (if type, when & instruction type are compatible)
	 */
	public String getInstructionTypeDescription() {
		// Empty unless the status, the timing and the instruction type agree; a "Turn In" work
		// order that is due tomorrow also gets an empty description.
		String description = WORK_ORDER_SUMMARY_EMPTY;
		String type = getInstructionTypeNullSafe();

		// today() is checked first, so a status of 2 or more wins over tomorrow().
		if (today()) {
			// turn in now, or serve today or turn in tomorrow
			if (WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_TURN_IN.equals(type)) {
				description = WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_TURN_IN_TODAY_DESCRIPTION;
			} else if (WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_SERVE.equals(type)) {
				description = WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_SERVE_TODAY_DESCRIPTION;
			}
		} else if (tomorrow()) {
			// serve tomorrow or turn in the day after
			if (WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_SERVE.equals(type)) {
				description = WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_SERVE_TOMORROW_DESCRIPTION;
			}
		}

		return description;
	}

	public String getTitle() {
		return this.getServeeInitCapSafe();
	}

	/**
	 * @return the building
	 */
	public String getBuilding() {
		return building;
	}

	/**
	 * @param building
	 */
	public void setBuilding(String building) {
		this.building = building;
	}

	/**
	 * @return the street1
	 */
	public String getStreet1() {
		return street1;
	}

	/**
	 * @param street1
	 */
	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	/**
	 * @return the street2
	 */
	public String getStreet2() {
		return street2;
	}

	/**
	 * @param street2
	 */
	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the zipcode
	 */
	public String getZipcode() {
		return zipcode;
	}

	/**
	 * @param zipcode
	 */
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * @return formatted zipcode
	 */
	public String getZipcodeFormatted() {
		// Null or empty zipcodes show "Unknown"; longer ones are cut to five characters, so
		// "98101-1234" becomes "98101", and shorter non-empty ones are kept as they are.
		String zip = WORK_ORDER_SUMMARY_UNKNOWN;

		if (this.getZipcode() != null) {
			zip = this.getZipcode();
			if (zip.length() >= 5) {
				zip = zip.substring(0, 5);
			} else if ("".equals(zip)) {
				zip = WORK_ORDER_SUMMARY_UNKNOWN;
			}
		}

		return zip;
	}

	/**
	 * @return the status
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * @param status
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * @return the latitude
	 */
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public Double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the offset
	 */
	public Float getOffset() {
		return offset;
	}

	/**
	 * @param offset
	 */
	public void setOffset(Float offset) {
		this.offset = offset;
	}

	/**
	 * @param location
	 */
	public void setDeviceLocation(Location location) {
		// have work order location?
		if (this.getLatitude() != null && this.getLongitude() != null ) {
			float[] distanceBetween = new float[3];
			// Only the first result, the distance in meters, is used; the other two slots hold
			// bearings.
			Location.distanceBetween(location.getLatitude(), location.getLongitude(), this.getLatitude(), this.getLongitude(), distanceBetween);
			// A NaN distance is stored as a null offset, so it is shown as unknown.
			if (Float.isNaN(distanceBetween[0])) {
				setOffset(null);
			} else {
				setOffset(distanceBetween[0]);
			}
		} else {
			setOffset(null);
		}
	}

	/**
	 * @return offset display message
	 */
	public String getOffsetMessage() {
		String message = WORK_ORDER_SUMMARY_UNKNOWN;
		Float distance = getOffset();

		if (distance != null) {
			// meters to miles
			message = new DecimalFormat("0.00").format(distance * 0.000621371192) + " mi";
		}

		return message;
	}

	/**
	 * @return servee init cap
	 */
	public String getServeeInitCap() {
		return WordUtils.capitalizeFully(getServee());
	}

	/**
	 * @return servee init cap safe
	 */
	public String getServeeInitCapSafe() {
		// Recapitalises the name only when it has no lowercase letter, so "JOHN SMITH" becomes
		// "John Smith" while mixed case such as "McDonald" is kept; a null servee gives null.
		boolean allCaps = true;
		String servee = getServee();
		if (servee != null) {
			for (Character c : servee.toCharArray()) {
				if (Character.isLowerCase(c)) {
					allCaps = false;
					break;
				}
			}
			if (allCaps) {
				servee = getServeeInitCap();
			}
		}
		return servee;
	}

	/**
	 * @return city init cap
	 */
	public String getCityInitCap() {
		return WordUtils.capitalizeFully(getCity());
	}

	/**
	 * @return is escalated
	 */
	public boolean escalated() {
		// Only BORABORA-platform work orders with a non-null, non-zero status count as escalated;
		// the checks below rely on this null check running first.
		return DataPlatform.BORABORA.equals(getPlatform()) && getStatus() != null && getStatus() != 0;
	}

	/**
	 * @return is alert
	 */
	public boolean alert() {
		// Status 3 or more.
		return escalated() && getStatus() > 2;
	}

	/**
	 * @return is today
	 */
	public boolean today() {
		// Status 2 or more, which includes every alert.
		return escalated() && getStatus() >= 2;
	}

	/**
	 * @return is tomorrow
	 */
	public boolean tomorrow() {
		// Exactly status 1.
		return escalated() && getStatus() == 1;
	}

	/**
	 * @return the inTransit
	 */
	public boolean getInTransit() {
		return inTransit;
	}

	/**
	 * @param inTransit
	 */
	public void setInTransit(boolean inTransit) {
		this.inTransit = inTransit;
	}

	/**
	 * @param data
	 * @return filtered data
	 */
	public static List<WorkOrderSummary> filterEscalated(List<WorkOrderSummary> data) {
		List<WorkOrderSummary> list = new ArrayList<WorkOrderSummary>();
		// Each filter returns a new list in input order and leaves the input list unchanged; a
		// null list throws.
		for (WorkOrderSummary wo : data) {
			if (wo.escalated()) {
				list.add(wo);
			}
		}
		return list;
	}

	/**
	 * @param data
	 * @return filtered data
	 */
	public static List<WorkOrderSummary> filterAlert(List<WorkOrderSummary> data) {
		List<WorkOrderSummary> list = new ArrayList<WorkOrderSummary>();
		for (WorkOrderSummary wo : data) {
			if (wo.alert()) {
				list.add(wo);
			}
		}
		return list;
	}

	/**
	 * @param data
	 * @return filtered data
	 */
	public static List<WorkOrderSummary> filterToday(List<WorkOrderSummary> data) {
		List<WorkOrderSummary> list = new ArrayList<WorkOrderSummary>();
		for (WorkOrderSummary wo : data) {
			if (wo.today()) {
				list.add(wo);
			}
		}
		return list;
	}

	/**
	 * @param data
	 * @return filtered data
	 */
	public static List<WorkOrderSummary> filterTomorrow(List<WorkOrderSummary> data) {
		List<WorkOrderSummary> list = new ArrayList<WorkOrderSummary>();
		for (WorkOrderSummary wo : data) {
			if (wo.tomorrow()) {
				list.add(wo);
			}
		}
		return list;
	}

	/**
	 * @param data
	 * @return filtered data
	 */
	public static List<WorkOrderSummary> filterInTransit(List<WorkOrderSummary> data) {
		List<WorkOrderSummary> list = new ArrayList<WorkOrderSummary>();
		for (WorkOrderSummary wo : data) {
			if (wo.getInTransit()) {
				list.add(wo);
			}
		}
		return list;
	}

	/**
	 * @param data
	 * @param workOrderType
	 * @return filtered data
	 */
	public static List<WorkOrderSummary> filterType(List<WorkOrderSummary> data, WorkOrderType workOrderType) {
		List<WorkOrderSummary> list = new ArrayList<WorkOrderSummary>();
		for (WorkOrderSummary wo : data) {
			// Throws if a summary has a null work order type.
			if (wo.getWorkOrderType().equals(workOrderType)) {
				list.add(wo);
			}
		}
		return list;
	}

	/**
	 * @return icon
	 */
	public int getIcon() {
		return WorkOrderType.getIcon(this.getWorkOrderType(), this.getServeeType(), false);
	}

	/**
	 * @return icon inverted
	 */
	public int getIconInverted() {
		return WorkOrderType.getIcon(this.getWorkOrderType(), this.getServeeType(), true);
	}

	/**
	 * @return geo address
	 */
	public Address getAddress() {
		Address address = new Address();

		// Blank or whitespace-only parts are stored as null, and the others are trimmed.
		address.setName(getBuilding() != null && !"".equals(getBuilding().trim()) ? getBuilding().trim() : null);
		address.setStreet1(getStreet1() != null && !"".equals(getStreet1().trim()) ? getStreet1().trim() : null);
		address.setStreet2(getStreet2() != null && !"".equals(getStreet2().trim()) ? getStreet2().trim() : null);
		address.setCity(getCity() != null && !"".equals(getCity().trim()) ? getCity().trim() : null);
		address.setState(getState() != null && !"".equals(getState().trim()) ? getState().trim() : null);
		address.setZipcode(getZipcode() != null && !"".equals(getZipcode().trim()) ? getZipcode().trim() : null);
		address.setLatitude(getLatitude());
		address.setLongitude(getLongitude());

		return address;
	}

	/**
	 * @return the deadline
	 */
	public Date getDeadline() {
		return deadline;
	}

	/**
	 * @param deadline the deadline to set
	 */
	public void setDeadline(Date deadline) {
		this.deadline = deadline;
	}

	/**
	 * @param deadline the deadline to set
	 */
	public void setDeadline(String deadline) {
		// Cleared first, so a null or unparsable string leaves the deadline null and never keeps
		// the old value.
		this.deadline = null;
		if (deadline != null) {
			try {
				// Parses using a single static SimpleDateFormat, and that class is not
				// thread-safe.
				this.setDeadline(WORK_ORDER_SUMMARY_DEADLINE_DATE_FORMAT.parse(deadline));
			} catch (ParseException e) {}
		}
	}

	@Override
	public String toString() {
		// Prints the mapped ContentValues, so only the fields that WorkOrderSummaryMapper writes
		// appear.
		return new WorkOrderSummaryMapper().toContentValues(this).toString();
	}

}
