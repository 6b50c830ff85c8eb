/*
 * Holds the settings for one REST call, which RestRequestDelegate reads to build the URL, headers,
 * body and timeouts. The request base and credentials are read when the delegate is constructed.
 * The other fields are read later, when the call runs on its worker thread. Fields are plain
 * mutable values with no checks.
 */
package com.dalvemex.apps.mobile.android.rest;

import android.util.Log;

import com.dalvemex.apps.mobile.android.login.UserCredentials;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class RestRequest
{
	public static final String REST_REQUEST_CLIENT_VERSION_DEFAULT = "0.0";
	public static final int REST_REQUEST_VERSION_DEFAULT = 1;
	public static final String ENCODING = "UTF-8";
	public static final String JSON = "application/json";
	public static final int REST_REQUEST_CONNECTION_TIMEOUT_DEFAULT = 10000;
	public static final int REST_REQUEST_SOCKET_TIMEOUT_DEFAULT = 60000;

    /**
     * Prefix of every URL; the object path is appended directly after it with no separator, so any
     * slash between them must be part of one of the two strings.
     */
    private String requestBase;
    private int version = REST_REQUEST_VERSION_DEFAULT;
    private String clientVersion = REST_REQUEST_CLIENT_VERSION_DEFAULT;
	private RestAction action;
	private String objectPath;
	private boolean array;
	/**
	 * The RestRequestDelegate constructor reads this without a null check to get the upgrade URL,
	 * so it must be set before a delegate is built; it also becomes the Authorization header.
	 */
	private UserCredentials credentials;
	/**
	 * Only PUT and POST carry a body, so a payload set on a GET or DELETE request is never sent.
	 */
	private HttpEntity payload;
	/**
	 * Printed before the mapped result in the delegate's debug log.
	 */
	private String jsonObjectLabel;
	protected int connectionTimeout = REST_REQUEST_CONNECTION_TIMEOUT_DEFAULT;
	protected int socketTimeout = REST_REQUEST_CONNECTION_TIMEOUT_DEFAULT;
	
	/**
	 * Value of the Accept header; setting it to null leaves the header out.
	 */
	protected String accept = JSON;

	/**
	 * The argument replaces the "0.0" default and is sent as the client version header.
	 */
	public RestRequest(String clientVersion)
	{
	
        this.clientVersion = clientVersion;
	}
	
	public String getClientVersion()
	{

	    return this.clientVersion;
	}
	
	public int getVersion()
	{
	
	    return this.version;
	}

	public void setVersion(int version)
	{
		
	    this.version = version;
	}

    public String getRequestBase() {
        return requestBase;
    }

    public void setRequestBase(String requestBase) {
        this.requestBase = requestBase;
    }

	public RestAction getAction()
	{

	    return action;
	}


	public void setAction(RestAction action)
	{

	    this.action = action;
	}


	public boolean isArray()
	{

	    return array;
	}


	public void setArray(boolean array)
	{

	    this.array = array;
	}


	public String getJsonObjectLabel()
	{

	    return jsonObjectLabel;
	}


	public void setJsonObjectLabel(String jsonObject)
	{

	    this.jsonObjectLabel = jsonObject;
	}

	public UserCredentials getCredentials()
	{
	    return credentials;
	}

	public void setCredentials(UserCredentials credentials)
	{
	    this.credentials = credentials;
	}


	public String getObjectPath()
	{

	    return objectPath;
	}


	public void setObjectPath(String objectPath)
	{

	    this.objectPath = objectPath;
	}

    
	public HttpEntity getPayload()
	{
	    
	    return payload;
	}

	/**
	 * Set the entity that contains the payload content for the rest request.
	 * 
	 * @param payload - entity that represents the content of the rest request.
	 */
	public void setPayload(HttpEntity payload)
	{
	    
	    this.payload = payload;
	}

	/**
	 * Wraps the text in a UTF-8 JSON StringEntity; a null argument leaves any existing payload in
	 * place, so it cannot clear one.
	 */
	public void setPayload(String payload)
	{

		if (payload != null)
		{
			Log.i("ABC", "payload: " + payload);
            try
            {
                // Built with the charset so the string is encoded as UTF-8 bytes; the content type
                // set next marks the body as JSON.
                this.payload = new StringEntity(payload, ENCODING);
                ((StringEntity)this.payload).setContentType(JSON);
                ((StringEntity)this.payload).setContentEncoding(ENCODING);
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("ABC-REST", "Unsupported Encoding, using default:  " + e.getMessage());
            }

		}
	}

	/**
	 * Get the connection timeout.
	 * 
	 * @return timeout in milliseconds.
	 */
	public int getConnectionTimeout()
	{
		
		return this.connectionTimeout;
	}
	
	/**
	 * Override the default connection timeout.
	 * 
	 * @param ms timeout in milliseconds.
	 */
	public void setConnectionTimeout(int ms)
	{
		
		// Becomes the connect timeout of the HttpClient that is created for each call.
		this.connectionTimeout = ms;
	}

	/**
	 * Get the socket timeout.
	 * 
	 * @return timeout in milliseconds.
	 */
	public int getSocketTimeout()
	{
		
		return this.socketTimeout;
	}

	/**
	 * Override the default socket timeout.
	 * 
	 * @param ms timeout in milliseconds.
	 */
	public void setSocketTimeout(int ms)
	{
		
		// Becomes the socket read timeout (SO_TIMEOUT) of that same per-call HttpClient.
		this.socketTimeout = ms;
	}
	
	public String getAccept()
	{
		
		return this.accept;
	}

	public void setAccept(String accept)
	{
		
		this.accept = accept;
	}

}
