/*
 * Sorts a JSON array in place with a recursive quicksort that uses a middle pivot, comparing
 * elements as AbcJSONObject wrappers through the caller's Comparator. sort stores the array in the
 * shared field that partition and swap then work on.
 */
package com.dalvemex.apps.mobile.android.json;

import java.util.Comparator;

/**
 * Class that performs a quick sort on a json array.
 */
public class AbcJSONArrayQuickSort {

	private AbcJSONArray data;
	private Comparator<AbcJSONObject> cmp;

	public AbcJSONArrayQuickSort(Comparator<AbcJSONObject> cmp) {
		this.cmp = cmp;
	}

	public void sort(AbcJSONArray data) {
		if (data == null || data.length() < 2) {
			return;
		}
		this.data = data;
		// Sorting [3,1,2] by value: the first partition swaps 3 and 1 and returns 1; then
		// qsort(1,2) swaps 3 and 2, giving [1,2,3].
		qsort(0, this.data.length() - 1);
	}

	private void qsort(int left, int right) {
		// Entries left of p compare no greater than the pivot, and entries from p onward no less,
		// so each side is sorted on its own.
		int p = partition(left, right);
		if (left < p - 1) {
			qsort(left, p - 1);
		}
		if (p < right) {
			qsort(p, right);
		}
	}

	private int partition(int start, int end) {
		int left = start;
		int right = end;
		// The pivot wraps the element object itself, so it keeps the same value when swaps move
		// that element to another index.
		AbcJSONObject pivot = this.data.getAbcJSONObject((left + right) / 2);

		while (left <= right) {
			while (cmp.compare(this.data.getAbcJSONObject(left), pivot) < 0) {
				left++;
			}
			while (cmp.compare(this.data.getAbcJSONObject(right), pivot) > 0) {
				right--;
			}
			if (left <= right) {
				swap(left, right);
				left++;
				right--;
			}
		}
		return left;
	}

	private void swap(int a, int b) {
		// The raw element moves through get and put, so only the element's position in the array
		// changes.
		Object temp = this.data.get(a);
		this.data.put(a, this.data.get(b));
		this.data.put(b, temp);
	}
}
