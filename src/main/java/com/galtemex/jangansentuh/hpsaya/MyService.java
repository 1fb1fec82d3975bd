/*
 * Plays the chosen alarm tone in a loop once the phone is moved. onStartCommand prepares a
 * MediaPlayer for the saved tone and registers for accelerometer events, and onSensorChanged
 * checks samples taken more than 100 ms apart for a sudden change. onDestroy stops playback and
 * unregisters the listener.
 */
package com.galtemex.jangansentuh.hpsaya;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Button;
import android.widget.TextView;

public class MyService extends Service implements SensorEventListener
{
    MediaPlayer mediaPlayer;
    private SensorManager sensorManager;
    private Sensor mysensor;
    float last_x,last_y,last_z,speed;
    /**
     * Starting at 0 lets the first event pass the 100 ms check, and because diffTime is then the
     * whole clock value, that first speed is near zero and only records a baseline.
     */
    private long lastUpdate = 0;
    private static final int SHAKE_THRESHOLD = 100;
    private int sample_count = 0 ;
    int shake_count = 0;
    int[] audio_files = {R.raw.igi };

        YourPreference get_tone;
        int[] tones = {R.raw.tone3,R.raw.tone4,R.raw.alarm,R.raw.igi,R.raw.tone1,R.raw.tone2,R.raw.beep6};

    Button button,button2;
    TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        get_tone = YourPreference.getInstance(this);

        int get_tone_pos = get_tone.get_tone("nada");
        // The "nada" index saved by Settings (0 to 6, Nada1..Nada7) selects from tones. A player
        // left by an earlier start is released first.
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this,tones[get_tone_pos]);
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        mysensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Events are delivered through a Handler made on the calling thread.
        sensorManager.registerListener(this,mysensor,SensorManager.SENSOR_DELAY_UI,new Handler());
        // START_STICKY asks the system to restart the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        mediaPlayer.stop();
        speed = 0;
        sensorManager.unregisterListener(this);
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long curTime = System.currentTimeMillis();
       long diffTime =curTime - lastUpdate;
        if(curTime- lastUpdate > 100)
        {
            sample_count++;
            lastUpdate = curTime;

           // Only the change in the sum of the three axes is used, scaled per 100 ms. For example,
           // a sum rising from 9.8 to 10.3 over 100 ms gives 0.5 / 100 × 10000 = 50, below the
           // threshold, while a rise of 1.2 gives 120 and sounds the alarm.
           speed = (Math.abs(x+y+z -last_x -last_y -last_z)/diffTime)*10000;
            if(speed > SHAKE_THRESHOLD)
            {
                if(mediaPlayer != null)
                {
                    // Once started, the tone keeps looping, and nothing in this method stops it.
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
                speed = 0;
                shake_count++;
            }
            last_x=x;
            last_y=y;
            last_z=z;

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i)
    {

    }
}
