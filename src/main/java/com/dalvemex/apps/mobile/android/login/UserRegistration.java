/*
 * Represents one user registration, read from JSON or set field by field, and builds the display
 * text for it. The expiration arrives as an MM/dd/yyyy string and is parsed into a Date. The
 * expiration status is a separate enum that the server supplies; it is not worked out from the
 * date. Equality, hash code and natural ordering use only the registration id. Shared comparators
 * sort by expiration date and treat a missing date as the epoch.
 */
package com.dalvemex.apps.mobile.android.login;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class UserRegistration extends MetaData
	implements Comparable<UserRegistration> {
	
	public static final String USER_REGISTRATION_REGISTRATION_ID_KEY = "id";
	public static final String USER_REGISTRATION_TYPE_KEY = "type";
	public static final String USER_REGISTRATION_AUTHORITY_KEY = "authority";
	public static final String USER_REGISTRATION_GRANTOR_KEY = "grantor";
	public static final String USER_REGISTRATION_NUMBER_KEY = "number";
	public static final String USER_REGISTRATION_EXPIRATION_KEY = "expiration";
	public static final String USER_REGISTRATION_EXPIRATION_STATUS_KEY = "expirationStatus";
	public static final String USER_REGISTRATION_DIRECTIVE_KEY = "directive";
	public static final String USER_REGISTRATION_URL_KEY = "url";
	
	/**
	 * One shared instance both parses the JSON expiration and formats it for display.
	 * SimpleDateFormat holds mutable state, so calls on it from several threads at once need
	 * outside synchronization.
	 */
	public static final SimpleDateFormat USER_REGISTRATION_EXPIRATION_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
	
	public static final Comparator<UserRegistration> USER_REGISTRATION_EXPIRATION_DATE_DESCENDING_COMPARATOR = new UserRegistrationExpirationComparator(true);
	public static final Comparator<UserRegistration> USER_REGISTRATION_EXPIRATION_DATE_ASCENDING_COMPARATOR = new UserRegistrationExpirationComparator(false);
	
	/**
	 * A new registration starts as UNKNOWN. The setter turns null into UNKNOWN, so the status is
	 * never null.
	 */
	public static enum ExpirationStatus { UNKNOWN, IMPENDING, EXPIRED, CURRENT }
	
	protected Integer registrationId = null;
	protected String type = null;
	protected String authority = null;
	protected String grantor = null;
	protected String number = null;
	protected Date expiration = null;
	protected ExpirationStatus expirationStatus = ExpirationStatus.UNKNOWN;
	protected String directive = null;
	protected String url = null;
	
	public UserRegistration() {
		super();
	}
	
	public UserRegistration(AbcJSONObject jsonObject) {
		this();
		initProperties(jsonObject);
	}
	
	public void initProperties(AbcJSONObject jsonObject) {
		if(jsonObject != null) {
			setRegistrationId(jsonObject.getInt(USER_REGISTRATION_REGISTRATION_ID_KEY));
			setType(jsonObject.getString(USER_REGISTRATION_TYPE_KEY));
			// The status is read only when the key is present and not null; otherwise it keeps its
			// current value. A name that matches no constant falls back to UNKNOWN.
			if(jsonObject.has(USER_REGISTRATION_EXPIRATION_STATUS_KEY) && ! jsonObject.isNull(USER_REGISTRATION_EXPIRATION_STATUS_KEY)) {
				try {
					setExpirationStatus(ExpirationStatus.valueOf(jsonObject.getString(USER_REGISTRATION_EXPIRATION_STATUS_KEY)));
				} catch(IllegalArgumentException ignore) {
					setExpirationStatus(ExpirationStatus.UNKNOWN);
				}
			}
			setAuthority(jsonObject.getString(USER_REGISTRATION_AUTHORITY_KEY));
			setGrantor(jsonObject.getString(USER_REGISTRATION_GRANTOR_KEY));
			setNumber(jsonObject.getString(USER_REGISTRATION_NUMBER_KEY));
			// This passes a String, so the parsing overload below runs.
			setExpiration(jsonObject.getString(USER_REGISTRATION_EXPIRATION_KEY));
			setDirective(jsonObject.getString(USER_REGISTRATION_DIRECTIVE_KEY));
			setUrl(jsonObject.getString(USER_REGISTRATION_URL_KEY));
		}
	}
	
	public Integer getRegistrationId() {
		return this.registrationId;
	}
	
	public void setRegistrationId(Integer newRegistrationId) {
		this.registrationId = newRegistrationId;
	}
	
	public String getType() {
		return this.type;
	}
	
	public void setType(final String newType) {
		this.type = newType;
	}
	
	public String getAuthority() {
		return this.authority;
	}
	
	public void setAuthority(final String newAuthority) {
		this.authority = newAuthority;
	}
	
	public String getGrantor() {
		return this.grantor;
	}
	
	public void setGrantor(final String newGrantor) {
		this.grantor = newGrantor;
	}
	
	public String getNumber() {
		return this.number;
	}
	
	public void setNumber(final String newNumber) {
		this.number = newNumber;
	}
	
	public Date getExpiration() {
		return this.expiration;
	}
	
	public void setExpiration(final Date newExpiration) {
		this.expiration = newExpiration;
	}
	
	/**
	 * The field is cleared first, so a null or unparseable string leaves the expiration null
	 * instead of keeping an older date.
	 */
	public void setExpiration(String expirationValue) {
		this.expiration = null;
		if(expirationValue != null) {
			try {
				setExpiration(USER_REGISTRATION_EXPIRATION_DATE_FORMAT.parse(expirationValue));
			} catch(ParseException ignore) {
			}
		}
	}
	
	public ExpirationStatus getExpirationStatus() {
		return this.expirationStatus;
	}
	
	public void setExpirationStatus(final ExpirationStatus newExpirationStatus) {
		this.expirationStatus = (newExpirationStatus == null ? ExpirationStatus.UNKNOWN : newExpirationStatus);
	}
	
	public String getDirective() {
		return this.directive;
	}
	
	public void setDirective(final String newDirective) {
		this.directive = newDirective;
	}
	
	public String getUrl() {
		return this.url;
	}
	
	public void setUrl(final String newUrl) {
		this.url = newUrl;
	}
	
	// methods to assist with display
	public String getTypeAndAuthority() {
		// Type "T" with authority "A" gives "T A". A blank authority gives the type alone.
		return (! StringUtils.isBlank(getAuthority()) ? String.format("%s %s", getType(), getAuthority()) : getType());
	}
	
	/**
	 * The space is added only when both parts are non-blank. Grantor "G" with number "N" gives "G
	 * N", either part alone comes back without a space, and two blank parts give "".
	 */
	public String getGrantorAndNumber() {
		StringBuilder buf = new StringBuilder("");
		String delim = "";
		
		if(! StringUtils.isBlank(getGrantor())) {
			buf.append(getGrantor());
			delim = " ";
		}
		if(! StringUtils.isBlank(getNumber())) {
			buf.append(delim);
			buf.append(getNumber());
		}
		
		return buf.toString();
	}
	
	public String getRegistrationLabel() {
		return getType();
	}
	
	/**
	 * Builds up to four lines: authority, grantor and number, expiration, and directive. Each of
	 * the first two lines adds a newline only after it has written text. For example, authority
	 * "A" with blank grantor and number, status UNKNOWN and no directive gives "A\nExpiration
	 * unknown".
	 */
	public String getRegistrationDescription() {
		StringBuilder buf = new StringBuilder("");
		String delim = "";
		
		// Display Authority on first line if available
		if(! StringUtils.isBlank(getAuthority())) {
			buf.append(getAuthority());
			delim = "\n";
		}
		
		String grantorAndNumber = getGrantorAndNumber();
		if(! StringUtils.isBlank(grantorAndNumber)) {
			buf.append(delim);
			buf.append(grantorAndNumber);
			delim = "\n";
		}
		
		// Display Expiration or Expiration Status on its own line
		buf.append(delim);
		if(ExpirationStatus.UNKNOWN.equals(getExpirationStatus())) {
			buf.append("Expiration unknown");
		} else {
			if(ExpirationStatus.EXPIRED.equals(getExpirationStatus())) {
				// EXPIRED and IMPENDING show the date only when the expiration is non-null.
				buf.append(getExpiration() != null ? String.format("Expired %s", USER_REGISTRATION_EXPIRATION_DATE_FORMAT.format(getExpiration())) : "Expired");
			} else if(ExpirationStatus.IMPENDING.equals(getExpirationStatus())) {
				buf.append(getExpiration() != null ? String.format("Expires soon %s", USER_REGISTRATION_EXPIRATION_DATE_FORMAT.format(getExpiration())) : "Expires soon");
			} else if(getExpiration() != null) {
				buf.append(String.format("Expires %s", USER_REGISTRATION_EXPIRATION_DATE_FORMAT.format(getExpiration())));
			}
		}
		
		// Display Directive on the last line
		delim = "\n";
		if(! StringUtils.isBlank(getDirective())) {
			buf.append(delim);
			buf.append(getDirective());
		}
		
		return buf.toString();
	}
	
	public String toString() {
		// Gives the type alone when the number is null, and "type number" otherwise.
		return (getNumber() == null ? getType() : String.format("%s %s", getType(), getNumber()));
	}
	
	public boolean equals(Object obj) {
		boolean rcode = false;
		if(this == obj) {
			rcode = true;
		} else if(obj != null && (obj instanceof UserRegistration)) {
			UserRegistration o = (UserRegistration)obj;
			// Two null ids count as equal, which matches hashCode returning 0 for a null id.
			rcode = (registrationId == null && o.registrationId == null) || (registrationId != null && registrationId.equals(o.registrationId));
		}
		return rcode;
	}
	
	public int hashCode() {
		int rcode = 0;
		rcode += ((registrationId != null) ? registrationId.hashCode() : 0);
		return rcode;
	}
	
	public int compareTo(UserRegistration o) {
		// Compares the Integer ids, so both registrations must have a non-null id.
		return this.getRegistrationId().compareTo(o.getRegistrationId());
	}
	
	public static class UserRegistrationExpirationComparator implements Comparator<UserRegistration> {
		private boolean descending = false;
		
		public UserRegistrationExpirationComparator(boolean descending) {
			this.descending = descending;
		}
		
		public int compare(UserRegistration o1, UserRegistration o2) {
			int rcode = 0;
			// A null expiration becomes the epoch. It therefore sorts before any later date when
			// ascending and after it when descending.
			Date e1 = (o1.getExpiration() != null ? o1.getExpiration() : new Date(0l));
			Date e2 = (o2.getExpiration() != null ? o2.getExpiration() : new Date(0l));
			if(this.descending) {
				rcode = e2.compareTo(e1);
			} else {
				rcode = e1.compareTo(e2);
			}
			return rcode;
		}
	}
}
