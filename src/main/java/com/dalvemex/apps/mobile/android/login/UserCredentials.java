/*
 * Holds the username, password, security token and platform of one account. Its setters replace
 * null with EMPTY or DataPlatform.UNKNOWN, so they never store null. getUser and setUser convert
 * to and from a JSON object with username, token and platform, leaving the password out. Equality
 * and hashCode use only the platform and the username, compared without regard to case. hash
 * returns a hex MD5 digest of the username, password and token.
 */
package com.dalvemex.apps.mobile.android.login;

import android.util.Log;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UserCredentials
{
	public static final String EMPTY = "";

	public static final String USERNAME = "username";	
	public static final String PASSWORD = "password";
	public static final String PLATFORM = "platform";
	public static final String SECURITY_TOKEN = "securityToken";
	public static final String ALGORITHM = "MD5";
	public static final String CHARSET = "UTF-8";
	
	protected String username = EMPTY;
	protected String password = EMPTY;
	protected String securityToken = EMPTY;
	
	protected DataPlatform platform = DataPlatform.UNKNOWN;
	
	public UserCredentials()
	{
	}
	
	public UserCredentials( AbcJSONObject user )
	{
		this();
		
		this.setUser(user);
	}
	
	public UserCredentials( DataPlatform platform )
	{
		this();
		
		this.setPlatform(platform);
	}
		
	public String getPassword()
	{
		return password;
	}
	
	public void setPassword( String password )
	{
		this.password = password == null? EMPTY: password;
	}
	
	
	public String getUsername()
	{
		return username;
	}
	
	public void setUsername( String username )
	{
		this.username = username == null? EMPTY: username;
	}
	
	public String getSecurityToken()
	{
		return securityToken;
	}
	
	public void setSecurityToken( String securityToken )
	{
		this.securityToken = securityToken == null? EMPTY: securityToken;
	}
	
	public void setPlatform( DataPlatform platform )
	{
		this.platform = platform == null? DataPlatform.UNKNOWN : platform;
	}
	
	public DataPlatform getPlatform()
	{
		return this.platform;
	}
	
	public AbcJSONObject getUser()
	{
		AbcJSONObject json = new AbcJSONObject();
		
		json.put(USERNAME, this.getUsername());
		json.put(SECURITY_TOKEN, this.getSecurityToken());
		json.put(PLATFORM, this.getPlatform().name());
		
		return json;
	}
	
	public void setUser( AbcJSONObject user )
	{
		if( user == null )
			user = new AbcJSONObject();
		
		this.setUsername( user.optString(USERNAME, EMPTY) );
		this.setSecurityToken( user.optString(SECURITY_TOKEN, EMPTY) );
		// A missing platform key falls back to UNKNOWN, but a stored name matching no DataPlatform
		// constant makes valueOf throw IllegalArgumentException.
		this.setPlatform( DataPlatform.valueOf(user.optString(PLATFORM, DataPlatform.UNKNOWN.name())) );
	}
	
	public boolean equals(Object obj) 
	{
		boolean result = true;
		
		if( this != obj )
		{
			if( obj == null || !(obj instanceof UserCredentials) )
			{
				result = false;
			}
			else
			{
				UserCredentials other = (UserCredentials)obj;
				
				// Equality on:
				//	- USERNAME
				//  - PLATFORM
				
				result = this.username.equalsIgnoreCase(other.username) && this.platform.equals(other.platform);
			}
		}
		return result;
	}
	
	
	public int hashCode() 
	{
		// Lower-casing the username makes names that are equal ignoring case hash the same, in
		// line with equals.
		return (this.username.toLowerCase().hashCode() + 75)*25 + this.platform.hashCode();
	}
	
	
	public String hash()
	{
		String hash = null;
		
		try 
		{
			MessageDigest md = MessageDigest.getInstance(ALGORITHM);
			// The UTF-8 bytes of username, password and token are fed in that order; changing the
			// order changes the digest. The method returns null if MD5 or UTF-8 is unavailable.
			md.update(getUsername().getBytes(CHARSET));
			md.update(getPassword().getBytes(CHARSET));
			md.update(getSecurityToken().getBytes(CHARSET));
			
			byte[] digest = md.digest();
			StringBuffer hex = new StringBuffer();
			for( int i = 0; i < digest.length; i++ ) 
			{
				// Masking with 0xFF reads the byte as unsigned, and single digits are zero-padded.
				// For example, byte -1 becomes "ff" and 10 becomes "0a", so the 16-byte digest
				// always gives 32 characters.
				String s = Integer.toHexString(digest[i]&0xFF);
				if( s.length() == 1 ) 
					hex.append('0');
				hex.append(s);
			}
			
			hash = hex.toString();
		} 
		catch (NoSuchAlgorithmException ex) 
		{
			Log.w("ABC","MD5 algorithm is not supported. "+ex.getMessage());
		}
		catch (UnsupportedEncodingException ex)
		{
			Log.w("ABC","UTF-8 charset is not supported. "+ex.getMessage());
		}
		
		return hash;
	}
}
