/*
 * STAND-IN, not the real SDK: the AdSense ad SDK can't be had here. This plain replacement keeps
 * the settings that GoogleAds gives, for GoogleAdView to show.
 */
package com.google.ads;

public class AdSenseSpec {

	public enum AdType { TEXT, IMAGE, TEXT_IMAGE }

	final String clientId;
	String companyName, appName, keywords, channel, alternateAdUrl, webEquivalentUrl;
	String colorBackground, colorText, colorUrl, colorBorder, colorLink;
	AdType adType;
	boolean adTestEnabled;

	public AdSenseSpec(String clientId) {
		this.clientId = clientId;
	}

	public AdSenseSpec setCompanyName(String value) { companyName = value; return this; }
	public AdSenseSpec setAppName(String value) { appName = value; return this; }
	public AdSenseSpec setKeywords(String value) { keywords = value; return this; }
	public AdSenseSpec setChannel(String value) { channel = value; return this; }
	public AdSenseSpec setAdType(AdType value) { adType = value; return this; }
	public AdSenseSpec setAlternateAdUrl(String value) { alternateAdUrl = value; return this; }
	public AdSenseSpec setWebEquivalentUrl(String value) { webEquivalentUrl = value; return this; }
	public AdSenseSpec setColorBackground(String value) { colorBackground = value; return this; }
	public AdSenseSpec setColorText(String value) { colorText = value; return this; }
	public AdSenseSpec setColorUrl(String value) { colorUrl = value; return this; }
	public AdSenseSpec setColorBorder(String value) { colorBorder = value; return this; }
	public AdSenseSpec setColorLink(String value) { colorLink = value; return this; }
	public AdSenseSpec setAdTestEnabled(boolean value) { adTestEnabled = value; return this; }
}
