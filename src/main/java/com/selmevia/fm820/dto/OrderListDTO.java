/*
 * Holds orders in an ArrayList that starts empty rather than null.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.BaseEntity;
import com.selmevia.fm820.Entity.OrderEntity;

import java.util.ArrayList;

public class OrderListDTO extends BaseEntity{
	public ArrayList<OrderEntity> list=new ArrayList<OrderEntity>();
}
