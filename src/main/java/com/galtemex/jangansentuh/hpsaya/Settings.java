/*
 * Lets the user set or clear a numeric PIN and pick one of seven tones, both kept in the shared
 * YourPreference store under the keys "password" and "nada". onCreate loads a banner ad, then
 * reads both keys to fill the two summary labels. A stored PIN of 0 means none is set, and tone
 * indexes 0 to 6 map to the labels Nada1 to Nada7. Tapping the PIN row opens a full-screen popup
 * whose Enter key either saves a new PIN or, with the box ticked and the right PIN typed, clears
 * the stored one. Tapping the tone row opens a radio popup that saves the chosen index and closes
 * at once.
 */
package com.galtemex.jangansentuh.hpsaya;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Settings extends AppCompatActivity {

    String[] tones_names = {"Nada1", "Nada2", "Nada3", "Nada4", "Nada5", "Nada6", "Nada7"};
    LinearLayout tone_layout, pass_layout;
    TextView sugg_pass, sugg_tones;
    /**
     * Both popups are rebuilt on each tap and kept in fields, so the cancel button and
     * onBackPressed can reach the latest PIN popup.
     */
    PopupWindow password_window, tone_window;
    CheckBox checkBox;
    Button cancel, save_changes;
    EditText txt_edit;
    /**
     * Assigned only when the PIN popup is shown, before any cancel tap can happen, so the cancel
     * listener can use it to toggle the keyboard back.
     */
    InputMethodManager imm;
    String get_pass;
    /**
     * Tone index read from key "nada"; it is 0 when nothing was saved, so a fresh install shows
     * Nada1.
     */
    int get_tone_number;
    /**
     * getInstance returns one shared object, so these three fields and the locals below all point
     * at the same store.
     */
    YourPreference save_pass, get_tone,save_tone;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Initializes the Mobile Ads SDK with the id from the string resources and requests a
        // banner for the layout's adView before any settings row is wired.
        MobileAds.initialize(this, getResources().getString(R.string.banner_adid));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        pass_layout = findViewById(R.id.pass_layout);
        tone_layout = findViewById(R.id.tones_layout);

        sugg_pass = findViewById(R.id.sugg_pass);
        sugg_tones = findViewById(R.id.sugg_tones);

        get_tone = YourPreference.getInstance(Settings.this);
        // An index outside 0 to 6 matches no branch and leaves the label text from the layout
        // unchanged.
        get_tone_number = get_tone.get_tone("nada");
        if (get_tone_number == 0) {
            sugg_tones.setText("Nada1");
        } else if (get_tone_number == 1) {
            sugg_tones.setText("Nada2");
        } else if (get_tone_number == 2) {
            sugg_tones.setText("Nada3");
        } else if (get_tone_number == 3) {
            sugg_tones.setText("Nada4");
        } else if (get_tone_number == 4) {
            sugg_tones.setText("Nada5");
        } else if (get_tone_number == 5) {
            sugg_tones.setText("Nada6");
        } else if (get_tone_number == 6) {
            sugg_tones.setText("Nada7");
        }
        YourPreference yourPreference = YourPreference.getInstance(Settings.this);
        // getData returns 0 for a missing key, so a device that never saved a PIN shows the
        // not-set text.
        if (yourPreference.getData("password") == 0) {
            sugg_pass.setText("PIN belum diatur");
        } else if (yourPreference.getData("password") != 0) {
            sugg_pass.setText("PIN diatur");
        }


        pass_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap inflates a fresh popup view and replaces cancel, txt_edit, checkBox and
                // password_window, so the listeners below act on the newest popup only.
                LayoutInflater layoutInflater
                        = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.popup_dialog, null);
                cancel = popupView.findViewById(R.id.cancel);
                txt_edit = popupView.findViewById(R.id.txt_edit);
                checkBox = popupView.findViewById(R.id.checkBox1);
                YourPreference yourPreference = YourPreference.getInstance(Settings.this);
                // The remove box starts disabled when no PIN exists; the Enter handler later
                // enables or disables it as a PIN is saved or cleared.
                if (yourPreference.getData("password") == 0) {
                    checkBox.setEnabled(false);
                } else if (yourPreference.getData("password") != 0) {
                    checkBox.setEnabled(true);
                }
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Ticking the box only warns when no PIN is stored; removal itself happens
                        // in the Enter handler, which reads isChecked.
                        if (checkBox.isChecked()) {
                            save_pass = YourPreference.getInstance(Settings.this);
                            if (save_pass.getData("password") == 0) {
                                Toast.makeText(Settings.this, "PIN belum diatur", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener(
                ) {
                    @Override
                    public void onClick(View view) {
                        // Closing the popup toggles the keyboard that was forced open when it was
                        // shown.
                        if (password_window != null && password_window.isShowing()) {
                            password_window.dismiss();
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
                });
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                // The PIN popup covers the full screen.
                password_window = new PopupWindow(popupView, width, height);
                password_window.setBackgroundDrawable(new ColorDrawable());
                password_window.setOutsideTouchable(false);

                // Focusable lets the popup's EditText take typing and the Enter key, and
                // requestFocus puts the cursor there before the keyboard opens.
                password_window.setFocusable(true);
                txt_edit.requestFocus();

                // tone_anim runs on the content view just before showAtLocation, so the popup
                // appears animated.
                Animation anim = AnimationUtils.loadAnimation(Settings.this, R.anim.tone_anim);
                anim.reset();
                popupView.clearAnimation();
                popupView.startAnimation(anim);
                password_window.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard at once for PIN entry; the cancel button toggles
                // it again on close.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


                txt_edit.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        // Only the key-down of Enter is handled, so the key-up of the same press
                        // does nothing; the handler returns false, leaving the event to default
                        // handling.
                        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                            get_pass = txt_edit.getText().toString();
                            // The length check counts characters, so "0000" passes it. A new PIN
                            // that parses to 0 is refused below, as 0 is read back as "no PIN".
                            if (get_pass.length() < 4) {
                                // Too short: warns, shakes the field with edit_txt and clears it;
                                // nothing is stored.
                                Toast.makeText(Settings.this, "Panjang PIN minimal harus 4 digit", Toast.LENGTH_SHORT).show();
                                Animation anim = AnimationUtils.loadAnimation(Settings.this, R.anim.edit_txt);
                                anim.reset();
                                txt_edit.clearAnimation();
                                txt_edit.startAnimation(anim);
                                txt_edit.setText("");
                            } else {
                                save_pass = YourPreference.getInstance(Settings.this);
                                // Three cases follow from whether a PIN is stored. With none
                                // stored, "0000" parses to 0 and is refused, while "1234" is saved
                                // as 1234. With one stored, the input goes to the removal branch.
                                if (save_pass.getData("password") == 0 && Integer.parseInt(get_pass) == 0) {
                                    Toast.makeText(Settings.this, "PIN tidak boleh hanya angka 0", Toast.LENGTH_SHORT).show();
                                    Animation anim = AnimationUtils.loadAnimation(Settings.this, R.anim.edit_txt);
                                    anim.reset();
                                    txt_edit.clearAnimation();
                                    txt_edit.startAnimation(anim);
                                    txt_edit.setText("");
                                } else if (save_pass.getData("password") == 0) {
                                    // Integer.parseInt throws on non-digit input or on values
                                    // above Integer.MAX_VALUE (2147483647), so the field takes at
                                    // most 9 digits (maxLength in popup_dialog). A PIN with leading
                                    // zeros loses them: "0012" is stored as 12.
                                    save_pass.saveData("password", Integer.parseInt(get_pass));
                                    Toast.makeText(Settings.this, "Kode PIN berhasil disimpan", Toast.LENGTH_SHORT).show();
                                    txt_edit.setText("");
                                    // Enabling the box right after saving lets the user tick it to
                                    // remove the new PIN without reopening the popup.
                                    checkBox.setEnabled(true);
                                } else {
                                    // With a PIN stored, typed text is only compared and no new
                                    // value is saved, so a different PIN can be set only after the
                                    // old one is cleared.
                                    int outs = Integer.parseInt(get_pass);
                                    if (checkBox.isChecked()) {
                                        // Comparing parsed ints ignores leading zeros: with 12
                                        // stored, typing "0012" passes the length check, parses to
                                        // 12 and matches.
                                        if (outs == save_pass.getData("password")) {
                                            // Writing 0 clears the PIN, since 0 reads back as not
                                            // set; the box is then disabled and unticked to match
                                            // that state.
                                            save_pass.saveData("password", 0);
                                            Toast.makeText(Settings.this, "PIN Berhasil Dihapus", Toast.LENGTH_SHORT).show();
                                            txt_edit.setText("");
                                            checkBox.setEnabled(false);
                                            checkBox.setChecked(false);
                                            txt_edit.setText(null);
                                        } else {
                                            Toast.makeText(Settings.this, "Wrong PIN", Toast.LENGTH_SHORT).show();
                                            txt_edit.setText("");
                                            Animation anim = AnimationUtils.loadAnimation(Settings.this, R.anim.edit_txt);
                                            anim.reset();
                                            txt_edit.clearAnimation();
                                            txt_edit.startAnimation(anim);
                                        }
                                    } else if (!checkBox.isChecked()) {
                                        Toast.makeText(Settings.this, "Centang Kotak untuk Hapus Password Saat Ini", Toast.LENGTH_SHORT).show();
                                        Animation anim = AnimationUtils.loadAnimation(Settings.this, R.anim.edit_txt);
                                        anim.reset();
                                        checkBox.clearAnimation();
                                        checkBox.startAnimation(anim);
                                    }
                                }

                            }
                        }

                        return false;
                    }
                });

            }
        });
        tone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                // A fresh radio popup is built on each tap, sized 200 pixels narrower and 300
                // shorter than the screen, e.g. 880 by 1620 on a 1080 by 1920 display.
                View popupView = layoutInflater.inflate(R.layout.tone_popup, null);
                final RadioGroup rgrp = popupView.findViewById(R.id.radio_group);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                tone_window = new PopupWindow(popupView, width - 200, height - 300);
                tone_window.setBackgroundDrawable(new ColorDrawable());
                tone_window.setOutsideTouchable(false);
                tone_window.setFocusable(true);
                Animation anim = AnimationUtils.loadAnimation(Settings.this, R.anim.tone_anim);
                anim.reset();
                popupView.clearAnimation();
                popupView.startAnimation(anim);
                get_tone = YourPreference.getInstance(Settings.this);
                get_tone_number = get_tone.get_tone("nada");

                // The stored tone is checked before the change listener is attached, so this
                // preselection does not save a tone, show the toast or close the popup.
                if (get_tone_number == 0){
                    rgrp.check(R.id.a1);
                }else if (get_tone_number == 1){
                    rgrp.check(R.id.a2);
                }else if (get_tone_number == 2){
                    rgrp.check(R.id.a3);
                }else if (get_tone_number == 3){
                    rgrp.check(R.id.a4);
                }else if (get_tone_number == 4){
                    rgrp.check(R.id.a5);
                }else if (get_tone_number == 5){
                    rgrp.check(R.id.a6);
                }else if (get_tone_number == 6){
                    rgrp.check(R.id.a7);
                }
                tone_window.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                rgrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        save_tone = YourPreference.getInstance(Settings.this);
                        // Each radio id maps to the index 0 to 6 saved under "nada" and to the
                        // matching label. The toast and the dismiss after this chain run on every
                        // change, whichever branch matched.
                        if (i == R.id.a1){
                            save_tone.save_tone("nada",0);
                            sugg_tones.setText("Nada1");
                        }else if (i == R.id.a2){
                            save_tone.save_tone("nada",1);
                            sugg_tones.setText("Nada2");
                        }else if (i == R.id.a3){
                            save_tone.save_tone("nada",2);
                            sugg_tones.setText("Nada3");
                        }else if (i == R.id.a4){
                            save_tone.save_tone("nada",3);
                            sugg_tones.setText("Nada4");
                        }else if (i == R.id.a5){
                            save_tone.save_tone("nada",4);
                            sugg_tones.setText("Nada5");
                        }else if (i == R.id.a6){
                            save_tone.save_tone("nada",5);
                            sugg_tones.setText("Nada6");
                        }else if (i == R.id.a7){
                            save_tone.save_tone("nada",6);
                            sugg_tones.setText("Nada7");
                        } Toast.makeText(Settings.this, "Nada Disimpan", Toast.LENGTH_SHORT).show();
                        // Closing on the first change makes one tap select, save and close.
                        // Tapping the button that is already checked fires no change and leaves
                        // the popup open.
                        if (tone_window != null && tone_window.isShowing()) {
                            tone_window.dismiss();
                        }

                    }
                });
            }

        });

    }
    public void SelectTone(View v) {
    }

    @Override
    public void onBackPressed() {
        // With the PIN popup open, Back only closes it and the activity stays; unlike the cancel
        // button, this does not toggle the keyboard.
        if (password_window != null && password_window.isShowing()) {
            password_window.dismiss();
        } else super.onBackPressed();
    }
}
