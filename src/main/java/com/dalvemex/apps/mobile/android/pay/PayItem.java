/*
 * Holds one pay record read from JSON and provides static helpers that filter, total and format
 * lists of such records. initProperties fills the required fields directly and reads payment,
 * related event, related work order and context only when they are not null. The context field
 * holds a JSON string that getContextMap parses on demand for getPayItemDescription. Status
 * strings drive the filters: PAYABLE and EXPORTED count as pending, and OPEN is added to these for
 * unpaid. sum rounds totals through currency to two places, which is the form toIcon expects.
 */
package com.dalvemex.apps.mobile.android.pay;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Bean of Pay data.
 */
public class PayItem extends MetaData {

	public static final String PAY_ITEM_ACTION_REQUIRED_EXTRA = "actionRequired";

	public static final String PAY_ITEM_STATUS_OPEN = "OPEN";
	public static final String PAY_ITEM_STATUS_PAYABLE = "PAYABLE";
	public static final String PAY_ITEM_STATUS_EXPORTED = "EXPORTED";
	public static final String PAY_ITEM_STATUS_PAID = "PAID";

	public static final String PAY_ITEM_STATUS_EXTRA = "status";
	
	/**
	 * Statuses matched by filterPendingPayItems.
	 */
	public static final List<String> PAY_ITEM_STATUSES_PENDING = Arrays.asList(PAY_ITEM_STATUS_PAYABLE, PAY_ITEM_STATUS_EXPORTED);
	/**
	 * Adds OPEN to the pending statuses.
	 */
	public static final List<String> PAY_ITEM_STATUSES_UNPAID = Arrays.asList(PAY_ITEM_STATUS_OPEN, PAY_ITEM_STATUS_PAYABLE, PAY_ITEM_STATUS_EXPORTED);

	/**
	 * JSON keys read by initProperties; "id" fills payItemId.
	 */
	public static final String PAY_ITEM_PAY_ITEM_ID_KEY = "id";
	public static final String PAY_ITEM_PAYMENT_ID_KEY = "paymentId";
	public static final String PAY_ITEM_WORK_ORDER_ID_KEY = "workOrderId";
	public static final String PAY_ITEM_RELATED_WORK_ORDER_ID_KEY = "relatedWorkOrderId";
	public static final String PAY_ITEM_RELATED_EVENT_ID_KEY = "relatedEventId";
	public static final String PAY_ITEM_AMOUNT_KEY = "amount";
	public static final String PAY_ITEM_TYPE_KEY = "type";
	public static final String PAY_ITEM_STATUS_KEY = "status";
	public static final String PAY_ITEM_CONTEXT_KEY = "context";
	public static final String PAY_ITEM_DATE_KEY = "date";

	/**
	 * Keys looked up inside the parsed context JSON, not in the item's own JSON.
	 */
	public static final String PAY_ITEM_CONTEXT_SUBJECT_KEY = "subject";
	public static final String PAY_ITEM_CONTEXT_ADDRESS_KEY = "address";

	/**
	 * Two-digit month and day followed by a four-digit year; this one instance is shared by all
	 * callers.
	 */
	public static final SimpleDateFormat PAY_ITEM_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Both comparators order by date and need a non-null date on every item compared.
	 */
	public static final Comparator<PayItem> PAY_ITEM_DATE_DESCENDING_COMPARATOR = new PayItemDateComparator(true);

	public static final Comparator<PayItem> PAY_ITEM_DATE_ASCENDING_COMPARATOR = new PayItemDateComparator(false);
	
	/**
	 * Every field starts as null, and the optional JSON fields stay null when their value is null
	 * in the JSON.
	 */
	protected Integer payItemId = null;
	protected Integer paymentId = null;
	protected Integer workOrderId = null;
	protected Integer relatedWorkOrderId = null;
	protected Integer relatedEventId = null;
	protected BigDecimal amount = null;
	protected String type = null;
	protected String status = null;
	protected String context = null;
	protected Date date = null;
	/**
	 * initProperties never fills this field; it is attached separately and read by
	 * getPayItemLabel.
	 */
	protected WorkOrderSummary relatedWorkOrder = null;

	public PayItem() {
		super();
	}
	
	public PayItem(AbcJSONObject payItemJson) {
		this();
		this.initProperties(payItemJson);
	}

