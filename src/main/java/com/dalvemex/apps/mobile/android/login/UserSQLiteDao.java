/*
 * Persists users together with their registrations and metrics in SQLite, scoped by the caller's
 * credentials. Storing a user first takes over the id, dates and stored password hash of a
 * matching row, writes the user row through SQLiteDaoUtil, and then syncs both child lists. In
 * each sync, every listed child is stored by its natural key (registrationId or metric name), and
 * stored children missing from the list are deleted. Retrieval queries by standardized username
 * and platform and then attaches both child lists; removal deletes the user row and then every
 * stored child.
 */
package com.dalvemex.apps.mobile.android.login;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvemex.apps.mobile.android.persist.DatabaseFactory;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;
import com.dalvemex.apps.mobile.android.persist.SQLiteDaoUtil;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every read, write and delete goes through the credentials given, and children are found through
 * those credentials rather than through the user's id.
 */
public class UserSQLiteDao implements UserDaoIF {

	@Override
	public void storeUser(Context ctx, User user) throws PersistenceException {
		// A user without a username is skipped entirely, so neither the user row nor its children
		// are written.
		if (user.getUsername() != null) {
			UserCredentials credentials = user.toUserCredentials();
			// Only a user with no id is matched against a stored row; a user that already carries
			// an id is written as it is.
			if (user.getId() == null) {
				User existingUser = this.retrieveUser(ctx, credentials);
				if (existingUser != null) {
					user.setId(existingUser.getId());
					user.setCreatedDate(existingUser.getCreatedDate());
					user.setSyncDate(existingUser.getSyncDate());
					// A user fetched with the stored credentials has no password; it keeps the stored hash.
					if (user.getPassword() == null || user.getPassword().length() == 0) {
						user.setPasswordObfuscated(existingUser.getPasswordObfuscated());
					}
				}
			}
			// The child lists are written after the user row and under the same credentials.
			SQLiteDaoUtil.storeRecord(ctx, credentials, new UserMapper(), "user", user);
			
			// The given lists become the complete set, so an empty list deletes every stored
			// registration or metric for these credentials.
			this.storeUserRegistrations(ctx, credentials, user.getRegistrations());
			this.storeUserMetrics(ctx, credentials, user.getMetrics());
		}
	}
	
	@Override
	public User retrieveUser(Context ctx, UserCredentials credentials) throws PersistenceException {
		Log.i("ABC", "Retrieving the user.");
		User user = null;
		// A null username returns null without opening the database.
		if (credentials.getUsername() != null) {
			// Uses the same standardization as removeUser, so "jdoe" and "jdoe" plus the default
			// domain find the same row.
			String username = this.standardizeUsername(credentials.getUsername());
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(ctx).getReadableDatabase();
			// With no database available, user stays null and no child lists are loaded.
			if (db != null) {
				UserMapper mapper = new UserMapper();
				ContentValuesHelper<User> helper = new ContentValuesHelper<User>();
				String[] columns = helper.getColumns(mapper);
				// SQLite's LIKE ignores ASCII case, so the username matches regardless of letter
				// case; the platform is compared by its enum name.
				Cursor cursor = db.query(mapper.getTableName(), columns, "username like ? and platform = ?", new String[] { username, credentials.getPlatform().name() }, null, null, null);
				Log.i("ABC", cursor.getCount() + " user retrieved.");
				// If several rows match, each assignment overwrites the previous one and the last
				// row is returned.
				for (Iterator<User> i = helper.getIterator(mapper, cursor); i.hasNext();) {
					user = i.next();
				}
			}
			// Child lists are attached only when a row was found.
			if (user != null) {
				user.setRegistrations(this.retrieveUserRegistrations(ctx, credentials));
				user.setMetrics(this.retrieveUserMetrics(ctx, credentials));
			}
		}
		return user;
	}

