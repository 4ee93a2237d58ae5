/*
 * Hosts a two-tab screen that swaps one fragment inside R.id.contrainer: StatusFragment2 with tab
 * value 5 and StatusFragment with tab value 6, each passed under EXTRA_TAB. A tab tap plays a tap
 * sound, restyles both tab buttons and replaces the fragment, and every fourth tab tap calls
 * AdHelper.initAdmob. A help dialog opens from the how-to icon, and the back icon finishes the
 * activity.
 */
package com.lanmefen.mbit.album;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.status.StatusFragment;
import app.status.StatusFragment2;

import app.media.AdHelper;

import com.lanmefen.mbit.R;

public class StatusSaverActivity extends AppCompatActivity {
    public RelativeLayout savedButton, statusButton;

    public TextView statusText, savedText;
    /**
     * Counts taps on both tab buttons together and resets to 0 on the fourth, so initAdmob runs on
     * taps 4, 8, 12 and so on.
     */
    public int clickCount = 0;

    /**
     * Bundle key under which showFragment stores the tab value for the fragment to read.
     */
    public static String EXTRA_TAB = "status_a";
    /**
     * Arguments are set before the transaction, since they must be attached before the fragment is
     * added; replace removes whatever the container held, so only one tab's fragment lives there
     * at a time.
     */
    public final void showFragment(Fragment fragment, int tab) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TAB, tab);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.contrainer, fragment);
        // commit is asynchronous, so the new fragment appears on a later main-loop pass, and it
        // throws if called after the activity's state has been saved.
        transaction.commit();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_fly_saver_layout);
        ImageView back = findViewById(R.id.img_back);
        ImageView howToUse = findViewById(R.id.img_how);
        howToUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(StatusSaverActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.video_fly_howtouse_layout);
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RelativeLayout yes = dialog.findViewById(R.id.rl_yes);
                ImageView close = dialog.findViewById(R.id.back);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the confirm button plays the tap sound; the close icon dismisses
                        // silently.
                        MediaPlayer mpss = MediaPlayer.create(StatusSaverActivity.this, R.raw.button_tap);
                        mpss.setOnCompletionListener(MediaPlayer::release);
                        mpss.start();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        RelativeLayout mBanR = findViewById(R.id.rl_remove_border);
        RelativeLayout adContainer = findViewById(R.id.rl_ads_s);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        statusButton = findViewById(R.id.rl_status);
        statusText = findViewById(R.id.txt_status);

        savedText = findViewById(R.id.txt_saved);
        savedButton = findViewById(R.id.rl_saved);

        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == 4) {
                    clickCount = 0;
                    AdHelper.initAdmob(getApplicationContext());
                }
                MediaPlayer mpss = MediaPlayer.create(StatusSaverActivity.this, R.raw.button_tap);
                mpss.setOnCompletionListener(MediaPlayer::release);
                mpss.start();
                // The active tab gets the plain drawable and white text, the other the black
                // drawable and c_1 text; the saved handler below mirrors this.
                statusButton.setBackgroundResource(R.drawable.sever_down);
                savedText.setTextColor(getResources().getColor(R.color.c_1));
                statusText.setTextColor(getResources().getColor(R.color.white));
                savedButton.setBackgroundResource(R.drawable.saved_down_black);

                showFragment(new StatusFragment2(), 5);
            }
        });
        savedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == 4) {
                    clickCount = 0;
                    AdHelper.initAdmob(StatusSaverActivity.this);
                }
                MediaPlayer mpss = MediaPlayer.create(StatusSaverActivity.this, R.raw.button_tap);
                mpss.setOnCompletionListener(MediaPlayer::release);
                mpss.start();
                savedText.setTextColor(getResources().getColor(R.color.white));
                statusText.setTextColor(getResources().getColor(R.color.c_1));
                statusButton.setBackgroundResource(R.drawable.sever_down_black);
                savedButton.setBackgroundResource(R.drawable.saved_down);
                showFragment(new StatusFragment(), 6);
            }
        });
        // Opens on the status tab with value 5 without the sound or restyle, so the buttons' first
        // look comes from the layout.
        showFragment(new StatusFragment2(), 5);
    }
}
