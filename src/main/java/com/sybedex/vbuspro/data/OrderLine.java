package com.sybedex.vbuspro.data;

import java.util.Map;

/**
 * One line of an order. orderId holds the parent order's row id as text (or "SCD"+id for a
 * scheduled payment).
 */
public class OrderLine extends TheModelObject {

	private String orderId;
	private String name;
	private String quantity;
	private String price;
	private String stockNu;
	private String description;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStockNu() {
		return stockNu;
	}

	public void setStockNu(String stockNu) {
		this.stockNu = stockNu;
	}

	/**
	 * Optional line text that replaces the stock description in reports; it has no column.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * A field copy, id and company included.
	 */
	@Override
	public OrderLine clone() {
		OrderLine copy = new OrderLine();
		copy.id = id;
		copy.companyId = companyId;
		copy.orderId = orderId;
		copy.name = name;
		copy.quantity = quantity;
		copy.price = price;
		copy.stockNu = stockNu;
		copy.description = description;
		return copy;
	}

	/**
	 * A line of the PC program's import, keyed by the upper-cased column names. ORDER_ID there is
	 * the order number; it is "" when missing.
	 */
	public static OrderLine mapToOrderLineVBuS(Map<String, String> map) {
		OrderLine line = new OrderLine();
		String orderId = map.get("ORDER_ID");
		line.setOrderId(orderId == null ? "" : orderId);
		line.setName(map.get("NAME"));
		line.setQuantity(map.get("QUANTITY"));
		line.setPrice(map.get("PRICE"));
		line.setStockNu(map.get("STOCK_NU"));
		return line;
	}

	/**
	 * The tags read back by the orderLine parsers of Order and ScheduledPayment.
	 */
	@Override
	public String toString() {
		return "<ID>" + id + "</ID><order_id>" + orderId + "</order_id><name>" + name + "</name><quantity>" + quantity
				+ "</quantity><price>" + price + "</price><stock_nu>" + stockNu + "</stock_nu>";
	}
}
