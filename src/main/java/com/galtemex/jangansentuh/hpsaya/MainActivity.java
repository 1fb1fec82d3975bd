/*
 * Main screen that arms and disarms the motion alarm run by MyService, and shows a banner ad and
 * an interstitial ad. check_status is the state shared by the start/stop click listener, the
 * countdown runnable and the PIN key listener, and true means disarmed. Arming shows the
 * interstitial if one is loaded, then runs a one-second countdown that starts MyService when it
 * reaches zero. Disarming stops the service at once when no password is stored, which the
 * preference value 0 marks. Otherwise disarming opens a full-screen PIN popup, and only a matching
 * number stops the service.
 */
package com.galtemex.jangansentuh.hpsaya;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity
{
    TextView txt_heading,start_stop_text;
    ImageView lock;
    Runnable runnable ;
    RelativeLayout main_layout,relativeLayout;
    Handler handler ;
    YourPreference get_pass,check_pass;
    /**
     * Flipped to false as soon as an arming tap is handled, before the countdown ends, so the next
     * tap on the button takes the disarm path.
     */
    boolean check_status = true;
    /**
     * Decremented before it is shown, so the user sees 3, 2, 1, and at 0 the service starts and
     * the value is reset to 4 for the next arming.
     */
    int counter = 4;
    int[] beep = {R.raw.beep6};
    MediaPlayer mediaPlayer;

    InputMethodManager imm;

    InterstitialAd mInterstitialAd;
    EditText editText;
    PopupWindow enter_pin_window;

    /**
     * Records which volume key went down last: 1 for up, 2 for down.
     */
    int last_volume_key = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button settings = findViewById(R.id.settings);
        Button share = findViewById(R.id.share);

        // Mobile Ads is initialised with the banner id resource before the banner request is made.
        MobileAds.initialize(this, getResources().getString(R.string.banner_adid));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        // The interstitial is shown on an arming tap, and its listener loads a fresh ad each time
        // one is closed so another is ready for the next tap.
        mInterstitialAd = new InterstitialAd(this);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitialads));
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                requestNewInterstitial();
            }
        });

        // The first load is started here so that isLoaded can already be true on the first arming
        // tap.
        requestNewInterstitial();
        //================================TEXTVIEW FILLING============================
        txt_heading = findViewById(R.id.title_heading);
        txt_heading.setTypeface(null, Typeface.BOLD);
        //==============================LOCK IMAGE====================================
        lock = findViewById(R.id.lock);
        //============================ACTION BAR HEADING===========================================
        String appTitle = "Keamanan Telepon";
        getSupportActionBar().setTitle(appTitle);
        // The title is rebuilt as a span coloured white over its whole length, from 0 to
        // colorText.length(), and set back on the action bar.
        Spannable colorText = new SpannableString(getSupportActionBar().getTitle());
        colorText.setSpan(new ForegroundColorSpan(Color.WHITE),0,colorText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(colorText);
        //============================GETTING PASSWORD==============================================
        check_pass = YourPreference.getInstance(MainActivity.this);
        // The password is stored as an int, and 0 stands for no password, which picks the open or
        // closed lock picture.
        if (check_pass.getData("password") == 0)
        {
            lock.setBackgroundResource(R.drawable.no_pass);
        } else
            {
                lock.setBackgroundResource(R.drawable.yes_pass);
            }
        //=============Handler===========//
        handler = new Handler();
        // This layout acts as the arm/disarm button, and start_stop_text inside it shows the
        // countdown and the current action.
        relativeLayout = findViewById(R.id.start_stop);
        main_layout = findViewById(R.id.activity_main);
        start_stop_text = findViewById(R.id.start_stop_text);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#614ff5")));

        relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (check_status)
                {
                    check_status = false;
                    relativeLayout.setBackgroundResource(R.drawable.green_off);
                    // Arming goes ahead whether or not an ad is ready, and the ad is simply
                    // skipped when none has loaded.
                    if (mInterstitialAd.isLoaded())
                    {
                        mInterstitialAd.show();
                    }
                    main_layout.setBackgroundResource(R.drawable.red_bg);
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#614ff5")));
                    // A delay of 0 runs the first tick right away on the main thread, and runnable
                    // is already assigned by then because clicks are only delivered after onCreate
                    // returns.
                    handler.postDelayed(runnable, 0);
                } else if (!(check_status))
                {
                    // Preferences are read again on every disarm tap, so a password set in
                    // Settings after this screen opened still applies.
                    get_pass = YourPreference.getInstance(MainActivity.this);
                    if (get_pass.getData("password") == 0)
                    {
                        check_status = true;
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#614ff5")));
                        relativeLayout.setBackgroundResource(R.drawable.green_off);
                        main_layout.setBackgroundResource(R.drawable.green_bg);
                        start_stop_text.setText("AKTIFKAN");
                        Intent i = new Intent(MainActivity.this, MyService.class);
                        MainActivity.this.stopService(i);
                    } else if (get_pass.getData("password") != 0)
                    {

                        //===================================showing window===============
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        final int width = displayMetrics.widthPixels;
                        final int height = displayMetrics.heightPixels;

                        LayoutInflater inflater = (LayoutInflater) MainActivity.this
                                .getBaseContext().getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE);
                        final View layout = inflater.inflate(R.layout.enter_pin,
                                null);
                        editText = layout.findViewById(R.id.txt_edit1);
                        enter_pin_window = new PopupWindow(layout, width, height);
                        enter_pin_window.setBackgroundDrawable(new ColorDrawable());
                        enter_pin_window.setOutsideTouchable(false);
                        // The popup must be focusable or its EditText would never receive the
                        // typed keys or the Enter key.
                        enter_pin_window.setFocusable(true);

                        editText.requestFocus();
                        // animation
                        Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.tone_anim);
                        animation.reset();
                        layout.clearAnimation();
                        layout.startAnimation(animation);

                        enter_pin_window.showAtLocation(layout, Gravity.CENTER, 0, 0);

                        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is forced open so the PIN can be typed straight away
                        // without tapping the field.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


                        //=================================editext key listener===========================
                        editText.setOnKeyListener(new View.OnKeyListener()
                        {

                            @Override
                            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
                            {

                                // Only an Enter key press submits. Every other key skips this
                                // block and reaches the field through the final return false.
                                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                                {
                                    String entered_pin = editText.getText().toString();
                                    // Input shorter than 4 characters is rejected: a toast is
                                    // shown, the field is cleared, and the shake animation is
                                    // played.
                                    if (entered_pin.length() < 4)
                                    {
                                        Toast.makeText(MainActivity.this, "Panjangnya Harus Setidaknya 4 Digit", Toast.LENGTH_SHORT).show();
                                        Animation edit_txt = AnimationUtils.loadAnimation(MainActivity.this, R.anim.edit_txt);
                                        edit_txt.reset();
                                        editText.setText("");
                                        editText.clearAnimation();
                                        editText.startAnimation(edit_txt);
                                    } else if (Integer.parseInt(entered_pin) == get_pass.getData("password"))
                                    {
                                        // The dismiss is guarded so it only runs while the popup
                                        // is still on screen.
                                        if (enter_pin_window != null && enter_pin_window.isShowing())
                                        {
                                            enter_pin_window.dismiss();
                                            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#614ff5")));
                                        }
                                        // toggleSoftInput flips the keyboard's visibility, so this
                                        // call hides the keyboard that was forced open when the
                                        // popup appeared.
                                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                        // A correct PIN restores the same disarmed state as the
                                        // no-password path: the flag, the green background, the
                                        // button text and the stopped service.
                                        check_status = true;
                                        relativeLayout.setBackgroundResource(R.drawable.green_off);
                                        main_layout.setBackgroundResource(R.drawable.green_bg);
                                        start_stop_text.setText("AKTIFKAN");
                                        Intent i = new Intent(MainActivity.this, MyService.class);
                                        MainActivity.this.stopService(i);

                                    } else
                                    {
                                        // A wrong PIN leaves the alarm armed and the popup open,
                                        // and the field is cleared for another try.
                                        Toast.makeText(MainActivity.this, "Pin SALAH", Toast.LENGTH_SHORT).show();
                                        Animation edit_txt = AnimationUtils.loadAnimation(MainActivity.this, R.anim.edit_txt);
                                        editText.setText("");
                                        edit_txt.reset();
                                        editText.clearAnimation();
                                        editText.startAnimation(edit_txt);
                                    }
                                    int action = keyEvent.getAction();
                                    switch (keyCode)
                                    {
                                        case KeyEvent.KEYCODE_VOLUME_UP:
                                            if (action == KeyEvent.ACTION_DOWN)
                                            {
                                                last_volume_key = 1;
                                            }

                                            return true;
                                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                                            if (action == KeyEvent.ACTION_DOWN)
                                            {
                                                last_volume_key = 2;
                                            }

                                            return true;
                                        default:
                                            break;
                                    }
                                }

                                // Returning false lets the EditText still handle the key, so digits
                                // and deletes reach the field.
                                return false;
                            }
                        });

                    }
                }

            }
        });
        // This countdown tick is posted by an arming tap and keeps reposting itself until the
        // counter reaches zero.
        runnable  = new Runnable() {

            @Override
            public void run()
            {
                // The next tick is posted first, one second ahead, so ticking goes on until
                // removeCallbacks below cancels it.
                handler.postDelayed(runnable, 1000);
                // The button is made unclickable for the whole countdown, so a tap cannot disarm
                // the alarm midway. It becomes clickable again only at zero.
                relativeLayout.setClickable(false);
                counter--;
                Animation txt_anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.txt_anim);
                txt_anim.reset();
                start_stop_text.clearAnimation();
                start_stop_text.startAnimation(txt_anim);
                start_stop_text.setText(String.valueOf(counter));
                if (counter == 0)
                {
                    // This removes the tick that was posted at the top of this same run, which
                    // ends the countdown.
                    handler.removeCallbacks(runnable);
                    start_stop_text.clearAnimation();
                    Intent in = new Intent(MainActivity.this, MyService.class);
                    // The service is started only here, about three seconds after the arming tap:
                    // ticks run at 0, 1000, 2000 and 3000 ms, taking the counter from 4 to 0.
                    MainActivity.this.startService(in);
                    relativeLayout.setClickable(true);
                    // The "0" set above is replaced by the disarm label, because the next tap on
                    // the button will disarm.
                    start_stop_text.setText("NONAKTIFKAN");
                    counter = 4;


                }

            }

        };


        settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, Settings.class);
                startActivity(i);

            }
        });
    //=========================================SHARE APP==========================
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the store page link as plain text through the system share chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Subjek di Sini");
                String sAux = "https://play.google.com/store/apps/details?id=com.galtemex.jangansentuh.hpsaya";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "Bagikan lewat"));

            }
        });

    }

    /**
     * Volume key events, both down and up, are consumed by returning true, so the system volume
     * does not change while this screen is in front. All other keys go to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN)
                {
                    last_volume_key = 1;
                }

                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN)
                {
                    last_volume_key = 2;
                }

                return true;
            default:
                return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
    MenuInflater mi = getMenuInflater();
    // Inflates the action bar menu, whose settings and about items are handled in
    // onOptionsItemSelected.
    mi.inflate(R.menu.my_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens the same Settings screen as the settings button. The about item
        // opens the store page and then falls through to the default handling.
        if (id == R.id.settings) {
            Intent i = new Intent(MainActivity.this,Settings.class);
            startActivity(i);
            return true;
        }else if (id == R.id.about)
        {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galtemex.jangansentuh.hpsaya"));
            startActivity(i);
        }


        return super.onOptionsItemSelected(item);
    }
    //==========================ADMOB ADS========================================================
    private void requestNewInterstitial() {
        // Builds a new ad request for each load. It is called once at startup and again whenever
        // an interstitial is closed.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The lock icon is refreshed here as well, so coming back from Settings after changing the
        // password updates it.
        check_pass = YourPreference.getInstance(this);
        if (check_pass.getData("password") == 0)
        {
            lock.setBackgroundResource(R.drawable.no_pass);
        } else
            {
                lock.setBackgroundResource(R.drawable.yes_pass);
            }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Destroying this activity cancels a running countdown and stops the alarm service.
        handler.removeCallbacks(runnable);
        // The service is stopped even when the alarm was never armed.
        stopService(new Intent(this,MyService.class));

    }
//=====================================RATE APP============================================================
    @Override
    public void onBackPressed() {
    // Back shows a rating dialog instead of leaving at once, and both buttons then perform the
    // normal back action, which finishes this screen.
    AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Nilai Aplikasi ");
        adb.setMessage("Jika Anda menikmati Aplikasi ini, Silakan luangkan waktu untuk menilai itu,Terima kasih atas dukunganmu");
        adb.setPositiveButton("Ya", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Ya" opens the store page before the normal back action runs.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galtemex.jangansentuh.hpsaya"));
                startActivity(i);
                MainActivity.super.onBackPressed();

            }
        });
        adb.setNegativeButton("Keluar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.super.onBackPressed();
            }
        });
        adb.show();

    }
}
