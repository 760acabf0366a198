/*
 * STAND-IN, not the real SDK: the AdSense ad SDK can't be had here. This plain replacement keeps
 * what GoogleAdView shows (the app's name and two colours); the other settings have no ad service
 * to go to.
 */
package com.google.ads;

public class AdSenseSpec {

	public enum AdType { IMAGE, TEXT_IMAGE }

	String appName, colorBackground, colorText;

	public AdSenseSpec(String clientId) {
	}

	public AdSenseSpec setAppName(String value) { appName = value; return this; }
	public AdSenseSpec setColorBackground(String value) { colorBackground = value; return this; }
	public AdSenseSpec setColorText(String value) { colorText = value; return this; }
	public AdSenseSpec setCompanyName(String value) { return this; }
	public AdSenseSpec setKeywords(String value) { return this; }
	public AdSenseSpec setChannel(String value) { return this; }
	public AdSenseSpec setAdType(AdType value) { return this; }
	public AdSenseSpec setAlternateAdUrl(String value) { return this; }
	public AdSenseSpec setWebEquivalentUrl(String value) { return this; }
	public AdSenseSpec setColorUrl(String value) { return this; }
	public AdSenseSpec setColorBorder(String value) { return this; }
	public AdSenseSpec setColorLink(String value) { return this; }
	public AdSenseSpec setAdTestEnabled(boolean value) { return this; }
}
