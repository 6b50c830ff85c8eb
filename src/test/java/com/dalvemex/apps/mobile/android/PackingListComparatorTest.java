/*
 * Plain JUnit, without the Robolectric runner: each test builds WorkOrderSummary objects that set
 * only a servee and the field under test, sorts them with one comparator and compares the servees
 * joined by spaces. A null order prints as "null", so its place in the result shows how the
 * comparator treats null.
 */
package com.dalvemex.apps.mobile.android;

import static org.junit.Assert.assertEquals;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The ordering rules of the packing-list comparators: the key ignoring case, ties by servee
 * ignoring case, missing keys, and null orders last.
 */
public class PackingListComparatorTest {

	private static WorkOrderSummary order(String servee) {
		WorkOrderSummary order = new WorkOrderSummary();
		order.setServee(servee);
		return order;
	}

	/**
	 * Collections.sort keeps the input order of orders that compare equal, so every expected
	 * string below also shows how ties were broken.
	 */
	private static String sorted(Comparator<WorkOrderSummary> comparator, WorkOrderSummary... orders) {
		List<WorkOrderSummary> list = new ArrayList<WorkOrderSummary>(Arrays.asList(orders));
		Collections.sort(list, comparator);
		StringBuilder text = new StringBuilder();
		for (WorkOrderSummary order : list) {
			text.append(order == null ? "null" : order.getServee()).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void cityIgnoresCaseThenServeeWithMissingCityFirstAndNullLast() {
		WorkOrderSummary a = order("bob"), b = order("Al"), c = order("Cy"), d = order("Di");
		a.setCity("springfield");
		b.setCity("Springfield");
		c.setCity("Chatham");
		// Di has no city and comes first; Chatham sorts before Springfield; the two Springfield
		// spellings tie, and Al goes before bob by servee ignoring case; the null order goes last.
		assertEquals("Di Cy Al bob null", sorted(new PackingListCityComparator(), null, a, b, c, d));
	}

	@Test
	public void courtIgnoresCaseThenServee() {
		WorkOrderSummary a = order("Zed"), b = order("amy"), c = order("Bo");
		a.setCourt("circuit court");
		b.setCourt("Circuit Court");
		c.setCourt("Appellate");
		assertEquals("Bo amy Zed null", sorted(new PackingListCourtComparator(), a, null, b, c));
	}

	@Test
	public void instructionIgnoresCaseThenServeeWithMissingInstructionFirst() {
		WorkOrderSummary a = order("Zed"), b = order("amy"), c = order("Bo");
		a.setInstruction("serve");
		b.setInstruction("Serve");
		assertEquals("Bo amy Zed null", sorted(new PackingListInstructionComparator(), null, a, b, c));
	}

	@Test
	public void zipcodeComparesFiveDigitsThenServeeAndUnknownZipsSortAfterDigits() {
		WorkOrderSummary a = order("Zed"), b = order("amy"), c = order("Bo");
		a.setZipcode("62701-1234");
		b.setZipcode("62701");
		// 62701-1234 and 62701 tie on their first five digits, so amy goes before Zed by servee;
		// Bo, with no zipcode, follows them although it came before amy in the input.
		assertEquals("amy Zed Bo null", sorted(new PackingListZipcodeComparator(), a, null, c, b));
	}

	@Test
	public void distanceIsNearestFirstWithUnknownDistancesLast() {
		WorkOrderSummary a = order("Far"), b = order("amy"), c = order("None"), d = order("Bo");
		a.setOffset(900f);
		b.setOffset(100f);
		d.setOffset(100f);
		// Bo came before amy in the input, yet amy comes first, so the tie at 100 is broken by
		// servee ignoring case and not left in input order.
		assertEquals("amy Bo Far None", sorted(new PackingListDistanceComparator(), c, a, d, b));
	}

	@Test
	public void instructionTypePutsTurnInThenServeThenOthersAndEmptyLast() {
		WorkOrderSummary a = order("a"), b = order("b"), c = order("c"), d = order("d"), e = order("e");
		a.setInstructionType("File");
		b.setInstructionType("Serve");
		c.setInstructionType("Turn In");
		e.setInstructionType("Deliver");
		// Turn In and then Serve come first; Deliver then goes before File although File came
		// first in the input, and d, with no type, goes last.
		assertEquals("c b e a d", sorted(new PackingListInstructionTypeComparator(), d, a, b, e, c));
	}

	@Test
	public void workOrderTypeFollowsTheEnumOrderThenServee() {
		WorkOrderSummary a = order("b"), b = order("A"), c = order("c"), d = order("d");
		a.setWorkOrderType(WorkOrderType.FILING);
		b.setWorkOrderType(WorkOrderType.FILING);
		c.setWorkOrderType(WorkOrderType.PROOF);
		d.setWorkOrderType(WorkOrderType.SERVICE);
		// The result puts SERVICE, then FILING, then PROOF; the two FILING orders tie and A goes
		// before b by servee ignoring case.
		assertEquals("d A b c null", sorted(new PackingListWorkOrderTypeComparator(), c, null, a, d, b));
	}
}
