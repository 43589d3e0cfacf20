package com.NXBAdvertise;

/**
 * A payment as the host reports it to the plug-ins; amount is in cents.
 */
public class AdvertisePaymentInfo {
	public String name;
	public String contentId;
	public boolean success;
	/**
	 * In cents, so a price of 6.00 is 600.
	 */
	public int amount;

	@Override
	public String toString() {
		return "name=" + name + ", contentId=" + contentId + ", success="
				+ success + ", amount=" + amount;
	}
}