	@Override
	public void removeUser(Context ctx, UserCredentials credentials) throws PersistenceException {
		Log.i("ABC", "Removing the user.");
		if (credentials.getUsername() != null) {
			String username = this.standardizeUsername(credentials.getUsername());
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(ctx).getWritableDatabase();
			try {
				UserMapper mapper = new UserMapper();
				// The child removal below looks up children by credentials rather than through the
				// deleted row, so it still finds them after this delete.
				int rows = db.delete(mapper.getTableName(), "username like ? and platform = ?", new String[] { username, credentials.getPlatform().name() });
				Log.i("ABC", rows + " user deleted.");

				// Clear out registrations associated with user.
				this.removeUserRegistrations(ctx, credentials, this.retrieveUserRegistrations(ctx, credentials));
				// Clear out metrics associated with user.
				this.removeUserMetrics(ctx, credentials, this.retrieveUserMetrics(ctx, credentials));
			} catch (SQLException e) {
				Log.w("ABC", "Problem occurred deleting user: " + e.getMessage());
				// Only SQLException is wrapped here; PersistenceException from the child removals
				// passes through unchanged.
				throw new PersistenceException(e);
			}
		}
	}
	
	// Appends the default domain to usernames given without one.
	private String standardizeUsername(String username) {
		// A null name, or one that already contains "@", is returned unchanged; any other name,
		// such as "jdoe", gets the default domain appended.
		return username != null && !username.contains("@") ? username + "@firm.example" : username;
	}

	@Override
	public void storeUserRegistrations(Context ctx, UserCredentials credentials, List<UserRegistration> userRegistrations) throws PersistenceException {
		// -- Store registrations.
		for (Iterator<UserRegistration> i = userRegistrations.iterator(); i.hasNext();) {
			UserRegistration userRegistration = i.next();
			// Each registration is stored first, so one without an id picks up the id of its
			// stored match.
			this.storeUserRegistration(ctx, credentials, userRegistration);
		}
		
		// Clean up deleted registrations.
		List<UserRegistration> existing = this.retrieveUserRegistrations(ctx, credentials);
		// Leaves the stored registrations that are absent from the given list. List.remove drops
		// one element equal to each given registration, so stored {1,2,3} and given {1,3} leave
		// {2}, which is then deleted.
		for (Iterator<UserRegistration> i = userRegistrations.iterator(); i.hasNext();) {
			UserRegistration newUserRegistration = i.next();
			existing.remove(newUserRegistration);
		}
		this.removeUserRegistrations(ctx, credentials, existing);
	}

	@Override
	public void storeUserRegistration(Context ctx, UserCredentials credentials, UserRegistration registration) throws PersistenceException {
		// -- Check the registration to see if it already exists.
		if (registration.getId() == null && registration.getRegistrationId() != null) {
			// Looking up by registrationId lets an incoming registration without a local id reuse
			// the stored row's id and keep its original created date.
			UserRegistration existingRegistration = this.retrieveUserRegistrationByRegistrationId(ctx, credentials, registration.getRegistrationId());
			if (existingRegistration != null) {
				registration.setId(existingRegistration.getId());
				registration.setCreatedDate(existingRegistration.getCreatedDate());
			}
		}
		SQLiteDaoUtil.storeRecord(ctx, credentials, new UserRegistrationMapper(), "registration", registration);
	}
	
	@Override
	public List<UserRegistration> retrieveUserRegistrations(Context ctx, UserCredentials credentials) throws PersistenceException {
		List<UserRegistration> l = new ArrayList<UserRegistration>();
		// Copies everything the iterator yields into a new mutable list, which
		// storeUserRegistrations then trims.
		for (Iterator<UserRegistration> i = SQLiteDaoUtil.retrieveRecords(ctx, credentials, new UserRegistrationMapper(), "registration", null, null); i.hasNext();) {
			l.add(i.next());
		}
		return l;
	}

