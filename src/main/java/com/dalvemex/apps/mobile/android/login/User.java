package com.dalvemex.apps.mobile.android.login;

import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Transfer object for user data
 */
public class User extends MetaData {
	/**
	 * These are the JSON keys read by initProperties.
	 */
	public static final String USER_USER_ID_KEY = "id";
	public static final String USER_AGENT_ID_KEY = "agentId";
	public static final String USER_FIRSTNAME_KEY = "firstName";
	public static final String USER_LASTNAME_KEY = "lastName";
	public static final String USER_USERNAME_KEY = "username";
	public static final String USER_PASSWORD_KEY = "password";
	public static final String USER_TOKEN_KEY = "securityToken";
	public static final String USER_PHONE_KEY = "phone";
	public static final String USER_REGISTRATIONS_KEY = "registrations";
	public static final String USER_METRICS_KEY = "metrics";
	
	protected Integer userId = null;
	protected Integer agentId = null;
	protected String firstname = null;
	protected String lastname = null;
	protected String username = null;
	protected String password = null;
	/**
	 * initProperties never sets this field and toUserCredentials does not copy it.
	 */
	protected String passwordObfuscated = null;
	protected String token = null;
	protected String phone = null;
	protected Date syncDate = null;
	
	protected List<UserRegistration> registrations = new ArrayList<UserRegistration>();
	protected List<UserMetric> metrics = new ArrayList<UserMetric>();

	public User(){
		
	}
	
	public User(AbcJSONObject json) {
		this();
		
		initProperties(json);
	}
	
	/**
	 * Initialize from JSON
	 */
	public void initProperties(AbcJSONObject json){
		// A null object leaves every field at its default.
		if(json == null)
			return;
		
		setUserId(json.getInt(USER_USER_ID_KEY));
		setAgentId(json.getInt(USER_AGENT_ID_KEY));
		setToken(json.getString(USER_TOKEN_KEY));
		setFirstname(json.getString(USER_FIRSTNAME_KEY));
		setLastname(json.getString(USER_LASTNAME_KEY));
		setUsername(json.getString(USER_USERNAME_KEY));
		setPassword(json.getString(USER_PASSWORD_KEY));
		setPhone(json.getString(USER_PHONE_KEY));
		
		// A missing array is skipped. Entries are appended, so calling initProperties twice on the
		// same object duplicates registrations and metrics.
		AbcJSONArray regs = json.getAbcJSONArray(USER_REGISTRATIONS_KEY);
		if(regs != null){
			for(int i = 0; i < regs.length(); i++){
				getRegistrations().add(new UserRegistration(regs.getAbcJSONObject(i)));
			}
		}

		AbcJSONArray stats = json.getAbcJSONArray(USER_METRICS_KEY);
		if(stats != null){
			for(int i = 0; i < stats.length(); i++){
				getMetrics().add(new UserMetric(stats.getAbcJSONObject(i)));
			}
		}
		
	}
	
	/**
	 * @return the userId
	 */
	public Integer getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * @return the agentId
	 */
	public Integer getAgentId() {
		return agentId;
	}

	/**
	 * @param agentId the agentId to set
	 */
	public void setAgentId(Integer agentId) {
		this.agentId = agentId;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the firstname
	 */
	public String getFirstname() {
		return firstname;
	}

	/**
	 * @param firstname the firstname to set
	 */
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	/**
	 * @return the lastname
	 */
	public String getLastname() {
		return lastname;
	}

	/**
	 * @param lastname the lastname to set
	 */
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the passwordObfuscated
	 */
	public String getPasswordObfuscated() {
		return passwordObfuscated;
	}

	/**
	 * @param passwordObfuscated the passwordObfuscated to set
	 */
	public void setPasswordObfuscated(String passwordObfuscated) {
		this.passwordObfuscated = passwordObfuscated;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Date getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(Date syncDate) {
		this.syncDate = syncDate;
	}
	
	/**
	 * @param registrations the registrations to set
	 */
	public void setRegistrations(List<UserRegistration> registrations) {
		// Null is replaced with an empty list, so the setters never store null and the alert loops
		// can iterate without a null check.
		this.registrations = (registrations == null) ? new ArrayList<UserRegistration>() : registrations;
	}

	/**
	 * @return the registrations
	 */
	public List<UserRegistration> getRegistrations() {
		return registrations;
	}

	/**
	 * @param metrics the metrics to set
	 */
	public void setMetrics(List<UserMetric> metrics) {
		this.metrics = (metrics == null) ? new ArrayList<UserMetric>() : metrics;
	}

	/**
	 * @return the metrics
	 */
	public List<UserMetric> getMetrics() {
		return metrics;
	}

	/**
	 * Identify the user from a username
	 */
	@Override
	public String toString(){
		// Returns null when no username is set.
		return getUsername();
	}
	
	/**
	 * Get the full name of the user
	 */
	public String getFullname(){
		// A missing part prints as "null"; for example, firstname "Ann" with a null lastname gives
		// "Ann null".
		return String.format("%s %s", getFirstname(), getLastname());
	}

	/**
	 * Get a label for a user
	 */
	public String getUserLabel() {
		return getUsername();
	}
	
	/**
	 * Get a description for a user
	 */
	public String getUserDescription(){
		// A null phone becomes an empty string for display.
		return getPhone() == null ? "" : getPhone();
	}

	/**
	 * Is any user data flagged for alert?
	 */
	public boolean alert(){
		// The search stops at the first flagged entry; metrics are checked only if no registration
		// is flagged.
		boolean alert = false;
		
		for(UserRegistration registration : getRegistrations()){
			if(registration.getDirective() != null){
				alert = true;
				break;
			}
		}
		
		if(!alert){
			for(UserMetric metric : getMetrics()){
				if(metric.getDirective() != null){
					alert = true;
					break;
				}
			}
		}
		
		return alert;
	}
	
	/**
	 * Is any user metrics data flagged for alert?
	 */
	public static boolean alertMetrics(Collection<User> users){
		boolean alert = false;
		
		for(User user : users){
			for(UserMetric metric : user.getMetrics()){
				if(metric.getDirective() != null){
					alert = true;
					// The break leaves only the inner loop; the remaining users are still scanned,
					// and the result is the same.
					break;
				}
			}
		}
		
		return alert;
	}
	
	/**
	 * Is any user registration data flagged for alert?
	 */
	public static boolean alertRegistrations(Collection<User> users){
		boolean alert = false;
		
		for(User user : users){
			for(UserRegistration registration : user.getRegistrations()){
				if(registration.getDirective() != null){
					alert = true;
					break;
				}
			}
		}
		
		return alert;
	}
	
	/**
	 * Convert this object to UserCredentials
	 */
	public UserCredentials toUserCredentials(){
		// The token becomes securityToken. CredentialDao treats the result as authenticated only
		// when the token and username are non-empty and the platform is not UNKNOWN.
		UserCredentials cred = new UserCredentials();
		
		cred.setUsername(this.getUsername());
		cred.setPassword(this.getPassword());
		cred.setSecurityToken(this.getToken());
		cred.setPlatform(this.getPlatform());
		
		return cred;
	}

}
