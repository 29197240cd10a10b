package com.calvono.publicframework.beans;

/**
 * Event: an order list was refreshed, so the state counts are asked for again.
 */
public class OrderListRefreshEvent {
}
