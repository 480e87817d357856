/*
 * Refreshes the banner data held by the Toddler singleton. The first start posts this Runnable
 * onto a main-thread Handler. Its run spawns a worker thread that publishes the banner XML saved
 * in private storage, if there is one. When Wi-Fi or mobile is connected, the worker then fetches
 * the server's XML. If that XML is newer, it rewrites the saved file and saves each banner image
 * as a PNG before publishing. The worker ends with stopSelf.
 */
package kr.co.allero.toddler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import kr.co.allero.toddler.exception.AlleroException;
import kr.co.allero.utils.DrawableUtil;
import kr.co.allero.utils.common.BannerUrlDataBean;
import kr.co.allero.utils.common.Static;
import kr.co.allero.utils.common.Toddler;
import kr.co.allero.utils.common.XmlParser;

public class BannerDownloadService extends Service implements Runnable {
	/**
	 * Holds the most recent start id. It is passed to stopSelf when the worker finishes.
	 */
	private int mStartId;
	/**
	 * Keeps repeated start requests from posting the work again while the service lives. onDestroy
	 * resets it.
	 */
	private boolean mRunning;
	private Handler handler;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		mRunning = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		mStartId = startId;
		// 지정된 핸들러의 스레드 구동
		if (!mRunning) {
			handler.post(this);
			mRunning = true;
		}
	}

	@Override
	public void run() {
		// run executes on the Handler's main thread, so the file and network work moves to a new
		// thread.
		new Thread() {
			public void run() {

				BannerUrlDataBean savedBanner = null;
				try {
					// The saved copy is published first, so banner data is available even if the
					// network step fails. A missing file is logged and leaves savedBanner null.
					FileInputStream fin = openFileInput(Static.BANNER_URL_XML_FILENAME);
					savedBanner = XmlParser.urlBannerLoadXmlData(fin, null);
					fin.close();

					if (savedBanner!=null) {
						Toddler.getInstance().setDefaultBanner(false);
						Toddler.getInstance().setBannerUrlDataBean(savedBanner);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("[LoadConfigration][loadBanner]", e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 네트워크 연결 시 서버에서 배너 정보를 받음.
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// Either Wi-Fi or mobile counts as connected. A device without one of them has no info for it.
				if ((wifiNetInfo != null && wifiNetInfo.isAvailable() && wifiNetInfo.isConnected()) ||  (mobileNetInfo != null && mobileNetInfo.isAvailable() && mobileNetInfo.isConnected())) {

					try {
						URL url = new URL(getString(R.string.banner_url));

						URLConnection connection = url.openConnection();
						connection.setDoOutput(true);
						connection.setReadTimeout(10000);
						connection.setConnectTimeout(10000);
						connection.connect();

						String dataContentType = "text/xml;charset=utf-8";

						// The content type must equal this exact string. Anything else throws
						// AlleroException, which the generic Exception handler below catches and
						// logs.
						if (!connection.getContentType().equals(dataContentType)) {
							throw new AlleroException("AlleroBanner Server Connection Error ContentType Fail.");
						}

						InputStream in = connection.getInputStream();

						BannerUrlDataBean latestBanner = XmlParser.urlBannerLoadXmlData(in, null);
						// Only a strictly higher server version triggers a rewrite. For example,
						// with saved version 3, server version 4 rewrites the file and images,
						// while server version 3 keeps the saved ones.
						if (savedBanner==null || savedBanner.getVersion() < latestBanner.getVersion()) {
							// 배너 XML 데이터를 파일로 저장함.
							InputStream inFile = new BufferedInputStream(url.openStream());

							deleteFile(Static.BANNER_URL_XML_FILENAME);

							FileOutputStream out = openFileOutput(Static.BANNER_URL_XML_FILENAME, Context.MODE_PRIVATE);

							// The buffer is at least 1024 bytes, or larger if available() reports
							// more.
							byte[] outByte = new byte[Math.max(inFile.available(), 1024)];
							int read = 0;
							while ((read = inFile.read(outByte)) != -1) {
								out.write(outByte, 0, read);
								out.flush();
							}
							out.close();
							inFile.close();

							savedBanner = latestBanner;

							// url 이미지를 파일로 만듬
							for (int i=0; i<savedBanner.getBannerItems().size(); i++) {
								deleteFile("banner_" + String.valueOf(i));
								Bitmap bannerImgBitmap = DrawableUtil.loadBitmapImageFromUrl(savedBanner.getBannerItems().get(i).getImage_url()).getBitmap();

								FileOutputStream outImg = openFileOutput("banner_" + String.valueOf(i) + ".png", Context.MODE_PRIVATE);
								bannerImgBitmap.compress(Bitmap.CompressFormat.PNG, 85, outImg);
								outImg.flush();
								outImg.close();
							}
						}

						// Reached whether or not a rewrite happened, so it publishes either the
						// saved bean or the latest one.
						Toddler.getInstance().setDefaultBanner(false);
						Toddler.getInstance().setBannerUrlDataBean(savedBanner);

					} catch (MalformedURLException e) {
						e.printStackTrace();
						Log.e("[LoadConfigration][loadBanner]", e.getMessage());
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("[LoadConfigration][loadBanner]", e.getMessage());
					}catch (RuntimeException e) {
						e.printStackTrace();
						Log.e("[LoadConfigration][loadBanner]", "RuntimeException");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("[LoadConfigration][loadBanner]", e.getMessage());
					}
				} else if (savedBanner!=null) {
					Toddler.getInstance().setDefaultBanner(false);
					Toddler.getInstance().setBannerUrlDataBean(savedBanner);
				}
				// Stops the service for the last start id seen once this pass is done.
				stopSelf(mStartId);
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRunning = false;
		// Removes the posted Runnable if it has not run yet. A worker thread that has already
		// started keeps running.
		handler.removeCallbacks(this);
	}
}
