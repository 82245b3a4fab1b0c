/*
 * One day's read record: date, order, week label, count and day string.
 */
package com.selmevia.fm820.Entity;

public class ReadRecorder extends BaseEntity {

     public String date = "";

     public int order;

     public String week = "";

     public int count;

     public String dayOfDate = "";

}
