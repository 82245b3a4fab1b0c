/*
 * Update check result: an int id and a nested VersionEntity created along with it.
 */
package com.selmevia.fm820.Entity;

public class UpdateEntity extends BaseEntity {
     public int id;
     public VersionEntity update = new VersionEntity();
}
