/*
 * Holds one shared data access object per data kind (work orders, service events, geo, pay,
 * options, users, images) in static fields, which callers read through the get...Dao methods. Each
 * field is filled once, when the class is first loaded. The SQLite kinds get a fresh instance from
 * their get...SQLiteDao method, and images get the filesystem DAO's shared instance. The set...Dao
 * methods swap the shared object, so every later get call returns the replacement. All but the
 * image setter are package-private, so only code in this package can swap those.
 */
package com.dalvemex.apps.mobile.android.persist;

import com.dalvemex.apps.mobile.android.event.photo.ImageDao;
import com.dalvemex.apps.mobile.android.event.photo.ImageFilesystemDao;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventDaoIF;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventSQLiteDao;
import com.dalvemex.apps.mobile.android.geo.GeoDaoIF;
import com.dalvemex.apps.mobile.android.geo.GeoSQLiteDao;
import com.dalvemex.apps.mobile.android.json.OptionsDaoIF;
import com.dalvemex.apps.mobile.android.json.OptionsSQLiteDao;
import com.dalvemex.apps.mobile.android.login.UserDaoIF;
import com.dalvemex.apps.mobile.android.login.UserSQLiteDao;
import com.dalvemex.apps.mobile.android.pay.PayDaoIF;
import com.dalvemex.apps.mobile.android.pay.PaySQLiteDao;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDaoIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSQLiteDao;

/**
 * Generates data access objects.
 */

public class DaoFactory {

	/**
	 * Evaluated once at class load and changed afterward only through setDefaultWorkOrderDao.
	 */
	protected static WorkOrderDaoIF WORK_ORDER_DAO_DEFAULT = getWorkOrderSQLiteDao();
	public static WorkOrderDaoIF getWorkOrderDao() {
		return WORK_ORDER_DAO_DEFAULT;
	}
	/**
	 * Builds a new instance on every call, unlike getWorkOrderDao, which hands back the one shared
	 * object.
	 */
	public static WorkOrderDaoIF getWorkOrderSQLiteDao() {
		return new WorkOrderSQLiteDao();
	}
	
	/**
	 * Takes effect for every later getWorkOrderDao call, while callers that already hold the
	 * earlier object keep using it.
	 */
	static void setDefaultWorkOrderDao(WorkOrderDaoIF workOrderDao) {
		WORK_ORDER_DAO_DEFAULT = workOrderDao;
	}

	
 	protected static ServiceEventDaoIF SERVICE_EVENT_DAO_DEFAULT = getServiceEventSQLiteDao();
 	public static ServiceEventDaoIF getServiceEventDao() {
 		return SERVICE_EVENT_DAO_DEFAULT;
 	}
	public static ServiceEventDaoIF getServiceEventSQLiteDao() {
 		return new ServiceEventSQLiteDao();
 	}
 	
 	/**
 	 * Replaces the shared service event DAO.
 	 */
 	static void setDefaultServiceEventDao(ServiceEventDaoIF serviceEventDao) {
 		SERVICE_EVENT_DAO_DEFAULT = serviceEventDao;
 	}
 	
 	
  	protected static GeoDaoIF GEO_DAO_DEFAULT = getGeoSQLiteDao();
 	public static GeoDaoIF getGeoDao() {
 		return GEO_DAO_DEFAULT;
 	}
	public static GeoDaoIF getGeoSQLiteDao() {
 		return new GeoSQLiteDao();
 	}
 	
 	static void setDefaultGeoDao(GeoDaoIF geoDao) {
 		GEO_DAO_DEFAULT = geoDao;
 	}
 	
 	
	protected static PayDaoIF PAY_DAO_DEFAULT = getPaySQLiteDao();
 	public static PayDaoIF getPayDao() {
 		return PAY_DAO_DEFAULT;
 	}
	public static PayDaoIF getPaySQLiteDao() {
 		return new PaySQLiteDao();
 	}
 	
 	static void setDefaultPayDao(PayDaoIF payDao) {
 		PAY_DAO_DEFAULT = payDao;
 	}
	
 	
 	protected static OptionsDaoIF OPTIONS_DAO_DEFAULT = getOptionsSQLiteDao();
	public static OptionsDaoIF getOptionsDao() {
 		return OPTIONS_DAO_DEFAULT;
 	}
	public static OptionsDaoIF getOptionsSQLiteDao() {
 		return new OptionsSQLiteDao();
 	}
 	
 	static void setDefaultOptionsDao(OptionsDaoIF optionsDao) {
 		OPTIONS_DAO_DEFAULT = optionsDao;
 	}
 	
 	
 	protected static UserDaoIF USER_DAO_DEFAULT = getUserSQLiteDao();
	public static UserDaoIF getUserDao() {
 		return USER_DAO_DEFAULT;
 	}
	public static UserDaoIF getUserSQLiteDao() {
 		return new UserSQLiteDao();
 	}
 	
 	static void setDefaultUserDao(UserDaoIF userDao) {
 		USER_DAO_DEFAULT = userDao;
 	}
 	
 	
 	/**
 	 * Unlike the other defaults, this one comes from ImageFilesystemDao's own shared instance
 	 * rather than from a newly built object.
 	 */
 	protected static ImageDao IMAGE_DAO_DEFAULT = getImageFilesystemDao();
	public static ImageDao getImageDao() {
 		return IMAGE_DAO_DEFAULT;
 	}
 	/**
 	 * Public, unlike the other setters, so code outside this package can also replace the image
 	 * DAO.
 	 */
 	public static void setDefaultImageDao(ImageDao imageDao) {
 		IMAGE_DAO_DEFAULT = imageDao;
 	}
 	static ImageDao getImageFilesystemDao() {
 		return ImageFilesystemDao.sharedInstance();
 	}
 	

}
