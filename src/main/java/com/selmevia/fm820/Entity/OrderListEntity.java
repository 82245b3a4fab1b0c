/*
 * A list of orders that starts empty, with one extra string field.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;
import java.util.List;

public class OrderListEntity extends BaseEntity {
    public String english;
    public List<OrderEntity> list = new ArrayList<>();

}
