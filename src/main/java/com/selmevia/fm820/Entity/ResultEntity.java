/*
 * An empty class that, unlike most entities here, does not extend BaseEntity and so is not
 * Serializable.
 */
package com.selmevia.fm820.Entity;

public class ResultEntity {
}
