/*
 * Shows one sura's facts. The number read from the intent indexes the Utils lookups for the Arabic
 * name, the place of revelation and the verse count. The user's font choice, loaded by font(),
 * then picks the text styles and typefaces.
 */
package com.galvolio.readquran;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.galvolio.readquran.utils.Utils;

/**
 * Facts of one sura (extra "count" = its number as text): Arabic name, place of revelation and
 * number of verses.
 */
public class IndividualChapter extends Utils {

    int n;
    TextView txt_arabic_name, txt_desc, txt_ayahs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_chapter);
        // The extra must hold decimal text, or parseInt throws and the screen does not open.
        // QuranActivity passes pos + 1, so the first row gives n = 1.
        n = Integer.parseInt(getIntent().getStringExtra("count"));
        String title = getIntent().getStringExtra("title");
        Analytics(title);
        typeface();
        toolbar = findViewById(R.id.toolbar);
        Actionbar(toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        toolbar_title.setTypeface(tf);

        txt_arabic_name = findViewById(R.id.txt_arabic_name);
        txt_desc = findViewById(R.id.txt_desc);
        txt_ayahs = findViewById(R.id.txt_ayahs);
        txt_arabic_name.setText(Sura_Names_Ar(n));
        txt_desc.setText(getString(R.string.lbl_revelation, Sura_Desc(n)));
        txt_ayahs.setText(getString(R.string.lbl_ayahs, Sura_Num_Ayahs(n)));

        // font() runs before the style lookups below, which use afont and efont as indexes into
        // styleheader and style.
        font();
        // The appearance is applied before the typeface because a text appearance can carry its
        // own typeface; setting tf_arabic afterwards keeps the chosen font.
        txt_arabic_name.setTextAppearance(this, styleheader[afont]);
        txt_arabic_name.setTypeface(tf_arabic);
        txt_desc.setTextAppearance(this, style[efont]);
        txt_desc.setTypeface(tf);
        txt_ayahs.setTextAppearance(this, style[efont]);
        txt_ayahs.setTypeface(tf);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
