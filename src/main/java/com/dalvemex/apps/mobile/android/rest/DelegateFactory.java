package com.dalvemex.apps.mobile.android.rest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.declaration.Declaration;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.login.User;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.pay.PayItem;
import com.dalvemex.apps.mobile.android.pay.Payment;
import com.dalvemex.apps.mobile.android.rest.declaration.EventMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.DeclarationMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.JSONObjectMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.PackingListMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.PayItemMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.PaymentMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.ServiceEventResultMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.ServiceEventsResultMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.UserMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.WorkOrderDetailMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.WorkOrderEventMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.WorkOrderEventPhotoMapper;
import com.dalvemex.apps.mobile.android.rest.mapper.WorkOrderSummaryMapper;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.sync.PackingList;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * A static access class for method one that creates and accesses an async REST request.
 */
public class DelegateFactory {

	// Photo stream parts.
	public static final String PHOTO_TYPE = "image/jpeg";
	/**
	 * These part names and the JPEG type go into every photo upload's multipart body, so changing
	 * them changes what the service receives.
	 */
	public static final String PHOTO_KEY = "photo";
	public static final String EVENT_KEY = "event";

	// Platforms.
	private static String PLATFORM_LABEL = "android";

	/**
	 * Retrieves the version label for this build. This is a combination of the platform and the version name.
	 * 
	 * @param ctx
	 *   the {@link Context} invoking this call
	 * @return
	 */
	private static String getVersion(final Context ctx) {
		// This fallback is used when the package lookup fails and gives "android+0.0". Otherwise,
		// a versionName of 2.3.1 yields "android+2.3.1".
		String version = "0.0";
		try {
			final PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			version = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {}
		final StringBuilder builder = new StringBuilder(PLATFORM_LABEL);
		builder.append("+");
		builder.append(version);
		return builder.toString();
	}

	/**
	 * Issue a request to get work orders
	 * 
	 * @param ctx
	 *   the {@link Context} invoking this call
	 * @param handler
	 *   the handler that will process the result
	 * @param cred
	 *   the user credentials for requesting work orders
	 * @return
	 *   the appropriate delegate
	 */
	public static RestRequestDelegate<List<WorkOrderSummary>> getWorkordersDelegate(final Context ctx, final AsyncHandler<Result<List<WorkOrderSummary>>> handler, final UserCredentials cred) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		// getBase runs first and throws IllegalArgumentException for a platform without a service
		// URL, so no delegate is built in that case.
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		request.setCredentials(cred);
		request.setJsonObjectLabel("workorders");
		// The array flag pairs with the List result type. Every method here returning a List
		// delegate sets it true, and single-object ones set it false.
		request.setArray(true);
		request.setObjectPath("workorders");
		request.setAction(RestAction.GET);
		request.setVersion(1);
		// 180000 ms is three minutes. Methods that do not set a timeout keep the RestRequest
		// default.
		request.setSocketTimeout(180000);

		// Return the delegate.
		final RestRequestDelegate<List<WorkOrderSummary>> delegate = new RestRequestDelegate<List<WorkOrderSummary>>(ctx, handler, request, new WorkOrderSummaryMapper());
		return delegate;
	}

	/**
	 * Issue a request to get one work order by its work order ID.
	 * 
	 * @param ctx
	 *   the {@link Context} invoking this call
	 * @param handler
	 *   the handler that will process the result
	 * @param cred
	 *   the user credentials for requesting work orders
	 * @param woid
	 * 		the work order to get
	 * @return
	 *   the appropriate delegate
	 */
	public static RestRequestDelegate<WorkOrderDetail> getWorkorderByIdDelegate(final Context ctx, final AsyncHandler<Result<WorkOrderDetail>> handler, final UserCredentials cred, final Integer woid) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		request.setCredentials(cred);
		request.setJsonObjectLabel("workorder");
		request.setArray(false);
		// This path uses plural "workorders/", while the events and photo paths use singular
		// "workorder/". Each must stay as the service expects. A null woid produces the segment
		// "null".
		request.setObjectPath("workorders/" + woid);
		request.setAction(RestAction.GET);
		request.setVersion(1);
		request.setSocketTimeout(180000);

