/*
 * Tests the ad colours. The first test saves colour preferences, launches the game screen and
 * reads the banner's ad view. The second feeds a parsed colours XML to AdsenseColors.getAdsColor
 * and checks both its fields and the saved preferences. The colours live in a static AdsenseColors
 * instance, which is cleared before each test.
 */
package com.jalreto.games.mahjong3D.managers;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.ads.GoogleAdView;
import com.jalreto.games.mahjong3D.Play;
import com.jalreto.games.mahjong3D.R;
import com.jalreto.games.mahjong3D.activities.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

/** Job 18 ads: the banner's ad view in the saved colours, or those of the colours file. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * The app's default preferences, where the colours are saved as adsColorBackground and
	 * adsColorText.
	 */
	private SharedPreferences pref;

	/** The colours are kept once a process; each test starts a new one. */
	@Before
	public void newProcess() throws Exception {
		Field colors = GoogleAds.AdsenseColors.class.getDeclaredField("_adsenseColors");
		colors.setAccessible(true);
		// Setting the static instance to null makes the next getInstance build a new one instead
		// of reusing an earlier test's colours.
		colors.set(null, null);
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void bannerShowsTheAdInTheSavedColours() {
		// The colours are saved before launch so the banner built during launch reads them; commit
		// writes them at once.
		pref.edit().putString("adsColorBackground", "123456").putString("adsColorText", "FEDCBA").commit();
		GameActivity a = Play.launch();
		AdBanner banner = (AdBanner) ((ViewGroup) a.findViewById(R.id.adsContent)).getChildAt(0);
		GoogleAdView ad = (GoogleAdView) banner.getChildAt(0);
		// A six-digit hex string comes out opaque: 123456 becomes 0xFF123456.
		assertEquals(0xFF123456, ((ColorDrawable) ad.getBackground()).getColor());
		assertEquals(0xFFFEDCBA, ad.getCurrentTextColor());
		assertEquals("Mahjong 3D", ad.getText().toString());
	}

	@Test
	public void coloursFileChangesTheColoursItListsAndKeepsThem() throws Exception {
		GoogleAds.AdsenseColors colors = GoogleAds.AdsenseColors.getInstance(RuntimeEnvironment.getApplication());
		Element file = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
				"<Ads><Colors><ColorBackground>FF0000</ColorBackground><ColorText/></Colors></Ads>"))).getDocumentElement();
		// The file gives ColorBackground a value and leaves ColorText empty. The empty one ends as
		// FFFFFF in both the field and the preferences.
		colors.getAdsColor(file);
		assertEquals("FF0000", colors.ColorBackground);
		assertEquals("FFFFFF", colors.ColorText);
		assertEquals("FF0000", pref.getString("adsColorBackground", ""));
		assertEquals("FFFFFF", pref.getString("adsColorText", ""));
	}
}
