/*
 * Builds a device-control screen that shows the current ringer mode, Wi-Fi, mobile data and
 * Bluetooth state, and lets the user change each of them. All the work runs in onCreateView in
 * three steps: inflate the layout, set each control from the live system state, then attach the
 * listeners. Toggle taps give a short vibration, call the matching system service, show a toast
 * and save the choice as a boolean in the "MyPreferences" file. The shake toggle keeps its flag in
 * the host activity's own preferences and starts or stops shakeService. Location is not switched
 * here: a confirmation dialog opens the system location settings instead.
 */
package com.dd.androreboot;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * NewApi is suppressed for the whole class, so lint does not warn about calls above the app's
 * minimum API level anywhere in this fragment.
 */
@SuppressLint("NewApi") public class devicecontrolfragment extends Fragment {

    public static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";
    public static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;
    public static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;

    public Context context;
    /**
     * Each toggle mirrors one device setting, and its checked state is set from the system before
     * any listener is attached.
     */
    public ToggleButton datatoggle, wifiToggle,bluetoggle,autoBrightToggle,shakeToggle;

    public WifiManager wifiManager;
    private Vibrator myVib;
    public Intent myService;

    public SensorManager sensorManager;
    public Sensor mAccelerometer;
    private long lastUpdate;

    public SharedPreferences sPref, sPrefdata;
    SharedPreferences.Editor editor;
    /**
     * Name of the shared preferences file that holds the Wi-Fi, data and Bluetooth choices under
     * the keys "KEY", "DATA" and "BLUE".
     */
    static final String PREFS_NAME = "MyPreferences";
    public static boolean auto_brightness = true;
    public Button normalmode, gpstoggle, silentmode, vibrationmode;
    public TextView currentmode;



    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // getArguments() returns null when no Bundle was set, so the fragment must be created with
        // an arguments Bundle before it is shown.
        getArguments().getInt("position");
        getResources().getStringArray(R.array.menus);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; the container only supplies layout parameters.
        View v = inflater.inflate(R.layout.devicecontrol, container, false);

