/*
 * A version string and the url paired with it, both null by default.
 */
package com.selmevia.fm820.Entity;

public class VersionEntity extends BaseEntity {
    public String version;
    public String versionurl;
}
