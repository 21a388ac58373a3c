package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A repair ticket: header (id, date, comment, user, customer), its lines and the payments chosen
 * when it is cashed. An id of 0 means the ticket is not stored yet, a customer id of -1 that no
 * customer is set.
 */
public class RepairTicketInfo implements SerializableRead {

    private int id;
    private Date date;
    private String comment;
    private UserInfo user;
    private int customerId;
    private CustomerInfoExt customer;
    private String activeCash;
    private List<RepairTicketLineInfo> lines;
    private List<PaymentInfo> payments;

    public RepairTicketInfo() {
        id = 0;
        date = new Date();
        customerId = -1;
        lines = new ArrayList<>();
        payments = new ArrayList<>();
    }

    /**
     * Reads id, date, comment, stored total, user id, user name and customer id (-1 for none), in
     * that order. The stored total is not kept: getTotal sums the lines.
     */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getInt(1);
        date = dr.getTimestamp(2);
        comment = dr.getString(3);
        String userId = dr.getString(5);
        user = userId == null ? null : new UserInfo(userId, dr.getString(6));
        customerId = dr.getInt(7);
    }

    public int getId() {
        return id;
    }

    public int getTicketId() {
        return id;
    }

    public int getPickupId() {
        return id;
    }

    /**
     * The customer's name, when there is one, then the ticket: "Martin - Ticket n° 3".
     */
    public String getName(Object ticketExt) {
        String name = id == 0 ? "Nouveau ticket" : "Ticket n° " + id;
        return customer == null ? name : customer.getName() + " - " + name;
    }

    public String printId() {
        return String.valueOf(id);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public CustomerInfoExt getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfoExt customer) {
        this.customer = customer;
        customerId = customer == null ? -1 : customer.getId();
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getActiveCash() {
        return activeCash;
    }

    public void setActiveCash(String activeCash) {
        this.activeCash = activeCash;
    }

    public List<RepairTicketLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<RepairTicketLineInfo> lines) {
        this.lines = lines;
    }

    public RepairTicketLineInfo getLine(int index) {
        return lines.get(index);
    }

    public int getLinesCount() {
        return lines.size();
    }

    public void addLine(RepairTicketLineInfo line) {
        lines.add(line);
    }

    public void insertLine(int index, RepairTicketLineInfo line) {
        lines.add(index, line);
    }

    public void setLine(int index, RepairTicketLineInfo line) {
        lines.set(index, line);
    }

    public void removeLine(int index) {
        lines.remove(index);
    }

    /**
     * Removes the lines only; header, customer and payments stay.
     */
    public void removeAll() {
        lines.clear();
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments;
    }

    /**
     * The sum of the lines' values (price times quantity).
     */
    public double getTotal() {
        double total = 0.0;
        for (RepairTicketLineInfo line : lines) {
            total += line.getValue();
        }
        return total;
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }
}
