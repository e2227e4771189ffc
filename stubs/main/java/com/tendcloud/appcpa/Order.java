/* Stand-in for the TalkingData analytics SDK (not served): records what it is told.
 * Not the real SDK. An order as TalkingDataAppCpa.onPlaceOrder records it. */
package com.tendcloud.appcpa;

public class Order {
	private final String text;
	
	private Order(String text) {
		this.text = text;
	}
	
	public static Order createOrder(String orderId, int total, String currencyType) {
		return new Order("Order(" + orderId + ", " + total + ", " + currencyType + ")");
	}
	
	@Override
	public String toString() {
		return text;
	}
}