        //vibrator per i toogle
        myVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Only these three ringer modes are handled, and each case also looks up the label, so the
        // currentmode field is set here and reused by the three mode buttons below.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.i("MyApp", "Silent mode");
                currentmode = (TextView) v.findViewById(R.id.currentmode);
                currentmode.setText("Silent Mode");
                    break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                currentmode = (TextView) v.findViewById(R.id.currentmode);
                currentmode.setText("Vibrate Mode");
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                Log.i("MyApp", "Normal mode");
                currentmode = (TextView) v.findViewById(R.id.currentmode);
                currentmode.setText("Normal Mode");
                break;
        }


        normalmode= (Button)v.findViewById(R.id.normalmode);
        silentmode= (Button)v.findViewById(R.id.silentmode);
        vibrationmode= (Button)v.findViewById(R.id.vibrationmode);
        // The mode buttons change the ringer mode first and then update the label by hand, because
        // nothing else refreshes it after the view is built.
        normalmode.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                currentmode.setText("Normal Mode");
            }
        });
        silentmode.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                currentmode.setText("Silent Mode");
            }
        });
        vibrationmode.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrator.vibrate takes milliseconds, so this is a 70 ms pulse. It runs before
                // the switch to vibrate mode, so the feedback comes before the ringer changes.
                myVib.vibrate(70);
                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                currentmode.setText("Vibrate Mode");
            }
        });



        //CONTROLLO ACCENSIONE WIFI - CODICE
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        wifiToggle = (ToggleButton) v.findViewById(R.id.wifitoggle);
        // Setting the checked state here fires no handler, because the Wi-Fi, data and Bluetooth
        // toggles use click listeners, which run only on a user tap.
        if (wifiManager.isWifiEnabled()) {
            wifiToggle.setChecked(true);
        } else {
            wifiToggle.setChecked(false);

        }
        //-------------------------------------------------------------//

        //CONTROLLO ACCENSIONE DATI - CODICE
        NetworkInfo mobile =
                ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        datatoggle = (ToggleButton) v.findViewById(R.id.datatoggle);
        // getNetworkInfo(TYPE_MOBILE) can return null on a device with no mobile network, and the
        // toggle then shows off. Otherwise it shows whether a mobile connection is active or being
        // set up.
        if (mobile != null) {
            datatoggle.setChecked(mobile.isConnectedOrConnecting());
        } else {
            datatoggle.setChecked(false);
        }
        //-------------------------------------------------------------//

        //CONTROLLO ACCENSIONE BLUETOOTH - CODICE
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoggle =(ToggleButton) v.findViewById(R.id.bluetoggle);
        // getDefaultAdapter returns null on a device without Bluetooth, and the toggle then shows off.
        if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
            bluetoggle.setChecked(true);
        } else {
            bluetoggle.setChecked(false);
        }
        //-------------------------------------------------------------//

        //TOGGLE PER CAMBIO FORZATO WIFI - CODICE
        wifiToggle.setOnClickListener(new CompoundButton.OnClickListener(){

            @Override
            public void onClick(View v) {

                myVib.vibrate(50);
                // A ToggleButton flips its checked state before it calls the click listener, so
                // isChecked() already holds the state the user asked for.
                boolean wifion = ((ToggleButton) v).isChecked();
                if (wifion) {
                    // The anonymous class captures the local WifiManager from onCreateView, not
                    // the field of the same name.
                    wifiManager.setWifiEnabled(true);
                    Toast.makeText(getActivity(),getActivity().getString(R.string.wifion),Toast.LENGTH_LONG).show();
                    // KEY holds the last Wi-Fi choice made here, written with apply in the
                    // background.
                    SharedPreferences sPref = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sPref.edit();
                    editor.putBoolean("KEY", true);
                    editor.apply();

                } else {
                    wifiManager.setWifiEnabled(false);
                    Toast.makeText(getActivity(),getActivity().getString(R.string.wifioff),Toast.LENGTH_LONG).show();
                    SharedPreferences sPref = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sPref.edit();
                    editor.putBoolean("KEY", false);
                    editor.apply();

                }
            }
        });
        //-------------------------------------------------------------//

        //TOGGLE PER CAMBIO FORZATO DATI - CODICE
        datatoggle.setOnClickListener(new CompoundButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                myVib.vibrate(50);
                ConnectivityManager dataManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean dataon = ((ToggleButton) v).isChecked();
                if (dataon) {
                    try {
                        // setMobileDataEnabled is not part of the public ConnectivityManager API,
                        // so it is looked up by name and boolean parameter and made accessible
                        // before it is invoked. Any failure is printed and swallowed, and the
                        // success toast is then skipped.
                        Method dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                        dataMtd.setAccessible(true);
                        dataMtd.invoke(dataManager, true);
                        Toast.makeText(getActivity(),getActivity().getString(R.string.tregon),Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // "DATA" is written whether or not the reflective call succeeded, so it
                    // records the user's choice, not the actual radio state.
                    SharedPreferences sPrefdata = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sPrefdata.edit();
                    editor.putBoolean("DATA", true);
                    editor.apply();
                } else {
                    try {
                        // The off branch catches each reflection exception separately and, unlike
                        // the on branch, shows its toast even when the call fails.
                        Method dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                        dataMtd.setAccessible(false);
                        try {
                            dataMtd.invoke(dataManager, false);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e1) {
                        e1.printStackTrace();
                    }

                    Toast.makeText(getActivity(),getActivity().getString(R.string.tregoff),Toast.LENGTH_LONG).show();
                    SharedPreferences sPrefdata = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sPrefdata.edit();
                    editor.putBoolean("DATA", false);
                    editor.apply();
                }
            }
        } );
        //-------------------------------------------------------------//

        //TOGGLE PER CAMBIO FORZATO BLUETOOTH-CODICE
        bluetoggle.setOnClickListener(new CompoundButton.OnClickListener(){

            @Override
            public void onClick(View v) {

                myVib.vibrate(50);
                // The adapter is fetched again on each tap. If it is null, the device has no
                // Bluetooth, so the toggle is reset to off and nothing is saved.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    ((ToggleButton) v).setChecked(false);
                    return;
                }
                boolean blueon = ((ToggleButton) v).isChecked();
                if (blueon) {
                    // enable() and disable() return at once and the radio changes state later, so
                    // the toast reports the request, not a finished change.
                    mBluetoothAdapter.enable();
                    Toast.makeText(getActivity(),getActivity().getString(R.string.bluetoothon),Toast.LENGTH_LONG).show();
                    SharedPreferences sPref = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sPref.edit();
                    editor.putBoolean("BLUE", true);
                    editor.apply();
                } else {

                    mBluetoothAdapter.disable();
                    Toast.makeText(getActivity(),getActivity().getString(R.string.bluetoothoff),Toast.LENGTH_LONG).show();
                    SharedPreferences sPref = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sPref.edit();
                    editor.putBoolean("BLUE", false);
                    editor.apply();
                }
            }
        });
        //-------------------------------------------------------------//

        // GPS: apre le impostazioni di localizzazione dopo conferma
        gpstoggle = (Button)v.findViewById(R.id.gpstoggle);

        gpstoggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                myVib.vibrate(50);
                // Building Alert Dialog

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Setting Dialog Title
                builder.setCancelable(true);
                // setCancelable(true) lets the back key or a touch outside close the dialog, which
                // leaves location settings unchanged, the same as the negative button.
                builder.setTitle(getActivity().getString(R.string.titleDialoggeo));
                // Setting Dialog Message
                builder.setMessage(getActivity().getString(R.string.messaggiogeo));
                builder.setInverseBackgroundForced(true);

                // Setting Positive "Yes" Button
                builder.setPositiveButton(getActivity().getString(R.string.sidialog), new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog,int which) {
                        // ACTION_LOCATION_SOURCE_SETTINGS opens the system screen where the user
                        // turns location on or off.
                        Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }
                });


                builder.setNegativeButton(getActivity().getString(R.string.nodialog), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Showing Alert Message
                builder.create().show();


            }
        });

        //-------------------------------------------------------------//
        //Gestione Shake to wifi//
        shakeToggle = (ToggleButton) v.findViewById(R.id.check1);
        // getPreferences reads a file private to the host activity, separate from the
        // MyPreferences file, so "tgprefshake" lives apart from the other toggle keys.
        final SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        final boolean tgprefshake = preferences.getBoolean("tgprefshake",false);

        // Unlike the other toggles, this uses OnCheckedChangeListener, which also fires on
        // setChecked from code. It is attached before the saved state is restored below.
        shakeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.easywifitoaston), Toast.LENGTH_SHORT).show();

                    Log.d("Service", "onClick: starting service");
                    // The Intent is kept in a field so that the later stopService call can name
                    // the same service.
                    myService = new Intent(getActivity(), shakeService.class);
                    getActivity().startService(myService);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("tgprefshake", true);
                    // commit writes synchronously on the UI thread, whereas the other toggles
                    // write with apply.
                    editor.commit();
                } else {
                    Log.d("Service", "onClick: stopping service");
                    getActivity().stopService(myService);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("tgprefshake", false);
                    editor.commit();
                }
            }
        });

        // Restoring a saved true changes the toggle from its unchecked state, so the listener
        // above runs, starts shakeService again and writes the flag back. Restoring false causes
        // no change on an unchecked toggle, so the listener does not run.
        if(tgprefshake){
            shakeToggle.setChecked(true);
        }else{
            shakeToggle.setChecked(false);
        }



        // The fragment framework attaches the returned view; every listener set above holds
        // references into it and into the host activity.
        return v;

    }

}
