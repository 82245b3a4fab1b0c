/*
 * Empty Serializable base that most entity classes here extend. It declares no serialVersionUID,
 * so Java derives one from each class's structure.
 */
package com.selmevia.fm820.Entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

}
