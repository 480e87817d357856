package kr.co.allero.toddler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.allero.utils.common.BannerUrlDataBean;
import kr.co.allero.utils.common.ObjectTag;
import kr.co.allero.utils.common.Toddler;

/**
 * The README's start command. Robolectric is the host here, and this does the host's part only:
 * it launches the manifest's launcher activity, lets the clock run as a device would, opens the
 * activities and services that the app asks for, and prints the main screen once it is up.
 * Run it with the banner stand-in serving (README); it is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Service> services = new ArrayList<Service>();

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** One step of the device: the clock runs, and whatever the app asked to start is started. */
	private Activity step(Activity screen) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get());
		}
		intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? screen : open(intent);
	}

	@Test
	public void start() throws Exception {
		Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity screen = splash;
		for (int i = 0; i < 200 && (screen == splash || !splash.isFinishing()); i++) {
			screen = step(screen);
		}
		for (int i = 0; i < 100 && services.stream().anyMatch(s -> s instanceof BannerDownloadService
				&& !shadowOf(s).isStoppedBySelf()); i++) {
			screen = step(screen);
		}

		StringBuilder out = new StringBuilder("\nStarted " + splash.getClass().getSimpleName() + ", which opened "
				+ screen.getClass().getSimpleName() + "\n  menu buttons:");
		ViewGroup menus = screen.findViewById(R.id.menuLayout);
		for (int i = 0; i < menus.getChildCount(); i++) {
			if (menus.getChildAt(i).getTag() instanceof ObjectTag) {
				ObjectTag menu = (ObjectTag) menus.getChildAt(i).getTag();
				out.append(" ").append(menu.getName()).append(" (").append(menu.getResource()).append(")");
			}
		}
		out.append("\n  voice: ").append(Toddler.getInstance().isVoice() ? "on" : "off");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		out.append("\n  bundle dialog: ").append(dialog != null && dialog.isShowing()
				? "up, \"" + shadowOf(dialog).getMessage() + "\"" : "not shown");
		BannerUrlDataBean banner = Toddler.getInstance().getBannerUrlDataBean();
		out.append("\n  banner: ").append(banner == null ? "the default banners of toddler.xml"
				: "version " + banner.getVersion() + " with " + banner.getBannerItems().size() + " items from the banner server");
		System.out.println(out.append("\n"));
	}
}
