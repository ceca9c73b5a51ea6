/*
 * Lists strings as text rows. Tapping a row calls the DataTransferInterface's setvalue with the
 * row's index, which lets the owning screen react to the choice. Each row's text takes the style
 * that en_font selects from the style array, then the shared typeface passed to the constructor.
 * Each getView call inflates a new row.
 */
package com.galvolio.readquran.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvolio.readquran.DataTransferInterface;
import com.galvolio.readquran.R;

import java.util.ArrayList;

public class Listviewadapter extends BaseAdapter{

	public Activity activity;
	Typeface tf;
	int ar_font;
	ArrayList<String> data = new ArrayList<String>();
	DataTransferInterface datatransfer;
    private static LayoutInflater inflater = null;
    protected int[] style = { R.style.FontStyle_Small,
			R.style.FontStyle_Medium, R.style.FontStyle_Large };
    protected int[] styleheader = { R.style.FontStyle_title_small,
			R.style.FontStyle_title_medium, R.style.FontStyle_title_large };
    int en_font;
    /**
     * en_font indexes the three-entry style array, so it must be 0, 1 or 2; any other value makes
     * getView throw.
     */
    public Listviewadapter(Activity a, ArrayList<String> ar, DataTransferInterface datatransfer,Typeface tf, int en_font) {
		activity = a;
		data = ar;
		this.datatransfer=datatransfer;
		inflater=LayoutInflater.from(activity);
		this.tf = tf;
		this.en_font = en_font;
		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = inflater.inflate(R.layout.my_list_item, null);
		TextView txt_eng = vi.findViewById(R.id.my_textview);
		
		
		// The listener is set on the TextView and captures the final position, so each row reports
		// its own index.
		txt_eng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datatransfer.setvalue(position);
			}
		});
		
		Log.d("","Touched row "+en_font);
		txt_eng.setText(data.get(position));
		// A text appearance can set a typeface, so setTypeface must come after this call for tf to
		// be the one shown.
		txt_eng.setTextAppearance(activity, style[en_font]);
		txt_eng.setTypeface(tf);
		

		
		 return vi;
	}
	@Override
	public int getCount() {
		
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the string.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	

}