	public void initProperties(AbcJSONObject payItemObj) {
		if (payItemObj != null) {
			// These six fields are read without a null check, unlike the four optional ones below.
			this.setPayItemId(payItemObj.getInt(PayItem.PAY_ITEM_PAY_ITEM_ID_KEY));
			this.setWorkOrderId(payItemObj.getInt(PayItem.PAY_ITEM_WORK_ORDER_ID_KEY));
			// The amount goes through a double; BigDecimal.valueOf keeps its shortest decimal form,
			// so 12.1 stays 12.1. Use currency() to set 2 places.
			this.setAmount(BigDecimal.valueOf(payItemObj.getDouble(PayItem.PAY_ITEM_AMOUNT_KEY)));
			this.setType(payItemObj.getString(PayItem.PAY_ITEM_TYPE_KEY));
			this.setStatus(payItemObj.getString(PayItem.PAY_ITEM_STATUS_KEY));
			// The JSON date is a long holding milliseconds since the epoch.
			this.setDate(new Date(payItemObj.getLong(PayItem.PAY_ITEM_DATE_KEY)));
			if (!payItemObj.isNull(PayItem.PAY_ITEM_PAYMENT_ID_KEY)) {
				this.setPaymentId(payItemObj.getInt(PayItem.PAY_ITEM_PAYMENT_ID_KEY));
			}
			if (!payItemObj.isNull(PayItem.PAY_ITEM_RELATED_EVENT_ID_KEY)) {
				this.setRelatedEventId(payItemObj.getInt(PayItem.PAY_ITEM_RELATED_EVENT_ID_KEY));
			}
			if (!payItemObj.isNull(PayItem.PAY_ITEM_RELATED_WORK_ORDER_ID_KEY)) {
				this.setRelatedWorkOrderId(payItemObj.getInt(PayItem.PAY_ITEM_RELATED_WORK_ORDER_ID_KEY));
			}
			if (!payItemObj.isNull(PayItem.PAY_ITEM_CONTEXT_KEY)) {
				this.setContext(payItemObj.getString(PayItem.PAY_ITEM_CONTEXT_KEY));
			}
		}
	}
	
	public Integer getPayItemId() {
		return this.payItemId;
	}

	public void setPayItemId(Integer payItemId) {
		this.payItemId = payItemId;
	}

	public Integer getPaymentId() {
		return this.paymentId;
	}

	public void setPaymentId(Integer paymentId) {
		this.paymentId = paymentId;
	}

	public Integer getWorkOrderId() {
		return this.workOrderId;
	}

	public void setWorkOrderId(Integer workOrderId) {
		this.workOrderId = workOrderId;
	}

	public Integer getRelatedWorkOrderId() {
		return this.relatedWorkOrderId;
	}

	public void setRelatedWorkOrderId(Integer relatedWorkOrderId) {
		this.relatedWorkOrderId = relatedWorkOrderId;
	}

	public WorkOrderSummary getRelatedWorkOrder() {
		return this.relatedWorkOrder;
	}

	public void setRelatedWorkOrder(WorkOrderSummary relatedWorkOrder) {
		this.relatedWorkOrder = relatedWorkOrder;
	}

	public Integer getRelatedEventId() {
		return this.relatedEventId;
	}

	public void setRelatedEventId(Integer relatedEventId) {
		this.relatedEventId = relatedEventId;
	}

	public BigDecimal getAmount() {
		return this.amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContext() {
		return this.context;
	}

	public void setContext(String context) {
		this.context = context;
	}
	
	/**
	 * Parses the context string as JSON; if parsing throws for any reason, including a missing
	 * context, an empty object is returned instead, so callers always receive a non-null object.
	 */
	public AbcJSONObject getContextMap() {
		AbcJSONObject contextMap  = null;
		try {
			contextMap = new AbcJSONObject(this.getContext());
		} catch (Exception e) {
			// Fall back to an empty map below.
		}
		if (contextMap == null) {
			contextMap = new AbcJSONObject();
		}
		return contextMap;
	}

	public Date getDate() {
		return this.date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	/**
	 * For an OPEN item with a related work order that has an instruction, the label is that
	 * instruction. In every other case the label is type, "Order" and workOrderId, e.g. "Repair
	 * Order 42".
	 */
	public String getPayItemLabel() {
		String label;
		if (PAY_ITEM_STATUS_OPEN.equals(this.status)) {
			if (this.getRelatedWorkOrder() != null && this.getRelatedWorkOrder().getInstruction() != null) {
				label = this.getRelatedWorkOrder().getInstruction();
			} else {
				label = String.format("%s Order %s", this.getType(), this.getWorkOrderId());
			}
		} else {
			label = String.format("%s Order %s", this.getType(), this.getWorkOrderId());
		}
		return label;
	}

	/**
	 * Joins subject and address with a newline only when both are non-blank; either one alone is
	 * returned without a separator, and an empty string is returned when both are blank.
	 */
	public String getPayItemDescription() {
		StringBuilder buf = new StringBuilder("");
		String delim = "";
		AbcJSONObject contextMap = this.getContextMap();
		String subject = contextMap.getString(PAY_ITEM_CONTEXT_SUBJECT_KEY);
		String address = contextMap.getString(PAY_ITEM_CONTEXT_ADDRESS_KEY);
		if (!StringUtils.isBlank(subject)) {
			buf.append(subject);
			delim = "\n";
		}
		if (!StringUtils.isBlank(address)) {
			buf.append(delim);
			buf.append(address);
		}
		return buf.toString();

	}
	
	
	/**
	 * Sums the amounts of payItems in the {@link List}&lt;{@link PayItem}&gt; specified.
	 * 
	 * @param payItems
	 * @return {@link BigDecimal}
	 */
	public static BigDecimal sum(List<PayItem> payItems) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Iterator<PayItem> i = payItems.iterator(); i.hasNext();) {
			PayItem payItem = i.next();
			// Every item needs a non-null amount, since BigDecimal.add does not accept null; an
			// empty list totals 0.00.
			sum = sum.add(payItem.getAmount());
		}
		return PayItem.currency(sum);
	}
	
