/*
 * List of blocks that starts empty and is not null until reassigned.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;
import java.util.List;

public class Blocks extends BaseEntity{

    public List<BlockEntity> blocks = new ArrayList<BlockEntity>();

}
