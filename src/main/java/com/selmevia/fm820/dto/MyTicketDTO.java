package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.BaseEntity;

/**
 * 我得远程数据
 */
public class MyTicketDTO extends BaseEntity {
}