	/**
	 * Converts a {@link BigDecimal} to a "currency sized" {@link BigDecimal}.
	 * 
	 * @param amount
	 * @return {@link BigDecimal}
	 */
	public static BigDecimal currency(BigDecimal amount) {
		// USD's default fraction digits is 2, and HALF_EVEN rounds ties to the even digit: 10.125
		// becomes 10.12, while 10.135 becomes 10.14.
		return amount.setScale(Currency.getInstance("USD").getDefaultFractionDigits(), RoundingMode.HALF_EVEN);
	}
	
	public static Spanned toIcon(BigDecimal total) {
		// Expects an amount with two decimal places. 12.50 becomes "$12.50", and the regex removes
		// the dot to give "$1250". With a different scale, as in "12.5", nothing matches and the
		// dot stays.
		SpannableString str = new SpannableString(String.format("$%s", total.toString()).replaceFirst("\\.(\\d{2})$", "$1"));
		// Raises the "$" at index 0 and shrinks it to half size.
		str.setSpan(new SuperscriptSpan(), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Raises the last two characters, the cents in "$1250", and shrinks them to half size, so
		// the total reads like a price tag.
		str.setSpan(new SuperscriptSpan(), str.length() - 2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new RelativeSizeSpan(0.5f), str.length() - 2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return str;
	}

	/**
	 * Filters pending payItems from {@link List}&lt;{@link PayItem}&gt; specified.
	 * 
	 * @param payItems
	 * @return {@link List}&lt;{@link PayItem}&gt;
	 */
	public static List<PayItem> filterPendingPayItems(List<PayItem> payItems) {
		List<PayItem> filteredList = new ArrayList<PayItem>();
		for (Iterator<PayItem> i = payItems.iterator(); i.hasNext();) {
			PayItem payItem = i.next();
			// Keeps only items whose status is in PAY_ITEM_STATUSES_PENDING; a null status is
			// never kept.
			if (PayItem.PAY_ITEM_STATUSES_PENDING.contains(payItem.getStatus())) {
				filteredList.add(payItem);
			}
		}
		return filteredList;
	}

	/**
	 * Filters open payItems from {@link List}&lt;{@link PayItem}&gt; specified.
	 * 
	 * @param payItems
	 * @return {@link List}&lt;{@link PayItem}&gt;
	 */
	public static List<PayItem> filterOpenPayItems(List<PayItem> payItems) {
		List<PayItem> filteredList = new ArrayList<PayItem>();
		for (Iterator<PayItem> i = payItems.iterator(); i.hasNext();) {
			PayItem payItem = i.next();
			// equals on the constant side means a null status simply fails the test.
			if (PayItem.PAY_ITEM_STATUS_OPEN.equals(payItem.getStatus())) {
				filteredList.add(payItem);
			}
		}
		return filteredList;
	}

	/**
	 * Filters open payItems from {@link List}&lt;{@link PayItem}&gt; specified.
	 * If actionRequired is true, will find only open items related to work orders.
	 * If actionRequired is false, will find only open items not related to work orders.
	 * 
	 * @param payItems
	 * @param actionRequired
	 * @return {@link List}&lt;{@link PayItem}&gt;
	 */
	public static List<PayItem> filterOpenPayItems(List<PayItem> payItems, boolean actionRequired) {
		List<PayItem> filteredList = new ArrayList<PayItem>();
		// Starts from the OPEN items only, then splits them on relatedWorkOrderId; the true and
		// false calls together return every open item exactly once.
		for (Iterator<PayItem> i = PayItem.filterOpenPayItems(payItems).iterator(); i.hasNext();) {
			PayItem payItem = i.next();
			if (actionRequired && payItem.getRelatedWorkOrderId() != null) {
				filteredList.add(payItem);
			} else if (!actionRequired && payItem.getRelatedWorkOrderId() == null) {
				filteredList.add(payItem);
			}
		}
		return filteredList;
	}
	
	@Override
	public String toString() {
		// Prints the values the mapper would store, so the output follows the mapper's columns
		// rather than the fields declared here.
		return new PayItemMapper().toContentValues(this).toString();
	}

	/**
	 * {@link Comparator} that sorts by pay item date in descending order if descending true in constructor,
	 * ascending otherwise.
	 */
	public static class PayItemDateComparator implements Comparator<PayItem> {
		private boolean descending = false;

		public PayItemDateComparator(boolean descending) {
			this.descending = descending;
		}

		@Override
		public int compare(PayItem p1, PayItem p2) {
			// Descending order swaps the operands, so newer dates come first.
			return (this.descending ? p2.getDate().compareTo(p1.getDate()) : p1.getDate().compareTo(p2.getDate()));
		}
	}

}
