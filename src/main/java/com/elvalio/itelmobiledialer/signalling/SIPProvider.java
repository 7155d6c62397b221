package com.elvalio.itelmobiledialer.signalling;

/**
 * What the SIP side tells the screens: whether the dialer is registered, whether instant
 * messaging is on, and where profile pictures are uploaded. The switch sets these on registration.
 */
public final class SIPProvider {
	/**
	 * This is static, while the other flags live on the single instance.
	 */
	public static volatile boolean registered = false;
	private static final SIPProvider instance = new SIPProvider();

	/**
	 * volatile, so the screens see what the SIP side sets.
	 */
	public volatile boolean IM = false;
	public volatile String profilePictureBaseUrl = "";

	public static SIPProvider getInstance() {
		return instance;
	}
}
