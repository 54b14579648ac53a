/*
 * Checks the format of generated account numbers for each account type, including a type that is
 * not in the list.
 */
package com.sybedex.vbuspro.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberUtilsTest {

	/** A new account's number is the type's group digit, a dash and four digits. */
	@Test
	public void generatedAccountNumbersHaveFourDigits() {
		String[][] groups = {{"Bank Account", "1-1"}, {"Expense", "6-1"}, {"Credit Card", "2-11"}, {"Income", "4-11"},
				{"Equity", "3-11"}, {"Cost of Sale", "5-11"}, {"Something else", "1-11"}};
		for (String[] group : groups) {
			// Each type is drawn 3000 times, so any generated number that breaks the pattern is
			// likely to show up.
			for (int i = 0; i < 3000; i++) {
				String number = NumberUtils.generateBankAccNu(group[0]);
				// A prefix such as "2-11" together with the pattern \d-\d{4} means credit-card
				// numbers run from 2-1100 to 2-1199. Unknown types get the "1-11" group.
				assertTrue(group[0] + " " + number, number.startsWith(group[1]) && number.matches("\\d-\\d{4}"));
			}
		}
	}
}
