package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Baidu location SDK's client, acting as the device: start() delivers the fix
 * written in location.properties (beside this class on the class path) to the registered
 * listeners on the main thread, again every scan span (1000 ms or more) until stop().
 */
public class LocationClient {

	private static final int SPAN_MIN = 1000;

	private Handler handler = new Handler(Looper.getMainLooper());
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			// A listener may have stopped the client.
			if (started && option.scanSpan >= SPAN_MIN) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	// The device needs nothing from the context.
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private BDLocation readFix() {
		Properties p = new Properties();
		try (InputStream in = LocationClient.class.getResourceAsStream("location.properties")) {
			p.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		int locType = Integer.parseInt(p.getProperty("locType").trim());
		double latitude = Double.parseDouble(p.getProperty("latitude").trim());
		double longitude = Double.parseDouble(p.getProperty("longitude").trim());
		// Address and city come only when the option asks for them.
		if (option.isNeedAddress) {
			return new BDLocation(locType, latitude, longitude, p.getProperty("address"), p.getProperty("city"));
		}
		return new BDLocation(locType, latitude, longitude, null, null);
	}
}
