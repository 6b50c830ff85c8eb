package com.dalvemex.apps.mobile.android.sync;

import com.dalvemex.apps.mobile.android.json.JSONOptions;
import com.dalvemex.apps.mobile.android.pay.PayItem;
import com.dalvemex.apps.mobile.android.pay.Payment;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Everything one packing list call returns: the work orders with their details and events (both
 * keyed by work order id), the options (keyed by options type), the directed work notifications,
 * the pay items and the payments. It is not persisted; it is Serializable because it travels as
 * the payload of a Serializable Result.
 */
public class PackingList implements Serializable {

    /**
     * Changing this value makes packing lists serialized before the change unreadable.
     */
    private static final long serialVersionUID = -5092384471183651920L;

    /**
     * Every part stays null, not empty, until its setter runs, so a caller must check each part
     * for null before reading it.
     */
    protected List<WorkOrderSummary> orders = null;
    /**
     * Each value is the list of events of the work order whose id is the key.
     */
    protected Map<Integer, List<WorkOrderEvent>> events = null;
    protected Map<Integer, WorkOrderDetail> details = null;
    protected Map<String, JSONOptions> options = null;
    /**
     * Notifications hold the same event type as events but in one flat list, not keyed by order.
     */
    protected List<WorkOrderEvent> notifications = null;
    protected List<PayItem> payItems = null;
    protected List<Payment> payments = null;

    /**
     * Getters hand out the stored reference, so changing a returned list or map changes this
     * packing list.
     */
    public List<WorkOrderSummary> getOrders() {
        return orders;
    }

    public void setOrders(List<WorkOrderSummary> orders) {
        this.orders = orders;
    }

    public Map<Integer, List<WorkOrderEvent>> getEvents() {
        return events;
    }

    public void setEvents(Map<Integer, List<WorkOrderEvent>> events) {
        this.events = events;
    }

    public Map<Integer, WorkOrderDetail> getDetails() {
        return details;
    }

    public void setDetails(Map<Integer, WorkOrderDetail> details) {
        this.details = details;
    }

    public Map<String, JSONOptions> getOptions() {
        return options;
    }

    public void setOptions(Map<String, JSONOptions> options) {
        this.options = options;
    }

    public List<WorkOrderEvent> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<WorkOrderEvent> notifications) {
        this.notifications = notifications;
    }

    public List<PayItem> getPayItems() {
        return payItems;
    }

    public void setPayItems(List<PayItem> payItems) {
        this.payItems = payItems;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }
}