	@Override
	public UserRegistration retrieveUserRegistrationByRegistrationId(Context ctx, UserCredentials credentials, Integer registrationId) throws PersistenceException {
		return SQLiteDaoUtil.retrieveRecord(ctx, credentials, new UserRegistrationMapper(), "registration", "registrationId", registrationId);
	}

	@Override
	public void removeUserRegistrations(Context ctx, UserCredentials credentials, List<UserRegistration> registrations) throws PersistenceException {
		for (Iterator<UserRegistration> i = registrations.iterator(); i.hasNext();) {
			UserRegistration registration = i.next();
			// Removal is by registrationId, not by local id.
			this.removeUserRegistrationByRegistrationId(ctx, credentials, registration.getRegistrationId());
		}
	}

	@Override
	public void removeUserRegistrationByRegistrationId(Context ctx, UserCredentials credentials, Integer registrationId) throws PersistenceException {
		SQLiteDaoUtil.removeRecords(ctx, credentials, new UserRegistrationMapper(), "registration", "registrationId", registrationId);
	}

	@Override
	public void storeUserMetrics(Context ctx, UserCredentials credentials, List<UserMetric> userMetrics) throws PersistenceException {
		for (Iterator<UserMetric> i = userMetrics.iterator(); i.hasNext();) {
			UserMetric userMetric = i.next();
			// Stored first so that metrics without an id take the id of a stored metric with the
			// same name.
			this.storeUserMetric(ctx, credentials, userMetric);
		}

		// Clean up deleted metrics.
		List<UserMetric> existing = this.retrieveUserMetrics(ctx, credentials);
		// Same set difference as for registrations, matched by equals: whatever stored metric is
		// not in the given list gets deleted by name.
		for (Iterator<UserMetric> i = userMetrics.iterator(); i.hasNext();) {
			UserMetric newMetric = i.next();
			existing.remove(newMetric);
		}
		this.removeUserMetrics(ctx, credentials, existing);
	}

	@Override
	public void storeUserMetric(Context ctx, UserCredentials credentials, UserMetric metric) throws PersistenceException {
		// -- Check the metric to see if it already exists.
		if (metric.getId() == null && metric.getName() != null) {
			// Metrics are matched by name, so storing a metric under an existing name updates that
			// row and keeps its created date.
			UserMetric existingMetric = this.retrieveUserMetricByName(ctx, credentials, metric.getName());
			if (existingMetric != null) {
				metric.setId(existingMetric.getId());
				metric.setCreatedDate(existingMetric.getCreatedDate());
			}
		}
		SQLiteDaoUtil.storeRecord(ctx, credentials, new UserMetricMapper(), "metric", metric);
	}
	
	@Override
	public List<UserMetric> retrieveUserMetrics(Context ctx, UserCredentials credentials) throws PersistenceException {
		List<UserMetric> l = new ArrayList<UserMetric>();
		for (Iterator<UserMetric> i = SQLiteDaoUtil.retrieveRecords(ctx, credentials, new UserMetricMapper(), "metric", null, null); i.hasNext();) {
			l.add(i.next());
		}
		return l;
	}

	@Override
	public UserMetric retrieveUserMetricByName(Context ctx, UserCredentials credentials, String name) throws PersistenceException {
		return SQLiteDaoUtil.retrieveRecord(ctx, credentials, new UserMetricMapper(), "metric", "name", name);
	}

	@Override
	public void removeUserMetrics(Context ctx, UserCredentials credentials, List<UserMetric> metrics) throws PersistenceException {
		for (Iterator<UserMetric> i = metrics.iterator(); i.hasNext();) {
			UserMetric metric = i.next();
			// Removal is by name, so it reaches every stored metric with that name.
			this.removeUserMetricByName(ctx, credentials, metric.getName());
		}
	}

	@Override
	public void removeUserMetricByName(Context ctx, UserCredentials credentials, String name) throws PersistenceException {
		SQLiteDaoUtil.removeRecords(ctx, credentials, new UserMetricMapper(), "metric", "name", name);
	}

}
