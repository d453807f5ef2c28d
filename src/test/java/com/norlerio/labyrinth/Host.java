/*
 * Stands in for the device in tests. start can register an accelerometer before the activity is
 * built, because the activity checks for one when it is created, and then drains the main looper.
 * tilt broadcasts a reading to the listeners the app has registered, and idle advances the paused
 * looper's clock. save and saved go through SharedPrefHelper, so the tests read and write exactly
 * the store the app uses.
 */
package com.norlerio.labyrinth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.norlerio.labyrinth.activities.MainActivity;
import com.norlerio.labyrinth.utils.SharedPrefHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The phone's part under Robolectric: its accelerometer, the app's start, time passing, and the
 * preferences store that the app and the tests share.
 */
public final class Host {

    private Host() {
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    public static MainActivity start(boolean accelerometer) {
        if (accelerometer) {
            // Must come before buildActivity: the sensor has to exist when the activity looks it
            // up, or the app gives up.
            shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    /** An accelerometer reading, in m/s2 on the device's x and y axes. */
    public static void tilt(float x, float y) {
        SensorManager sensorManager = sensorManager();
        // Only the first two values matter to the tests; z is fixed at 0 and the timestamp at 1.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setTimestamp(1L).setValues(new float[]{x, y, 0f}).build());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * SharedPrefHelper keeps the first store it is handed; each test's app has a new one, so the
     * helper is pointed at it again.
     */
    public static void freshPreferences() throws Exception {
        // Reflection ties this helper to the private static field's name, so renaming that field
        // in SharedPrefHelper makes every test fail with NoSuchFieldException.
        Field preferences = SharedPrefHelper.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }

    public static void save(String key, String value) {
        SharedPrefHelper.setSharedPreference(key, value, RuntimeEnvironment.getApplication());
    }

    public static String saved(String key) {
        return SharedPrefHelper.getStringPreference(RuntimeEnvironment.getApplication(), key, "");
    }
}
