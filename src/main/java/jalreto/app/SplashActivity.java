package jalreto.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.jalreto.games.mahjong3D.R;

/**
 * The start: shows the logo briefly, then starts the activity given by the subclass and finishes.
 */
public class SplashActivity extends Activity implements Runnable {

	private static final int DURATION = 1500;
	private Class<?> mNext;

	public SplashActivity(Class<?> next) {
		mNext = next;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.logo);
		setContentView(logo);
		new Handler().postDelayed(this, DURATION);
	}

	public void run() {
		startActivity(new Intent(this, mNext));
		finish();
	}
}
