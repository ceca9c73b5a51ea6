/*
 * Checks the generated binding for the disclaimer layout two ways. inflate creates the views, and
 * bind attaches to a view inflated without data binding. In both cases the binding fields must be
 * the same objects that findViewById returns, and DataBindingUtil must find the binding again from
 * the views.
 */
package com.galvolio.readquran.databinding;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.galvolio.readquran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclamerBindingTest {
    @Test
    public void inflateAndBind() {
        LayoutInflater inf = LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityDisclamerBinding b = ActivityDisclamerBinding.inflate(inf);
        View root = b.getRoot();
        assertSame(root.findViewById(R.id.btn_kalmaone), b.btnKalmaone);
        assertSame(root.findViewById(R.id.ch_box), b.chBox);
        assertSame(root.findViewById(R.id.txt_ch), b.txtCh);
        // findBinding is given a child view here; it searches up the parents to reach the bound
        // root.
        assertSame(b, DataBindingUtil.findBinding(b.chBox));
        View plain = inf.inflate(R.layout.activity_disclamer, null);
        ActivityDisclamerBinding b2 = ActivityDisclamerBinding.bind(plain);
        assertSame(plain.findViewById(R.id.txt_ch), b2.txtCh);
        assertSame(b2, DataBindingUtil.findBinding(plain));
    }
}
