package com.galtemex.jangansentuh.hpsaya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Waits _splashTime ms (3000 = 3 s) on a background thread, then moves on to MainActivity.
 */
public class Splash extends AppCompatActivity {

    public int touch = 0;
    protected int _splashTime = 3000;
    private Thread splashThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashThread = new Thread (){
            public void run(){
                try{
                    sleep(_splashTime);
                }catch (Exception e){
                }
                finally{
                    // Runs in finally, so the next screen is opened even if the sleep is
                    // interrupted, unless back has already closed the splash. finish() removes
                    // the splash from the back stack.
                    if (!isFinishing()) {
                        finish();
                        Intent i = new Intent(getApplicationContext(),MainActivity.class);
                        startActivity(i);
                    }
                }
            }
        };
        splashThread.start();
    }
}
