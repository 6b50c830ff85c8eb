/*
 * Holds one payment (id, amount, type, number and date), filled from a JSON object or field by
 * field, and turns it into display text for lists. initProperties copies the five JSON keys into
 * the fields and parses the date text with the shared MM/dd/yyyy format; getPaymentLabel and
 * getPaymentDescription render the fields again. The two shared comparators order payments by
 * date, and toString goes through PaymentMapper, so it prints the same column/value pairs that are
 * stored.
 */
package com.dalvemex.apps.mobile.android.pay;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class Payment extends MetaData {
	public static final String PAYMENT_PAYMENT_ID_KEY = "id";
	public static final String PAYMENT_AMOUNT_KEY = "amount";
	public static final String PAYMENT_TYPE_KEY = "type";
	public static final String PAYMENT_NUMBER_KEY = "number";
	public static final String PAYMENT_DATE_KEY = "date";

	public static final String PAYMENT_OPEN_ACTION_REQUIRED_FALSE_DESCRIPTION = "Pending";
	public static final String PAYMENT_OPEN_ACTION_REQUIRED_TRUE_DESCRIPTION = "Action Required";
	public static final String PAYMENT_OPEN_DESCRIPTION = "Waiting";
	public static final String PAYMENT_PAID_DESCRIPTION = "Paid";
	public static final String PAYMENT_PENDING_DESCRIPTION = "Approved";
	public static final String PAYMENT_PAYMENT_EXTRA = "payment";

	protected Integer paymentId = null;
	protected BigDecimal amount = null;
	protected String type = null;
	protected String number = null;
	protected Date date = null;

	public static final SimpleDateFormat PAYMENT_DATE_FORMAT = new SimpleDateFormat(
			"MM/dd/yyyy");

	/**
	 * Both comparators call getDate on each payment, so every payment being sorted needs a
	 * non-null date; a null one makes compareTo throw NullPointerException.
	 */
	public static final Comparator<Payment> PAYMENT_DATE_DESCENDING_COMPARATOR = new PaymentDateComparator(true);
	public static final Comparator<Payment> PAYMENT_DATE_ASCENDING_COMPARATOR = new PaymentDateComparator(false);

	public static class PaymentDateComparator implements Comparator<Payment> {

		private boolean descending = false;

		public PaymentDateComparator(boolean descending) {
			this.descending = descending;
		}

		public int compare(Payment p1, Payment p2) {
			// Descending swaps the operands: with dates 01/05/2012 and 03/01/2012, it returns a
			// positive value when p1 is the January payment, which places March first.
			return descending ? p2.getDate().compareTo(p1.getDate()) : p1
					.getDate().compareTo(p2.getDate());
		}
	}

	public Payment() {
		super();
	}
	
	public Payment(AbcJSONObject o) {
		this();
		initProperties(o);
	}

	/**
	 * A null object leaves every field as it was; otherwise all five keys are read and overwrite
	 * the fields.
	 */
	public void initProperties(AbcJSONObject o) {
		if(o != null) {
			this.setPaymentId(o.getInt(PAYMENT_PAYMENT_ID_KEY));
			// The amount passes through a double; BigDecimal.valueOf keeps its shortest decimal
			// form, not the binary value of that double.
			this.setAmount(BigDecimal.valueOf(o.getDouble(PAYMENT_AMOUNT_KEY)));
			this.setType(o.getString(PAYMENT_TYPE_KEY));
			this.setNumber(o.getString(PAYMENT_NUMBER_KEY));
			this.setDate(o.getString(PAYMENT_DATE_KEY));
		}
	}

	public Integer getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(Integer paymentId) {
		this.paymentId = paymentId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDate(String date) {
		// The date is cleared first, so a null or unparseable string leaves it null instead of
		// keeping the earlier value. The shared format is lenient by default, so "13/01/2012"
		// rolls over to January 1, 2013 instead of failing.
		this.date = null;

		if (date != null) {
			try {
				setDate(PAYMENT_DATE_FORMAT.parse(date));
			} catch (ParseException e) {
			}
		}
	}

	public String getPaymentLabel() {
		// Formats the date as MM/dd/yyyy, for example "03/15/2012"; a date has to be set.
		return String.format("%s", PAYMENT_DATE_FORMAT.format(this.getDate()));
	}

	public String getPaymentDescription() {
		// A missing type or number prints as the text "null", for example "null 1234".
		return String.format("%s %s", this.getType(), this.getNumber());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		PaymentMapper mapper = new PaymentMapper();
		return mapper.toContentValues(this).toString();
	}

}
