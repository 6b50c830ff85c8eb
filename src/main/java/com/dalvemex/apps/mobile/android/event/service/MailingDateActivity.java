package com.dalvemex.apps.mobile.android.event.service;

import java.util.Calendar;
import java.util.Date;

/**
 * Date step for the day the papers were mailed, checked like the occurred date.
 */
public class MailingDateActivity extends DateActivity {

	@Override
	protected String getKey() {
		return ServiceEvent.SERVICE_EVENT_MAILING_DATE_KEY;
	}

	@Override
	protected void setAsDate(Calendar calendar){
		// Only the calendar's instant is stored as a Date; its time zone and field values are not
		// kept.
		getDispatcher().getEvent().setMailingDate(calendar.getTime());
	}

	@Override
	protected Date getDate(){
		return getDispatcher().getEvent().getMailingDate();
	}
}
