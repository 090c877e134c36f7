/*
 * Keeps one score per question name and turns them into a total on a base of 60, capped at 100.
 */
package com.syrotro.train.androidapp.ui.test.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TestPageTotal {

	private int total = 0;
	private Map<String, Integer> scores = null;

	public TestPageTotal() {
		scores = new HashMap<String, Integer>();
	}

	public void add(String questionName, int score) {
		scores.put(questionName, score);
	}

	public int getTotal() {

		// Recomputed from 60 on each call, so repeated calls agree; adding a name twice keeps only
		// its last score. Example: scores 15 and 30 give 105, returned as 100.
		total = 60;

		Set<String> questionNames = scores.keySet();

		for (String questionName : questionNames) {

			if (scores.get(questionName) != null) {
				total += scores.get(questionName);
			}
		}

		if (total > 100) {
			total = 100;
		}

		return total;
	}

}
