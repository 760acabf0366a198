/*
 * Configures an AdSense ad view with fixed account settings, the caller's keywords and a set of
 * five hex colors. The colors come from a singleton that is created on first use. It starts from
 * built-in defaults and overlays any values saved in the default SharedPreferences. It then
 * fetches a remote XML document on a background thread, copies the colors from it and saves them
 * back. setView reads the colors when it runs, so a call made before the fetch finishes uses
 * stored or default colors.
 */
package com.jalreto.games.mahjong3D.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.ads.AdSenseSpec;
import com.google.ads.AdSenseSpec.AdType;
import com.google.ads.GoogleAdView;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class GoogleAds {

	// Google AdSense settings
	private static final String GGADS_CLIENT_ID = "YOUR_ADSENSE_CLIENT_ID";
	private static final String GGADS_COMPANY_NAME = "Example Studio";
	private static final String GGADS_APP_NAME = "Mahjong 3D";
	private static final String GGADS_CHANNEL_ID = "YOUR_ADSENSE_CHANNEL_ID";
	private static final String GGADS_ALTERNATE_AD_URL = "http://www.mahjong-app.example/mahjong/houseads.html";
	private static final String GGADS_WEBEQUIVALENT_URL = "http://www.mahjong-app.example/mahjong/mahjong.html";
	/**
	 * Used only when setView receives null keywords.
	 */
	private static String GGADS_KEYWORDS = "mahjong+game+3D+android";
	private static boolean GGADS_TESTING = false;
	
	//Remote ads color xml
	private static final String GGADS_COLORS_URL = "http://api.mahjong-app.example/ads/mahjong3D.xml";
	
	//Set ad view & init ad colors
	public static void setView(View view, boolean isSmartPhone, String keywords) {
		// A null view does nothing; any other view must be a GoogleAdView or the cast throws
		// ClassCastException.
		if (view!=null) {
			GoogleAdView gav = (GoogleAdView)view;
			
			AdSenseSpec adSpec = new AdSenseSpec(GGADS_CLIENT_ID)
		    	.setCompanyName(GGADS_COMPANY_NAME)
		    	.setAppName(GGADS_APP_NAME)
		    	.setKeywords((keywords == null) ? GGADS_KEYWORDS : keywords)
		    	.setChannel(GGADS_CHANNEL_ID);
		    // Smartphones get image-only ads, other devices text and image ads.
		    if(isSmartPhone)
		    	adSpec.setAdType(AdType.IMAGE);
		    else
		    	adSpec.setAdType(AdType.TEXT_IMAGE);
		    adSpec.setAlternateAdUrl(GGADS_ALTERNATE_AD_URL);
		    adSpec.setWebEquivalentUrl(GGADS_WEBEQUIVALENT_URL);
		    
		    // Ads available colors can be retrieve individually 
		    Context context = view.getContext();
		    // The first call creates the singleton and starts the fetch; later calls reuse it and
		    // their context is ignored.
		    AdsenseColors ggAdsColor = AdsenseColors.getInstance(context);
		    adSpec.setColorBackground(ggAdsColor.ColorBackground);
		    adSpec.setColorText(ggAdsColor.ColorText);
		    adSpec.setColorUrl(ggAdsColor.ColorUrl);
		    adSpec.setColorBorder(ggAdsColor.ColorBorder);
		    adSpec.setColorLink(ggAdsColor.ColorLink);

		    adSpec.setAdTestEnabled(GGADS_TESTING);

		    // Activate the ads!
		    gav.showAds(adSpec);
		}
	}
    
	static class AdsenseColors {
	
		private Context mContext;
		private static DefaultHttpClient http;
		private static DocumentBuilderFactory dbf;
		private static DocumentBuilder db;
	
		public String ColorBackground = "000000";
		public String ColorText = "FFFFFF";
		public String ColorUrl = "008000";
		public String ColorBorder = "000000";
		public String ColorLink = "008000";
	
		private static AdsenseColors _adsenseColors;
		/**
		 * The context passed on the first call is kept and later used for saving preferences from
		 * the fetch thread.
		 */
		public static AdsenseColors getInstance(Context context) {
			if (_adsenseColors == null)
				_adsenseColors = new AdsenseColors(context);
		    return _adsenseColors;
		}
	
		/**
		 * Stored colors are loaded before the thread starts, so fetched values overwrite stored
		 * ones rather than the other way round.
		 */
		private AdsenseColors(final Context context) {
			mContext = context;
			LoadPreferences(mContext);
			Thread t = new Thread() {
				public void run() {
			        try {
			        	getAdsColor(sendXMLRequest(GGADS_COLORS_URL, false));
			        }
			        catch (Exception exc) {
			        	exc.printStackTrace();
			        }
				}
			};
			t.start();
		}
		/**
		 * Callers pass tryAgain=false; any exception triggers exactly one recursive retry with
		 * tryAgain=true, and a second failure returns null instead of throwing.
		 */
		static Element sendXMLRequest(String url, boolean tryAgain) throws Exception
		{
	   		Element xmlReqResult;
	
	   	    // try to get response & parse & return the root element
		    try {
		    	if (http == null) {
		    		http = new DefaultHttpClient();
		    	}
	
		    	HttpGet request = new HttpGet(url);
		        // Gzip or deflate is requested, but only a first Content-Encoding header equal to
		        // "gzip" (in any case) wraps the stream; other encodings are parsed as received.
		        request.addHeader("Accept-Encoding", "gzip, deflate");
		        HttpResponse response = http.execute(request);
		        InputStream is = response.getEntity().getContent();
	
		    	if(response.getHeaders("Content-Encoding").length>0 && response.getHeaders("Content-Encoding")[0].getValue().toLowerCase().equals("gzip")) {
		    		is = new GZIPInputStream(is);
		    	}
	
		    	if (dbf == null) {
		    		dbf = DocumentBuilderFactory.newInstance();
		    		// keep the parser from resolving external entities
		    		try {
		    			// Parsers that do not support these features throw, which is caught and
		    			// ignored so the remaining setup still runs.
		    			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    		}
		    		catch (ParserConfigurationException pce) {
		    			// feature not supported by this parser
		    		}
		    		dbf.setExpandEntityReferences(false);
		    	}
		    	// The factory and builder are static and reused by every later request.
		    	if (db == null) {
		    		db = dbf.newDocumentBuilder();
		    	}
		    	Document doc = db.parse(is);
		    	xmlReqResult = doc.getDocumentElement();
		    	// Merges adjacent text nodes so getNodeString's getFirstChild sees each value as a
		    	// single text node.
		    	xmlReqResult.normalize();
		    }
	    	// if exception occur (bad response for example), try again one more time
		    catch (Exception exc) {
		    	exc.printStackTrace();
		    	xmlReqResult = tryAgain ? null : sendXMLRequest(url, true);
		    }
	    	return xmlReqResult;
	    }
	
		final void getAdsColor(Element eRoot) {
			// Only the first Colors element is read; with none, the current colors are kept but
			// still saved.
			NodeList googleAdColor = eRoot.getElementsByTagName("Colors");
			int nColor = googleAdColor.getLength();
			if (nColor > 0)
			{
				ColorBackground = getNodeString((Element)googleAdColor.item(0), "ColorBackground", ColorBackground);
				ColorText = getNodeString((Element)googleAdColor.item(0), "ColorText", ColorText);
				ColorUrl = getNodeString((Element)googleAdColor.item(0), "ColorUrl", ColorUrl);
				ColorBorder = getNodeString((Element)googleAdColor.item(0), "ColorBorder", ColorBorder);
				ColorLink = getNodeString((Element)googleAdColor.item(0), "ColorLink", ColorLink);
			}
			SavePreferences(mContext);
		}
	
		private void LoadPreferences(Context context) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			// A stored value wins; a missing key keeps the field's current value.
			ColorBackground = settings.getString("adsColorBackground", ColorBackground);
			ColorText = settings.getString("adsColorText", ColorText);
			ColorUrl = settings.getString("adsColorUrl", ColorUrl);
			ColorBorder = settings.getString("adsColorBorder", ColorBorder);
			ColorLink = settings.getString("adsColorLink", ColorLink);
		}
	
		private void SavePreferences(Context context) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("adsColorBackground", ColorBackground);
			editor.putString("adsColorText", ColorText);
			editor.putString("adsColorUrl", ColorUrl);
			editor.putString("adsColorBorder", ColorBorder);
			editor.putString("adsColorLink", ColorLink);
			// commit writes synchronously on the calling thread, here the fetch thread.
			editor.commit();
		}
	
		/**
		 * Returns the text of the first descendant named nodeName. For example,
		 * <ColorText>FFFFFF</ColorText> gives "FFFFFF", while an absent or empty element gives
		 * defaultValue.
		 */
		private static String getNodeString(Element elem, String nodeName, String defaultValue) {
			return ( elem.getElementsByTagName(nodeName).getLength() > 0 &&
					 elem.getElementsByTagName(nodeName).item(0).getFirstChild() != null )
					 ? elem.getElementsByTagName(nodeName).item(0).getFirstChild().getNodeValue() :
					 defaultValue ;
		}
	}
}
