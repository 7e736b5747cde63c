package cn.oa.android.app.component.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.oa.android.support.app.util.UIHelper;

import java.util.List;

public class SensorManagerHelper {

	private SensorManagerHelper() {
	}

	/**
	 * 判断手机是否支持摇一摇功能（检查是否有加速度传感器）
	 */
	public static Boolean isSupportedSensor(Context context) {
		// Returns true when at least one accelerometer is listed, which is the sensor shake
		// detection reads.
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (sensors.size() > 0) {
			return true;
		}
		return false;
	}

	public interface OnShakeListener {
		public void onShake();
	}

	/**
	 * Returns the registered listener; the caller calls stop() on it when it no longer wants
	 * shakes (at the latest when its screen is destroyed).
	 */
	public static SensorManagerListener setOnShakeListener(Context context,
			OnShakeListener mShakeListener) {
		// Without an accelerometer, only a toast is shown, no listener is registered and null is
		// returned.
		if (!isSupportedSensor(context)) {
			UIHelper.showToast(context, "您手机不支持摇一摇功能");
			return null;
		}
		SensorManagerListener listener = new SensorManagerListener(context);
		listener.setOnShakeListener(mShakeListener);
		return listener;
	}

	public static class SensorManagerListener implements SensorEventListener {
		private Context context;
		private SensorManager sensorManager;
		private Sensor accelerometer;

		private OnShakeListener shakeListener;
		private final int SHAKE_THRESHOLD = 5000;
		private final int SHAKE_INTERVAL = 50;

		private long lastUpdateTime;

		// 上次检测时的加速度
		private float lastX;
		private float lastY;
		private float lastZ;

		public SensorManagerListener(Context context) {
			this.context = context;
			start();
		}

		public void onSensorChanged(SensorEvent event) {
			long currentUpdateTime = System.currentTimeMillis();
			long timeInterval = currentUpdateTime - lastUpdateTime;

			// Events closer than 50 ms to the last handled one are dropped. lastUpdateTime starts
			// at 0, so the first event passes with a huge interval and a speed near zero.
			if (timeInterval < SHAKE_INTERVAL)
				return;

			lastUpdateTime = currentUpdateTime;

			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;

			lastX = x;
			lastY = y;
			lastZ = z;

			// Change per millisecond, scaled by 10000. For example, a change of length 30 over 60
			// ms gives 30 / 60 * 10000 = 5000, which just reaches the threshold.
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
					* deltaZ)
					/ timeInterval * 10000;

			if (speed >= SHAKE_THRESHOLD) {
				// setOnShakeListener must be called before a shake can be detected, because
				// shakeListener is used without a null check.
				shakeListener.onShake();
			}

		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void setOnShakeListener(OnShakeListener listener) {
			shakeListener = listener;
		}

		/**
		 * The constructor calls this. It registers only when both the manager and an accelerometer
		 * exist.
		 */
		public void start() {
			// 获得传感器管理器
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			if (sensorManager != null) {
				// 获得加速度传感器
				accelerometer = sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}

			// 注册
			if (accelerometer != null) {
				sensorManager.registerListener(this, accelerometer,
						SensorManager.SENSOR_DELAY_GAME);
			}
		}

		public void stop() {
			sensorManager.unregisterListener(this);
		}
	}
}
