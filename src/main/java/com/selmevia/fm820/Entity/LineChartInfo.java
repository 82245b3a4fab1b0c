/*
 * Data for a line chart: two titles, lists of week labels, dates and read counts, and a peak
 * value. Unlike most entities here, it is not Serializable.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;
import java.util.List;

public class LineChartInfo {

	public String leftTitle = "";

	public String rightTile = "";

	public List<String> weeks = new ArrayList<String>();

	public List<String> dateValue = new ArrayList<String>();

	public List<Integer> readRecordValue = new ArrayList<Integer>();

	public int peakValue;

}
