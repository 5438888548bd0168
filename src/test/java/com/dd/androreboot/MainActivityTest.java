/*
 * Robolectric tests drive the real activity through its fragment's controls and check the effect
 * on shadow system services, toasts, dialogs, started services and saved preferences. setUp caches
 * the application and its audio and Wi-Fi managers; open builds a fully shown activity, and click
 * taps a view and then drains the main looper. Each test sets device state before opening the
 * screen, because the screen reads that state as it opens.
 */
package com.dd.androreboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

/** The jobs of ../shared/JOBS.md, each run from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private AudioManager audio;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    private Activity open() {
        // setup() takes the activity through create, start, resume and visible, so the fragment's
        // views exist by the time the test looks them up.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ToggleButton toggle(Activity activity, int id) {
        return (ToggleButton) activity.findViewById(id);
    }

    private boolean saved(String key) {
        // A key that was never written also reads false, so false here does not show whether
        // anything was stored.
        return app.getSharedPreferences(devicecontrolfragment.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Draining the looper runs any work the click posted before the caller makes its
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void screenOpensShowingRingerModeAndRadioStates() {
        // Device state is set before open() because the screen shows whatever it finds when it is
        // created.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().enable();
        Activity activity = open();
        assertEquals("Vibrate Mode", ((TextView) activity.findViewById(R.id.currentmode)).getText().toString());
        assertFalse(toggle(activity, R.id.wifitoggle).isChecked());
        assertTrue(toggle(activity, R.id.bluetoggle).isChecked());
        // Mobile data shows as on even though this test never sets it.
        assertTrue(toggle(activity, R.id.datatoggle).isChecked());
        // No shake preference has been saved yet, so the shake toggle starts unchecked.
        assertFalse(toggle(activity, R.id.check1).isChecked());
    }

    @Test
    public void ringerButtonsSetModeAndLabel() {
        Activity activity = open();
        TextView label = activity.findViewById(R.id.currentmode);
        click(activity, R.id.silentmode);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals("Silent Mode", label.getText().toString());
        click(activity, R.id.vibrationmode);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Vibrate Mode", label.getText().toString());
        // Choosing vibrate mode also vibrates the device for 70 ms.
        assertEquals(70, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        click(activity, R.id.normalmode);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals("Normal Mode", label.getText().toString());
    }

    @Test
    public void wifiToggleSwitchesWifiAndRecordsKey() {
        wifi.setWifiEnabled(true);
        Activity activity = open();
        click(activity, R.id.wifitoggle);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(app.getString(R.string.wifioff), ShadowToast.getTextOfLatestToast());
        // KEY reads false after switching off and true after switching on, so it follows the new
        // Wi-Fi state.
        assertFalse(saved("KEY"));
        click(activity, R.id.wifitoggle);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(app.getString(R.string.wifion), ShadowToast.getTextOfLatestToast());
        assertTrue(saved("KEY"));
    }

    @Test
    public void dataToggleRecordsDataWhenTheHiddenCallIsAbsent() {
        Activity activity = open();
        // The data toggle starts checked, so the first click turns it off and shows the tregoff
        // text.
        click(activity, R.id.datatoggle);
        assertFalse(saved("DATA"));
        assertEquals(app.getString(R.string.tregoff), ShadowToast.getTextOfLatestToast());
        // Clearing recorded toasts lets the check below prove that the second click shows none.
        ShadowToast.reset();
        click(activity, R.id.datatoggle);
        assertTrue(saved("DATA"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothToggleSwitchesAdapterAndRecordsBlue() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        Activity activity = open();
        click(activity, R.id.bluetoggle);
        assertTrue(adapter.isEnabled());
        assertEquals(app.getString(R.string.bluetoothon), ShadowToast.getTextOfLatestToast());
        assertTrue(saved("BLUE"));
        click(activity, R.id.bluetoggle);
        assertFalse(adapter.isEnabled());
        assertFalse(saved("BLUE"));

        // From here the shadow reports no Bluetooth support: a fresh screen shows the toggle
        // unchecked, and a click leaves it unchecked.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity withoutBluetooth = open();
        assertFalse(toggle(withoutBluetooth, R.id.bluetoggle).isChecked());
        click(withoutBluetooth, R.id.bluetoggle);
        assertFalse(toggle(withoutBluetooth, R.id.bluetoggle).isChecked());
    }

    @Test
    public void locationDialogOpensSettingsOnYesOnly() {
        Activity activity = open();
        click(activity, R.id.gpstoggle);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.messaggiogeo), shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog; no activity is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second tap opens a new dialog, and only its positive button starts the location
        // settings screen.
        click(activity, R.id.gpstoggle);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shakeToggleStartsServiceAndIsRestoredOnReopen() {
        ComponentName service = new ComponentName(app, shakeService.class);
        Activity activity = open();
        click(activity, R.id.check1);
        // Turning the shake toggle on starts shakeService by its component and shows the
        // easywifitoaston text.
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        assertEquals(app.getString(R.string.easywifitoaston), ShadowToast.getTextOfLatestToast());
        // The toggle state lives in the activity's own preferences under tgprefshake, not in the
        // PREFS_NAME file that saved() reads.
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        assertTrue(preferences.getBoolean("tgprefshake", false));

        // A second screen finds tgprefshake true, shows the toggle checked and starts the service
        // again as it opens.
        Activity reopened = open();
        assertTrue(toggle(reopened, R.id.check1).isChecked());
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        click(reopened, R.id.check1);
        // Turning the toggle off stops the same service and clears tgprefshake in the shared
        // preferences file.
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        assertFalse(preferences.getBoolean("tgprefshake", false));
    }

    @Test
    public void runningShakeServiceSwitchesWifiOncePerShake() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow sensor manager so that the service's
        // getDefaultSensor lookup finds it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        wifi.setWifiEnabled(true);
        click(open(), R.id.check1);
        Intent started = shadowOf(app).getNextStartedService();
        // Built from the intent the toggle started, so onCreate runs and registers the listener as
        // it would on a device.
        ServiceController<shakeService> controller =
                Robolectric.buildService(shakeService.class, started).create().startCommand(0, 1);

        // A resting reading is exactly 1 g, below 2.5, so Wi-Fi stays on.
        shake(sensors, accelerometer, 0, 0, SensorManager.GRAVITY_EARTH);
        assertTrue(wifi.isWifiEnabled());
        // 40 m/s² is about 4.08 g, above the threshold, so Wi-Fi switches off.
        shake(sensors, accelerometer, 40, 0, 0);
        assertFalse(wifi.isWifiEnabled());
        // This second strong reading arrives within 1000 ms of the first switch, so it is ignored
        // and Wi-Fi stays off.
        shake(sensors, accelerometer, 0, 40, 0);
        assertFalse(wifi.isWifiEnabled());

        controller.destroy();
        // Destroying the service must remove its sensor listener.
        assertFalse(shadowOf(sensors).hasListener(controller.get()));
    }

    /**
     * Sends one reading, with the given m/s² axis values, to every listener registered for the
     * sensor.
     */
    private static void shake(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
    }
}
