/*
 * Shows the how-to-play help in a full-screen dialog that is built each time show() is called. The
 * dialog first holds only an indeterminate progress bar while a WebView loads a page chosen by the
 * device language. This class is also the WebView's client, so onPageFinished replaces the
 * progress bar with the WebView and a Close button. The button's click handler dismisses the
 * dialog, and the dismiss handler does nothing.
 */
package com.jalreto.games.mahjong3D.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalreto.games.mahjong3D.R;
import com.jalreto.games.mahjong3D.libs.Utils;

public final class HelpDialog extends WebViewClient implements View.OnClickListener, DialogInterface.OnDismissListener {

	// Members
	private static final String LNGS[] = { "fr", "en", "es", "de", "pl", "nl", "zh", "ru", "ja", "it" };
	private static final String HTMLURL = "http:////www.androlib.com/mahjong/howtoplay-";
	private Context mContext;
	private Dialog mDialog;
	private LinearLayout mLayout;
	private WebView mWebview;
	private ProgressBar mProgress;
	private Button mButton;

	// Constructors
	/**
	 * Display a html popup.
	 * 
	 * @param context
	 */
	public HelpDialog(Context context) {
		mContext = context;
	}

	public void show() {
		// Dlg
		mDialog = new Dialog(mContext);
		mDialog.setOnDismissListener(this);
		mDialog.setTitle(R.string.sumHowToPlay);
		// Layout
		mLayout = new LinearLayout(mContext);
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Progress
		mProgress = new ProgressBar(mContext);
		mProgress.setIndeterminate(true);
		mProgress.setPadding(64, 64, 64, 64);
		mLayout.addView(mProgress);
		// Button
		mButton = new Button(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative top margin of 50 density-scaled pixels lifts the button into the 50-pixel
		// gap left by the WebView's bottom margin below, so the button sits inside the dialog
		// instead of past its bottom. At density 2 this is -100 px.
		lp.setMargins(0, (int) (-50f * Utils.getDensity(mContext)), 0, 0);
		mButton.setLayoutParams(lp);
		mButton.setText(R.string.cmnClose);
		mButton.setOnClickListener(this);
		// WebView
		mWebview = new WebView(mContext);
		mWebview.setHorizontalScrollBarEnabled(true);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, (int) (50f * Utils.getDensity(mContext)));
		mWebview.setLayoutParams(lp);
		mWebview.loadUrl(getHtmlURL(mContext));
		mWebview.setWebViewClient(this);
		// Content
		mDialog.setContentView(mLayout);
		mDialog.show();
		// Called after show() so the dialog window fills the screen's width and height instead of
		// wrapping its content.
		mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	private static String getHtmlURL(Context ctx) {
		StringBuilder s = new StringBuilder(HTMLURL);
		// The language code decides the suffix: "de" gives a name ending in "howtoplay-de.html",
		// while "pt" is not in LNGS and gives "howtoplay-en.html".
		String ln = ctx.getResources().getConfiguration().locale.getLanguage();
		int n = LNGS.length;
		for (int i = 0; i < n; i++) {
			if (LNGS[i].equals(ln)) {
				s.append(LNGS[i].concat(".html"));
				return s.toString();
			}
		}
		s.append("en.html");
		return s.toString();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Until this point the WebView was never added to the layout, so nothing of the page is
		// visible while it loads.
		mLayout.removeAllViews();
		mLayout.addView(mWebview);
		mLayout.addView(mButton);
	}

	@Override
	public void onClick(View v) {
		if (v == mButton) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

}
