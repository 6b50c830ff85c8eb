/*
 * Stores one attempt event marked with a network error and reads it back from the unsubmitted
 * queue. The check is that the event type and the request-review flag survive the round trip
 * through SQLite.
 */
package com.dalvemex.apps.mobile.android.event.service;

import static org.junit.Assert.assertEquals;

import com.dalvemex.apps.mobile.android.AppTestSupport;
import com.dalvemex.apps.mobile.android.MainActivity;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import org.junit.Test;

/**
 * The offline queue as SyncManager reads it back from SQLite (after the app restarts, say).
 */
public class ServiceEventSQLiteDaoTest extends AppTestSupport {

	@Test
	public void aQueuedEventReadBackKeepsItsRequestForReview() throws Exception {
		MainActivity main = loginToMainMenu();
		UserCredentials credentials = new CredentialDao(main).getCredentials(DataPlatform.BORABORA);
		ServiceEvent event = new ServiceEvent();
		event.setEventType("attempt");
		// The event gets the error type of an offline submit; get(0) below expects it to be the
		// only queued event for these credentials.
		event.setErrorType(AsyncErrorType.NETWORK_UNAVAILABLE);
		event.setRequestReview(true);
		DaoFactory.getServiceEventDao().storeServiceEvent(main, credentials, event);

		ServiceEvent queued = DaoFactory.getServiceEventDao().retrieveUnsubmittedServiceEvents(main, credentials).get(0);
		assertEquals("attempt", queued.getEventType());
		assertEquals(Boolean.TRUE, queued.getRequestReview());
	}
}