		// Return the delegate.
		final RestRequestDelegate<WorkOrderDetail> delegate = new RestRequestDelegate<WorkOrderDetail>(ctx, handler, request, new WorkOrderDetailMapper());
		return delegate;
	}

	/**
	 * Issue a request to get an authenticated user.
	 * 
	 * @param ctx
	 *   the {@link Context} invoking this call
	 * @param handler
	 *   the handler that will process the result
	 * @param cred
	 *   the user credentials for requesting user data
	 * @return
	 *   the appropriate delegate
	 */
	public static RestRequestDelegate<User> getLoginDelegate(final Context ctx, final AsyncHandler<Result<User>> handler, final UserCredentials cred) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		final StringBuffer buf = new StringBuffer("user/");
		// The username and password are URL-encoded so that a character like '/' cannot split the
		// path; "a/b" becomes "a%2Fb".
		buf.append(URLEncoder.encode(cred.getUsername()));
		buf.append("/");
		buf.append(URLEncoder.encode(cred.getPassword()));
		request.setCredentials(cred);
		request.setJsonObjectLabel("user");
		request.setArray(false);
		request.setObjectPath(buf.toString());
		request.setAction(RestAction.GET);
		request.setVersion(1);

		// Return the delegate.
		final RestRequestDelegate<User> delegate = new RestRequestDelegate<User>(ctx, handler, request, new UserMapper());
		return delegate;
	}

	/**
	 * Issue a request to get an authenticated user based on an already set set of credentials.
	 * 
	 * @param ctx
	 *   the {@link Context} invoking this call
	 * @param handler
	 *   the handler that will process the result
	 * @param cred
	 *   the user credentials for requesting user data
	 * @return
	 *   the appropriate delegate
	 */
	public static RestRequestDelegate<User> getUserDelegate(final Context ctx, final AsyncHandler<Result<User>> handler, final UserCredentials cred) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		request.setCredentials(cred);
		request.setJsonObjectLabel("user");
		request.setArray(false);
		// Unlike the login call, no user data goes into the path. Only the credentials set on the
		// request identify the user.
		request.setObjectPath("user");
		request.setAction(RestAction.GET);
		request.setVersion(1);

		// Return the delegate.
		final RestRequestDelegate<User> delegate = new RestRequestDelegate<User>(ctx, handler, request, new UserMapper());
		return delegate;
	}

	/**
	 * Issue a request to get lookup data.
	 * 
	 * @param ctx
	 *   the {@link Context} invoking this call
	 * @param handler
	 *   the handler that will process the result
	 * @param cred
	 *   the user credentials for requesting options data
	 * @param type
	 *   the data to return (i.e., types, sites, etc.)
	 * @return
	 *   the appropriate delegate
	 */
	public static RestRequestDelegate<AbcJSONObject> getOptionsDelegate(final Context ctx, final AsyncHandler<Result<AbcJSONObject>> handler, final UserCredentials cred, final String type) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		final StringBuffer buf = new StringBuffer("options/");
		// The type is URL-encoded into a single segment, so "sites" yields "options/sites".
		buf.append(URLEncoder.encode(type));
		request.setCredentials(cred);
		request.setJsonObjectLabel("options");
		request.setArray(false);
		request.setObjectPath(buf.toString());
		request.setAction(RestAction.GET);
		request.setVersion(1);

		// Return the delegate.
		final RestRequestDelegate<AbcJSONObject> delegate = new RestRequestDelegate<AbcJSONObject>(ctx, handler, request, new JSONObjectMapper());
		return delegate;
	}

	/**
	 * Issue a request to create a service event.
	 * 
	 * @param ctx
	 *   the {@link Context} invoking this call
	 * @param handler
	 *   the handler that will process the result
	 * @param cred
	 *   the user credentials that are requesting this event
	 * @param payload
	 *   the payload for the service event
	 * @return
	 *   the appropriate delegate
	 */
	public static RestRequestDelegate<ServiceEventResult> getServiceEventDelegate(final Context ctx, final AsyncHandler<Result<ServiceEventResult>> handler, final UserCredentials cred, final String payload) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		final StringBuffer buf = new StringBuffer("event");
		request.setCredentials(cred);
		// No JSON label is set. The payload string is sent as given in a PUT to "event", and
		// ServiceEventResultMapper reads the reply.
		request.setObjectPath(buf.toString());
		request.setAction(RestAction.PUT);
		request.setPayload(payload);
		request.setVersion(1);

		// Return the delegate.
		final RestRequestDelegate<ServiceEventResult> delegate = new RestRequestDelegate<ServiceEventResult>(ctx, handler, request, new ServiceEventResultMapper());
		return delegate;
	}

	/**
	 * Issue a request to create a service event accompanied by a photo.
	 * 
	 * @param ctx
	 *     the {@link Context} invoking this call
	 * @param handler
	 *     the handler that will process the result
	 * @param cred
	 *     the user credentials that are requesting this event
	 * @param event
	 *     the payload for the service event
	 * @param path
	 * 		the path to the photo to be uploaded
	 * @return
	 *     the appropriate delegate
	 */
	public static RestRequestDelegate<ServiceEventResult> getServicePhotoEventDelegate(final Context ctx, final AsyncHandler<Result<ServiceEventResult>> handler, final UserCredentials cred, final String event, final String path) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		final StringBuffer buf = new StringBuffer("event/photo");
		request.setCredentials(cred);
		request.setObjectPath(buf.toString());
		// The photo variant is a POST to "event/photo", while the plain event is a PUT to "event".
		request.setAction(RestAction.POST);
		// BROWSER_COMPATIBLE multipart mode is used. The event JSON goes in a UTF-8 text part
		// named "event", and the file at path goes in a part named "photo" typed image/jpeg.
		final MultipartEntity payload = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		request.setPayload(payload);
		try {
			Log.i("ABC", "payload: " + event);
			payload.addPart(EVENT_KEY, new StringBody(event, "application/json", Charset.forName("UTF-8")));
			payload.addPart(PHOTO_KEY, new FileBody(new File(path), PHOTO_TYPE));
		}
		catch (UnsupportedEncodingException uee) {
			Log.e("ABC-REST", "Error occurred adding the event: " + uee.getMessage());
		}
		catch (IOException ioe) {
			Log.e("ABC-REST", "Error occurred adding the photo: " + ioe.getMessage());
		}
		request.setVersion(1);
		request.setSocketTimeout(180000);

		// Return the delegate.
		final RestRequestDelegate<ServiceEventResult> delegate = new RestRequestDelegate<ServiceEventResult>(ctx, handler, request, new ServiceEventResultMapper());
		return delegate;
	}

	/**
	 * Issue a request to GET a work order event for a photo.
	 * 
	 * @param ctx
	 *     the {@link Context} invoking this call
	 * @param handler
	 *     the handler that will process the result
	 * @param cred
	 *     the user credentials that are requesting this event
	 * @param event
	 *     the event to which the photo belongs
	 * @return
	 *     the appropriate delegate
	 */
	public static RestRequestDelegate<String> getWorkOrderEventPhotoDelegate(final Context ctx, final AsyncHandler<Result<String>> handler, final UserCredentials cred, final WorkOrderEvent event) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		request.setCredentials(cred);
		final StringBuffer buf = new StringBuffer("workorder/");
		// The path is built as "workorder/{workOrderId}/event/{eventId}/photo", so ids 12 and 5
		// give "workorder/12/event/5/photo".
		buf.append(event.getWorkOrderId());
		buf.append("/event/");
		buf.append(event.getEventId());
		buf.append("/photo");
		request.setObjectPath(buf.toString());
		request.setAction(RestAction.GET);
		request.setVersion(1);
		request.setSocketTimeout(180000);
		// No JSON label is set and Accept is cleared. The reply goes to WorkOrderEventPhotoMapper,
		// which is given the event the photo belongs to.
		request.setAccept(null);

		// Return the delegate.
		final RestRequestDelegate<String> delegate = new RestRequestDelegate<String>(ctx, handler, request, new WorkOrderEventPhotoMapper(event));
		return delegate;
	}

	/**
	 * Issue a request to create multiple service events.
	 * 
	 * @param ctx
	 *   the {@link Context} invoking this call
	 * @param handler
	 *   the handler that will process the result
	 * @param cred
	 *   the user credentials that are requesting this event
	 * @param payload
	 *   the payload for the service events
	 * @return
	 *   the appropriate delegate
	 */
	public static RestRequestDelegate<List<ServiceEventResult>> getServiceEventsDelegate(final Context ctx, final AsyncHandler<Result<List<ServiceEventResult>>> handler, final UserCredentials cred, final String payload) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		final StringBuffer buf = new StringBuffer("events");
		request.setCredentials(cred);
		request.setObjectPath(buf.toString());
		request.setAction(RestAction.PUT);
		request.setPayload(payload);
		request.setVersion(1);
		// The array flag matches the List result of ServiceEventsResultMapper; one payload string
		// carries several events.
		request.setArray(true);

		// Return the delegate.
		final RestRequestDelegate<List<ServiceEventResult>> delegate = new RestRequestDelegate<List<ServiceEventResult>>(ctx, handler, request, new ServiceEventsResultMapper());
		return delegate;
	}

	/**
	 * Issue a request to get the list of events for a specified work order.
	 * 
	 * @param ctx
	 *   the {@link Context} invoking this call
	 * @param handler
	 *   the handler that will process the result
	 * @param cred
	 *   the user credentials that are requesting this event
	 * @param woid
	 *   the work order ID (NOT the work order number) for which to get the events
	 * @return
	 *   the appropriate delegate
	 */
	public static RestRequestDelegate<List<WorkOrderEvent>> getWorkOrderEventsDelegate(final Context ctx, final AsyncHandler<Result<List<WorkOrderEvent>>> handler, final UserCredentials cred, final Integer woid) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		final StringBuffer buf = new StringBuffer("workorder/");
		// woid is the work order ID, not the work order number, so 12 gives "workorder/12/events".
		buf.append(woid);
		buf.append("/events");
		request.setCredentials(cred);
		request.setJsonObjectLabel("events");
		request.setArray(true);
		request.setObjectPath(buf.toString());
		request.setAction(RestAction.GET);
		request.setVersion(1);

		// Return the delegate.
		final RestRequestDelegate<List<WorkOrderEvent>> delegate = new RestRequestDelegate<List<WorkOrderEvent>>(ctx, handler, request, new WorkOrderEventMapper());
		return delegate;
	}

	/**
	 * Issue a request to build the content of a delivery declaration.
	 * 
	 * @param ctx
	 *   the {@link Context} invoking this call
	 * @param handler
	 *   the handler that will process the result
	 * @param cred
	 *     the user credentials that are requesting this buil
	 * @param event
	 *   the {@link ServiceEvent} that this declaration will service
	 * @return
	 *   the appropriate delegate
	 */
	public static RestRequestDelegate<Declaration> getDeclarationBuilderDelegate(final Context ctx, final AsyncHandler<Result<Declaration>> handler, final UserCredentials cred, final ServiceEvent event) {

		// Build the object path.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		final StringBuffer buf = new StringBuffer("declaration");

		// Build the payload.
		final EventMapper mapper = new EventMapper(event);
		// The event is turned into JSON by EventMapper and sent as its string form in the PUT.
		AbcJSONObject jobj = mapper.mapEvent();

		// Build the request.
		request.setCredentials(cred);
		request.setObjectPath(buf.toString());
		request.setAction(RestAction.PUT);
		request.setJsonObjectLabel("declaration");
		request.setVersion(1);
		request.setArray(false);
		request.setPayload(jobj.toString());

		// Return the delegate.
		final RestRequestDelegate<Declaration> delegate = new RestRequestDelegate<Declaration>(ctx, handler, request, new DeclarationMapper());
		return delegate;
	}

	/**
	 * Issue a request to retrieve a packing list.
	 * 
	 * @param ctx
	 * 	the {@link Context} invoking this call
	 * @param handler
	 * 	the handler that will process the result
	 * @param cred
	 * 	the {@link UserCredentials} that are requesting this packing list
	 * @return
	 * 	the appropriate delegate
	 */
	public static RestRequestDelegate<PackingList> getPackingListDelegate(final Context ctx, final AsyncHandler<Result<PackingList>> handler, final UserCredentials cred) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		request.setCredentials(cred);
		// The trailing slash is part of the path exactly as sent.
		request.setObjectPath("packinglist/");
		request.setAction(RestAction.GET);
		request.setVersion(1);
		request.setArray(false);
		request.setSocketTimeout(180000);

		// Return the delegate.
		final RestRequestDelegate<PackingList> delegate = new RestRequestDelegate<PackingList>(ctx, handler, request, new PackingListMapper());
		return delegate;
	}

	/**
	 * Issue a request to get all work orders that are specifically directed to a technician relevant to the model, type, and device for that technician.
	 * 
	 * @param ctx
	 * 	the {@link Context} invoking this call
	 * @param handler
	 * 	the handler that will process the result
	 * @param cred
	 * 	the {@link UserCredentials} for the technician
	 * @return
	 * 	the appropriate delegate
	 */
	public static RestRequestDelegate<List<WorkOrderEvent>> getDirectedWorkDelegate(final Context ctx, final AsyncHandler<Result<List<WorkOrderEvent>>> handler, final UserCredentials cred) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		request.setCredentials(cred);
		request.setJsonObjectLabel("directedwork");
		request.setArray(true);
		// The result uses the same WorkOrderEventMapper as the per-order events call, so both
		// replies must share one event shape.
		request.setObjectPath("directedwork");
		request.setAction(RestAction.GET);
		request.setVersion(1);
		request.setSocketTimeout(180000);

		// Return the delegate.
		final RestRequestDelegate<List<WorkOrderEvent>> delegate = new RestRequestDelegate<List<WorkOrderEvent>>(ctx, handler, request, new WorkOrderEventMapper());
		return delegate;
	}

	/**
	 * Get a delegate to get {@link PayItem} instances from a given type.
	 * 
	 * @param ctx
	 * 	The {@link Context} that is making this call
	 * @param handler
	 * 	the {@link AsyncHandler} that will consume a list of PayItem objects on success
	 * @param cred
	 * 	the {@link UserCredentials} of the technician making this request
	 * @param type
	 * 	the type by which the pay item list is sought
	 * @return
	 * 	the constructed delegate
	 */
	public static RestRequestDelegate<List<PayItem>> getPayItemsDelegate(final Context ctx, final AsyncHandler<Result<List<PayItem>>> handler, final UserCredentials cred, final String type) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		request.setCredentials(cred);
		request.setJsonObjectLabel("payitems");
		request.setArray(true);
		// The type goes into the path without URL encoding, so it must be a single plain path
		// segment.
		request.setObjectPath(String.format("payitems/%s", type));
		request.setAction(RestAction.GET);
		request.setVersion(1);
		request.setSocketTimeout(180000);

		// Return the delegate.
		final RestRequestDelegate<List<PayItem>> delegate = new RestRequestDelegate<List<PayItem>>(ctx, handler, request, new PayItemMapper());
		return delegate;
	}

	/**
	 * Get a delegate that gets pay items for a payment.
	 * 
	 * @param ctx
	 * 	The {@link Context} that is making this call
	 * @param handler
	 * 	the {@link AsyncHandler} that will consume a list of PayItem objects on success
	 * @param cred
	 * 	the {@link UserCredentials} of the technician making this request
	 * @param pid
	 * 	the id of the Payment for which the pay items are to be retrieved
	 * @return
	 * 	the constructed delegate
	 */
	public static RestRequestDelegate<List<PayItem>> getPayItemsDelegate(final Context ctx, final AsyncHandler<Result<List<PayItem>>> handler, final UserCredentials cred, final Integer pid) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		request.setCredentials(cred);
		request.setJsonObjectLabel("payitems");
		request.setArray(true);
		// %d formats the Integer pid, so 7 gives "payment/7/payitems". This overload differs from
		// the String one only by the last parameter type, and the argument's static type chooses
		// between them.
		request.setObjectPath(String.format("payment/%d/payitems", pid));
		request.setAction(RestAction.GET);
		request.setVersion(1);
		request.setSocketTimeout(180000);

		// Return the delegate.
		final RestRequestDelegate<List<PayItem>> delegate = new RestRequestDelegate<List<PayItem>>(ctx, handler, request, new PayItemMapper());
		return delegate;
	}

	/**
	 * Get a delegate to retrieve the available payments for the user making the call
	 * 
	 * @param ctx
	 * 	The {@link Context} that is making this call
	 * @param handler
	 * 	the {@link AsyncHandler} that will consume a list of Payment instances on success
	 * @param cred
	 * 	the {@link UserCredentials} of the technician making this request
	 * @param type
	 * 	the type by which the payment list is sought
	 * @return
	 * 	the constructed delegate
	 */
	public static RestRequestDelegate<List<Payment>> getPaymentsDelegate(final Context ctx, final AsyncHandler<Result<List<Payment>>> handler, final UserCredentials cred, final String type) {

		// Build the request.
		final RestRequest request = new RestRequest(getVersion(ctx));
		request.setRequestBase(getBase(ctx, cred.getPlatform()));
		request.setCredentials(cred);
		request.setJsonObjectLabel("payments");
		request.setArray(true);
		// As with the pay item lookup, the type goes into the path without URL encoding.
		request.setObjectPath(String.format("payments/%s", type));
		request.setAction(RestAction.GET);
		request.setVersion(1);
		request.setSocketTimeout(180000);

		// Return the delegate.
		final RestRequestDelegate<List<Payment>> delegate = new RestRequestDelegate<List<Payment>>(ctx, handler, request, new PaymentMapper());
		return delegate;
	}

	/**
	 * Determine the base for the given {@link DataPlatform} that was provided.
	 * 
	 * @param ctx
	 * 	the {@link Context} invoking this call
	 * @param platform
	 * 	the {@link DataPlatform} for which the base is sought
	 * @return
	 * 	the base value for this URL
	 */
	private static String getBase(final Context ctx, final DataPlatform platform) {
		final String base = platform.getServiceUrl(ctx);
		// A platform with no service URL fails here. The error is logged and then thrown, so the
		// caller never receives a request without a base.
		if(base == null) {
			final String msg = "Data platform " + platform + " is not supported.";
			Log.e("ABC", msg);
			throw new IllegalArgumentException(msg);
		}
		return base;
	}
}
