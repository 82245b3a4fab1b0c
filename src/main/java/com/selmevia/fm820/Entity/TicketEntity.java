package com.selmevia.fm820.Entity;

/**
 * A ticketed event with poster, content, a double price, times, address and sale window, plus an
 * int flag that allows buying.
 */
public class TicketEntity extends BaseEntity {

    /**
     * Status codes 0, 1 and 2 for not started, started and ended; no field of this class holds
     * them.
     */
    public interface ITicketStatus {
        int NO_START = 0;
        int START = 1;
        int END = 2;
    }

    public String id;

    public String logo;

    public String poster;

    public String title;

    public String content;

    public double price;

    public String service_number;

    public String start_time;

    public String finish_time;

    public String address;

    public String ticket_start;

    public String ticket_finish;
   //允许是否购买
    public int allow_buy;
}
