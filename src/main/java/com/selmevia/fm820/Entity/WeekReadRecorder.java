/*
 * A week of read records with titles and a peak value that starts at 7; the record list starts
 * empty.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;
import java.util.List;

public class WeekReadRecorder  extends BaseEntity {

	public String leftTitle = "";

	public String currentMonth = "";

	public int peakValue = 7;

	public List<ReadRecorder> readcount = new ArrayList<ReadRecorder>();

}
