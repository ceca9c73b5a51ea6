/*
 * Builds the home screen. After the toolbar shows the app name, the four buttons share one
 * typeface and this activity as their click listener. onClick maps the tapped button's id to the
 * screen it starts, and rate() runs on every creation of the screen.
 */
package com.galvolio.readquran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvolio.readquran.service.DownloadManager;
import com.galvolio.readquran.utils.Utils;

/**
 * Launcher: home screen with the buttons that open the reading, translation, recitation and
 * downloads screens.
 */
public class MainActivity extends Utils implements View.OnClickListener {

    Button btn_read_quran, btn_translation, btn_recitation, btn_downloads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Analytics(getString(R.string.app_name));
        typeface();
        toolbar = findViewById(R.id.toolbar);
        // This screen calls setSupportActionBar itself instead of Actionbar, and it hides the
        // built-in title so that toolbar_title is the only title shown.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.app_name));
        toolbar_title.setTypeface(tf);

        btn_read_quran = findViewById(R.id.btn_read_quran);
        btn_translation = findViewById(R.id.btn_translation);
        btn_recitation = findViewById(R.id.btn_recitation);
        btn_downloads = findViewById(R.id.btn_downloads);
        // One listener for all four buttons keeps all routing in onClick.
        for (Button b : new Button[]{btn_read_quran, btn_translation, btn_recitation, btn_downloads}) {
            b.setTypeface(tf);
            b.setOnClickListener(this);
        }
        rate();
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        switch (v.getId()) {
            case R.id.btn_translation:
                target = MainTranslationActivity.class;
                break;
            case R.id.btn_recitation:
                target = MainRecitationActivity.class;
                break;
            case R.id.btn_downloads:
                target = DownloadManager.class;
                break;
            // The default branch covers btn_read_quran, so any other view wired to this listener
            // also opens QuranActivity. No extras are passed, so QuranActivity shows the sura
            // list.
            default:
                target = QuranActivity.class;
                break;
        }
        startActivity(new Intent(MainActivity.this, target));
    }
}
