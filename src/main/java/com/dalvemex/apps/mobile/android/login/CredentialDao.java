package com.dalvemex.apps.mobile.android.login;

import android.content.Context;
import android.util.Log;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Storage for the user credentials in the Android data platform 
 */
public class CredentialDao {
	/* The file to use for credential storage */
	public static final String PREFS_NAME = "ABCPrefs";
	
	/* The context for this object */
	private Context ctx = null;

	/**
	 * Constructor
	 */
	public CredentialDao(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * Get a map of credentials indexed by the platform the user is credentialed on
	 */
	public Map<DataPlatform, UserCredentials> getCredentialsMap(){
		// An empty map comes back when the file is missing or unreadable, because readFile returns
		// an empty object in those cases.
		Map<DataPlatform, UserCredentials> creds = new HashMap<DataPlatform, UserCredentials>();
		
		AbcJSONObject json = readFile();
		
		Iterator<String> keys = json.getJSONObject().keys();
		while(keys.hasNext()){
			String key = keys.next();
			// Keys are written with platform.name(), so they map back here; a key that names no
			// DataPlatform constant makes valueOf throw IllegalArgumentException.
			DataPlatform platform = DataPlatform.valueOf(key);
			UserCredentials cred = new UserCredentials(json.getAbcJSONObject(key));
			
			creds.put(platform, cred);
		}
		
		return creds;
	}
	
	/**
	 * Get a map of authenticated credentials indexed by the platform the user is credentialed on
	 */
	public Map<DataPlatform, UserCredentials> getAuthenticatedCredentialsMap(){
		Map<DataPlatform, UserCredentials> creds = getCredentialsMap();
		Map<DataPlatform, UserCredentials> auth = new HashMap<DataPlatform, UserCredentials>();
		
		for(UserCredentials cred : creds.values()){
			// A credential counts as authenticated only with a non-empty token and username and a
			// platform other than UNKNOWN. Only the empty string is rejected, so a null token or
			// username passes this test.
			if(!"".equals(cred.getSecurityToken()) && !"".equals(cred.getUsername()) && !DataPlatform.UNKNOWN.equals(cred.getPlatform()))
				auth.put(cred.getPlatform(), cred);
		}
		
		return auth;
	}
	
	/**
	 * Store a map of credentials indexed by the platform the user is credentialed on
	 */
	public void storeCredentialsMap(Map<DataPlatform, UserCredentials> creds) throws CredentialStorageException {
		AbcJSONObject json = new AbcJSONObject();
		for(DataPlatform platform : creds.keySet()){
			// The whole file is rewritten from this map, so any platform missing from the map is
			// dropped from storage.
			json.put(platform.name(), creds.get(platform).getUser());
		}
		
		writeFile(json);
	}
	
	/**
	 * Get credentials from storage
	 */
	public UserCredentials getCredentials(DataPlatform platform){
		AbcJSONObject json = readFile();
		UserCredentials cred = null;
		
		if(json.has(platform.name())){
			cred = new UserCredentials(json.getAbcJSONObject(platform.name()));
		}
		
		return cred;
	}
	
	/**
	 * Store credentials into storage
	 */
	public void storeCredentials(UserCredentials user) throws CredentialStorageException {
		// This reads, changes and writes back the file, so entries for other platforms stay and an
		// entry for the same platform is replaced.
		AbcJSONObject json = readFile();
		json.put(user.getPlatform().name(), user.getUser());
		
		writeFile(json);
	}
	
	/**
	 * Clear the token from the storaged credentials.
	 * In a multi-user setup, this must be done for each user. 
	 */
	public void clearToken() throws CredentialStorageException {
		// Every stored platform is loaded, changed and written back together, so no entry is lost
		// when the file is rewritten.
		Map<DataPlatform, UserCredentials> creds = getCredentialsMap();
		
		// clear token
		for(UserCredentials credentials : creds.values()) {
			credentials.setSecurityToken("");
		}
		
		// store modified map
		storeCredentialsMap(creds);
	}
	
	/**
	 * Clear the token and password from the storaged credentials.
	 * In a multi-user setup, this must be done for each user. 
	 */
	public void clearTokenAndPass() throws CredentialStorageException {
		Map<DataPlatform, UserCredentials> creds = getCredentialsMap();
		
		// clear token and password
		for(UserCredentials cred : creds.values()) {
			cred.setSecurityToken("");
			cred.setPassword("");
		}
		
		// store modified map
		storeCredentialsMap(creds);
	}
	
	/**
	 * Write a JSON object to the storage location
	 */
	private void writeFile(AbcJSONObject json) throws CredentialStorageException {
		OutputStreamWriter out = null;
		try {
			// MODE_PRIVATE replaces any existing file and keeps it private to the app. A failure
			// comes back as an unchecked CredentialStorageException.
			out = new OutputStreamWriter(ctx.openFileOutput(PREFS_NAME, Context.MODE_PRIVATE));
			out.write(json.toString());
		} catch(IOException e){
			throw new CredentialStorageException("Unable to store local credentials", e);
		} finally {
			// If openFileOutput failed, out is still null; the exception from close is swallowed
			// either way.
			try{out.close();} catch(Exception e){}
		}
	}
	
	/**
	 * Read a JSON object from the storage location
	 */
	private AbcJSONObject readFile(){
		AbcJSONObject obj = new AbcJSONObject();
		BufferedReader buffreader = null;
		
		try {
			// readLine drops line breaks and the lines are joined directly. For JSON this is
			// harmless, since line breaks between tokens are only whitespace.
			buffreader = new BufferedReader(new InputStreamReader(ctx.openFileInput(PREFS_NAME)), 500);
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = buffreader.readLine()) != null) {
                    buffer.append(line);
            }
            
            // If the file is missing or this parse fails, obj stays the empty object created
            // above.
            obj = new AbcJSONObject(buffer.toString());
            
            // backwards compatibility
            if(obj.has("username")){
            	Log.w("ABC", "Migrating the single-user storage to multi-user storage.");
            	obj = new AbcJSONObject();
            }
            
		} catch(Exception e){
			// keep whatever has been read so far
		} finally{
			// buffreader is null when the file could not be opened; the exception from close is
			// swallowed.
			try{buffreader.close();} catch(Exception e){}
		}
		
		return obj;
	}
}
