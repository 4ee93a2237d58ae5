/*
 * Base activity for the status screens. It provides a long-toast helper and passes pause, resume
 * and destroy on to an optional AdMob AdView; each of these steps is skipped while adView is null.
 */
package com.lanmefen.mbit.StatusSever;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

public class VideoFlyBaseActivity  extends AppCompatActivity {
    /**
     * Null unless something assigns it; every lifecycle hook below checks for null before using
     * it.
     */
    public AdView adView;
    public void showToast(String text)
    {
        // The application context lets the toast outlive this activity.
        Toast.makeText(getApplicationContext(), text,Toast.LENGTH_LONG).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public View onCreateView( String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adView!=null)adView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adView!=null)adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView!=null)adView.resume();
    }

    @Override
    public void setTitle(CharSequence title) {
            // The title goes to getSupportActionBar() instead of the superclass, so super.setTitle is never called.
            getSupportActionBar().setTitle(title);
    }

}
