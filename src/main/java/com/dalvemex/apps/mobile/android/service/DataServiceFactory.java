/*
 * Holds a shared default data service and also hands out new instances of each concrete service
 * type.
 */
package com.dalvemex.apps.mobile.android.service;

public class DataServiceFactory
{
	/**
	 * This is set once at class load to a broker service, and each later setDefaultDataService
	 * call changes what every getDataService caller receives.
	 */
	protected static DataServiceIF DATA_SERVICE_DEFAULT = 
		getBrokerDataService();
	
	public static DataServiceIF getDataService()
	{
		return DATA_SERVICE_DEFAULT;
	}
	
	/**
	 * Unlike getDataService, this and the other typed getters return a new instance on each call.
	 */
	public static DataServiceIF getRestDataService()
	{
		return new RestDataService();
	}
	
	public static DataServiceIF getLocalDataService()
	{
		return new LocalDataService();
	}
	
	public static DataServiceIF getBrokerDataService()
	{
		return new BrokerDataService();
	}
	
	public static DataServiceIF getStubDataService()
	{
		return new StubDataService();
	}
	
	public static void setDefaultDataService(DataServiceIF dataService)
	{
		DataServiceFactory.DATA_SERVICE_DEFAULT = dataService;
	}
}
