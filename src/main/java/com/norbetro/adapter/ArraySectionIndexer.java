package com.norbetro.adapter;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * {@link SectionIndexer} implementation based on an underlying Array describing the sections seperated by position.
 * 
 * @param <T>
 *            The type of section objects.
 */
public class ArraySectionIndexer<T> implements SectionIndexer {
	/**
	 * Underlying array of section objects.
	 */
	private final T[] sections;

	/**
	 * Array of all section start positions.
	 */
	private final int[] sectionStarts;

	/**
	 * Total list item count.
	 */
	private final int totalCount;

	/**
	 * Construct the {@link SectionIndexer} based on an array of sections and an array of counts. The item count of the section at index <code>n</code> in the <code>sections</code> array is declared in the
	 * <code>n</code> position of the <code>counts</code> array.
	 * 
	 * @param sections
	 *            The array of sections.
	 * @param counts
	 *            The array of item counts declaring the cardinality of each section.
	 */
	public ArraySectionIndexer(T[] sections, int[] counts) {
		// Both arrays are required; a null one fails at once instead of on first lookup.
		if (sections == null || counts == null) {
			throw new NullPointerException();
		}

		if (sections.length != counts.length) {
			throw new IllegalArgumentException("The sections and counts arrays must have the same length");
		}

		this.sections = sections;
		// Start of each section is the sum of all earlier counts; counts {3, 0, 2} give starts {0,
		// 3, 3} and a total of 5.
		sectionStarts = new int[counts.length];
		int start = 0;
		for (int i = 0; i < counts.length; i++) {
			sectionStarts[i] = start;
			start += counts[i];
		}
		totalCount = start;
	}

	public T getSectionItem(int position) {
		if (position >= 0 && position < sections.length) {
			return sections[position];
		}
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		return section >= 0 && section < sections.length ? sectionStarts[section] : -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = -1;

		// Positions outside the list yield -1.
		if (position >= 0 && position < totalCount) {
			// The search needs sectionStarts in ascending order, which holds only if no count is
			// negative. With empty sections, equal starts can make it return any of them.
			section = Arrays.binarySearch(sectionStarts, position);
			if (section < 0) {
				// If not found, binarySearch returns -(insertion point) - 1. Negating and subtracting 2 gives the index of the
				// section that starts before the position.
				section = -section - 2;
			}
			// Among equal starts, the position belongs to the last one, the only non-empty section.
			while (section + 1 < sectionStarts.length && sectionStarts[section + 1] == position) {
				section++;
			}
		}
		return section;
	}

	@Override
	public T[] getSections() {
		return sections;
	}
}
