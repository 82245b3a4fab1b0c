/*
 * The field list holds one TicketEntity, not a collection, and starts null.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.BaseEntity;
import com.selmevia.fm820.Entity.TicketEntity;

/**
 * 我得远程数据
 */
public class TicketDTO extends BaseEntity {
	public TicketEntity list;
}
