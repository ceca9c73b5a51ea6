/*
 * An AppCompatActivity base whose subclasses inherit shared helpers. Sura names, descriptions,
 * ayah counts and Arabic names come from string arrays. Typed values are read and written in the
 * "Quran_pref" file. Other helpers check connectivity, load fonts and settings, set up the
 * toolbar, request banner and interstitial ads, send Google Analytics screen views and run a
 * launch-counting rate prompt. A second path, the Context constructor with the static getInstance
 * singleton, keeps its own pref and edit fields on the default shared preferences, and setBoolean
 * and getBoolean use only those. onStart and onStop report activity start and stop to Google
 * Analytics.
 */
package com.galvolio.readquran.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galvolio.readquran.R;

public class Utils extends AppCompatActivity{
	/**
	 * Each accessor reloads its array from resources before indexing, so these fields hold only
	 * the result of the most recent call.
	 */
	public  String  SURA_NAMES[],SURA_NAMES_AR[],SURA_DESC[],SURA_AYAHS[];
	public static final String USER_NAME = "user_name";
	public static final String USER_EMAIL = "user_email";
	public static final String USER_PHONE = "user_phone";
	public static final String USER_COMPASS = "user_compass";
	public  String USER_COUNTRY = "user_country";
	public  String USER_STATE = "user_state";
	public  String USER_CITY = "user_city";
	public  String USER_LAT = "user_lat";
	public  String USER_LNG = "user_lng";
	public  String USER_MLAT = "user_mlat";
	public  String USER_MLNG = "user_mlng";
	public  String USER_STREET = "user_street";
    public   String PREF_TAG="Quran_pref";
	public	String USER_THEME="user_theme";
	/**
	 * Same name as NotificationAlertActivity.SharedPref_filename, so both classes share one
	 * preferences file.
	 */
	public static String SharedPref_filename = "Quran_pref";
	private static GoogleAnalytics analytics;
	public static int timer=0;
	static final String EXTRA_MESSAGE = "message";
	public ConnectiveCheckingActivity con;
	public static final boolean IS_DEBUG = true;
	public static final boolean SHOULD_PRINT_LOG = true;
	/**
	 * Three entries each, so an index of 0, 1 or 2 of the kind font() gives afont and efont stays
	 * in range.
	 */
	protected int [] style = {R.style.FontStyle_Small,R.style.FontStyle_Medium,R.style.FontStyle_Large};
	protected int []styleheader = {R.style.FontStyle_title_small,R.style.FontStyle_title_medium,R.style.FontStyle_title_large};
	public Toolbar toolbar;
	public static String IS_RATE="is_rate";
	public static String TRANS_AD="trans_ad";
	public static String RECEITER_AD="receiter_ad";
	public static String CHAPTER_AD="chapter_ad";
	public static String BTN_READ_QURAN="btn_read_quran";
	public static String BTN_TRANSLATION="btn_translation";
	public static String BTN_RECITATION="btn_recitation";
	public  static int startadInterval=20000;
	AdRequest adReq;
	public TextView toolbar_title;
	InterstitialAd interstitial;
	protected int adInterval;
    protected Typeface tf,tf_arabic;
	int 		serverResponseCode = 0;
	/**
	 * Held by getInstance until clearInstance nulls it.
	 */
	static Utils utils;
	public final String UTILS_NOTIF="notif";
	protected String ar_font="1";
	protected String en_font="1";
	protected String pref_time = "0";
	protected String notify = "0";
	protected int afont =1,efont=1;
	protected MenuItem action_qibla;
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 5; // 5 meters
	private  static final long MIN_TIME_BW_UPDATES = 1000 * 30; // 30 seconds
	protected  LocationManager locationManager;
	SharedPreferences spref;
	SharedPreferences.Editor editor;

	public final String EXTRA_ACTIVITY = "activityFlag";
	public final String EXTRA_ACTIVITY_HOME = "activityHome";
	public static int RC_LOCATION = 127,RC_STORAGE = 128;
	Context ctx;
	SharedPreferences pref;
	SharedPreferences.Editor edit;
    /**
     * With zero days, the time test in ratefun passes as soon as a first-launch time exists, so
     * only the launch count gates the prompt.
     */
    private static final int DAYS_UNTIL_PROMPT = 0;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
	 protected Handler handler_ad=new Handler();
	 protected Runnable runnable_ad;
    	 protected int pos=0;
	 private PendingIntent pendingIntent_1;
	 Intent alarmIntent_1;

    public Utils(){}
    /**
     * Stores the context and opens its default shared preferences, the store that setBoolean and
     * getBoolean use.
     */
    public Utils(Context mcontext) {
		ctx = mcontext;
		pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		edit = pref.edit();
	}

	/**
	 * Prints only while IS_DEBUG is true, and it is a true constant here.
	 */
	public static void printException(Exception e) {
        if (Utils.IS_DEBUG) {
            e.printStackTrace();
        }
    }
//Fetch SurahNames
    public String Sura_Names(int pos){
        SURA_NAMES  = getResources().getStringArray(R.array.array_SURA_NAMES);
        return SURA_NAMES[pos].toString();
    }
    public int Sura_Names_length(){
        SURA_NAMES  = getResources().getStringArray(R.array.array_SURA_NAMES);
        return SURA_NAMES.length;
    }
//Fetch SurahDesc
    public String Sura_Desc(int pos){
        SURA_DESC  = getResources().getStringArray(R.array.array_SURA_DESC);
        return SURA_DESC[pos].toString();
    }
    public int Sura_Desc_length(){
        SURA_DESC  = getResources().getStringArray(R.array.array_SURA_DESC);
        return SURA_DESC.length;
    }
//Fetch NumAyahs
    public String Sura_Num_Ayahs(int pos){
        SURA_AYAHS  = getResources().getStringArray(R.array.array_SURA_NUM_AYAHS);
        return SURA_AYAHS[pos].toString();
    }
    public int Sura_Num_Ayahs_length(){
        SURA_AYAHS  = getResources().getStringArray(R.array.array_SURA_NUM_AYAHS);
        return SURA_AYAHS.length;
    }
	//Fetch SurahNames Arabic
	public String Sura_Names_Ar(int pos){
		SURA_NAMES_AR  = getResources().getStringArray(R.array.array_SURA_NAMES_AR);
		return SURA_NAMES_AR[pos].toString();
	}
	public int Sura_Names_Ar_length(){
		SURA_NAMES_AR  = getResources().getStringArray(R.array.array_SURA_NAMES_AR);
		return SURA_NAMES_AR.length;
	}
//IntenetConnection check
    public boolean isOnline() {
		ConnectivityManager connectivityManager 
		      = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		  // The null check short-circuits, so the later getActiveNetworkInfo calls run only when
		  // an active network exists.
		  return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
		          && connectivityManager.getActiveNetworkInfo().isConnected();
	}
//Hide status bar
	public void fullscreen(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
//Font declaration
	public void typeface(){
		// createFromAsset throws if either font file is missing from assets.
		tf=Typeface.createFromAsset(getAssets(),"fonts/XBZar.ttf");
		tf_arabic=Typeface.createFromAsset(getAssets(),"fonts/Aceh-Darusalam.ttf");

	}

	//font load
	public void font(){

		// Values are stored as the strings "0", "1" and "2"; any other value leaves afont or efont
		// at its previous value, which starts at 1.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		ar_font=pref.getString("arabicfont","1");
		en_font=pref.getString("englishfont","1");
		notify = pref.getString("notification","0");
		if(en_font.equals("0")){
			efont=0;
		}else if(en_font.equals("1")){
			efont=1;
		}else if(en_font.equals("2")){
			efont=2;
		}
		if(ar_font.equals("0")){
			afont=0;
		}else if(ar_font.equals("1")){
			afont=1;
		}else if(ar_font.equals("2")){
			afont=2;
		}
		pref_time = pref.getString("timeformat","0");
		LogUtils.i( "notification " + pref_time);
	}
	public static String GetFolder(Context context) {
		SharedPreferences setting = context.getSharedPreferences("Pref", MODE_PRIVATE);
		// Uses a separate "Pref" file. With no "DlFolder" saved, it falls back to a "Quran" folder
		// under external storage.
		return setting.getString("DlFolder", Environment.getExternalStorageDirectory().getPath() + "/Quran");
	}

	/**
	 * Synchronized lazy creation, so every activity shares one static GoogleAnalytics instance.
	 */
	public synchronized GoogleAnalytics getAnalytics() {
		if (analytics == null) {
			analytics = GoogleAnalytics.getInstance(this);
		}
		return analytics;
	}
	public void Rate() {

		new MaterialDialog.Builder(this)
		.title(R.string.rate_title)
		.positiveText(R.string.rate_agree)
		.negativeText(R.string.rate_disagree)
		.callback(new MaterialDialog.ButtonCallback() {
					  @Override
					  public void onPositive(MaterialDialog dialog) {
						  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_rate_url)));
						  startActivity(browserIntent);
						  // Once "rated" is true, ratefun never returns true again.
						  saveBoolean("rated",true);

					  }
					  @Override
					  public void onNegative(MaterialDialog dialog) {
						  // Declining sends the user to the home screen, finishes this activity
						  // and exits the process.
						  Intent intent = new Intent(Intent.ACTION_MAIN);
						  intent.addCategory(Intent.CATEGORY_HOME);
						  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  startActivity(intent);
						  finish();
						  System.exit(0);
					  }
				  }

		)
		.show();

	}
	public void loadlist() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
			}
		});
		t.start();

	}
	public void Analytics(String title){
		// Builds a new tracker from the global_tracker configuration on each call and sends one
		// screen view named by title.
		Tracker mTracker = getAnalytics().newTracker(R.xml.global_tracker);
		mTracker.setScreenName(title);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
		public void Actionbar(Toolbar toolbar){
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
			Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
			getSupportActionBar().setHomeAsUpIndicator(drawable);
	}
	public void banner_ad(AdView adView){
		// Devices listed here receive test ads instead of live ones.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("5E40627A3F29B003ECFA6CB53A62C1C6")
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("84868A72B553A8A071C78400E13FB824")
				.addTestDevice("B50AFFD72B90F58A279540388C3EB4B0")
				.build();
		adView.loadAd(adRequest);
	}
	public void rate() {
		// ratefun counts a launch on each call, so rate should run once per launch for the count
		// to mean launches.
		if (ratefun()) {

			Rate();
		}
	}
	public void interstitial_ad(){

		// This local shadows the interstitial field, and the listener shows this local instance as
		// soon as it finishes loading.
		InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.interstitial_id));
		adReq = new AdRequest.Builder()
				.addTestDevice("5E2B6B5EEAA40830E132E6D87C9FE84C")
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("B50AFFD72B90F58A279540388C3EB4B0")
				.addTestDevice("84868A72B553A8A071C78400E13FB824")
				.addTestDevice("B50AFFD72B90F58A279540388C3EB4B0")
				.build();
		interstitial.loadAd(adReq);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		});
	}
	public void Alert(String title, String content){
		new MaterialDialog.Builder(this)
				.title(title)
				.content(content)
				.cancelable(false)
				.positiveText("Ok")
				.positiveColor(
						Color.parseColor("#379e24"))
				.negativeText(android.R.string.cancel)
				.negativeColor(
						Color.parseColor("#379e24"))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(
							MaterialDialog dialog) {
						// Only the default handling runs, so both buttons just dismiss the dialog.
						super.onPositive(dialog);
					}
				})
				.build().show();
	}

//Save pref
	public void SavePref(String key, String value) {
		// Each save commits synchronously to "Quran_pref"; the other Save and save helpers do the
		// same for their types.
		spref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		editor = spref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void SavePrefBool(String key, boolean value) {
		spref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		editor = spref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public void SavePrefInt(String key, int value) {
		spref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		editor = spref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void saveBoolean(String key, boolean value) {
		SharedPreferences sharedPref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public void saveLong(String key, long value) {
		SharedPreferences sharedPref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong(key, value);
		editor.commit();
	}
// LoadPref
	public String LoadPref(String key) {
		spref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		// Defaults to "", while LoadStringPref defaults to "0" for the same missing key.
		return spref.getString(key, "");
	}
	public String LoadStringPref(String key) {
		spref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		return spref.getString(key, "0");
	}
	public Boolean LoadPrefBool(String key) {
		spref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		return spref.getBoolean(key, false);
	}
	/**
	 * Keeps the first Context it is given. Later calls ignore their argument until clearInstance
	 * resets the field.
	 */
	public static synchronized Utils getInstance(Context context) {
		if (utils== null) {
			utils= new Utils(context);
		}
		return utils;
	}

	public int LoadPrefInt(String key) {
		spref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		return spref.getInt(key, 0);
	}
	public void setBoolean(final String key, final boolean value) {
		// Needs an instance made with the Context constructor, since the no-arg constructor leaves
		// edit and pref null.
		edit.putBoolean(key, value);
		edit.commit();
	}

	public boolean getBoolean(final String key) {

		return pref.getBoolean(key, false);
	}
	public static void clearInstance() {
		utils = null;
	}
	public String loadpref(String key) {
		SharedPreferences sharedpref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		return sharedpref.getString(key, "");	}
	public boolean loadBoolean(String key) {
		SharedPreferences sharedPref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		return sharedPref.getBoolean(key, false);
	}
	public Long loadLong(String key) {
		SharedPreferences sharedPref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		return sharedPref.getLong(key, 0);
	}
	/**
	 * Example: a stored count of 4 becomes 5 and is saved, and a first-launch time is recorded if
	 * none exists. Because 5 >= 5 and the day delay is zero, an unrated user makes it reset the
	 * count to 0 and return true, so the next prompt comes five calls later. After "rated" is set,
	 * the count keeps growing and it always returns false.
	 */
	public   boolean ratefun() {
        Boolean rated=loadBoolean("rated");
        Long date_firstlaunch=0L;

        Long launch_count = loadLong("launch_count") + 1;
        saveLong("launch_count",launch_count);

        date_firstlaunch=loadLong("date_firstlaunch");
        if(date_firstlaunch==0){
            date_firstlaunch=System.currentTimeMillis();
            saveLong("date_firstlaunch",date_firstlaunch);
        }
        if(launch_count >= LAUNCHES_UNTIL_PROMPT){
            // The 1000L makes the last multiplication long, so a larger day count would not
            // overflow int milliseconds.
            if(System.currentTimeMillis() >= date_firstlaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) && !rated){
                saveLong("launch_count",0L);
                return true;
            }
        }
        return false;

    }
	/**
	 * Returns true if any network reports CONNECTED, unlike isOnline, which checks only the active
	 * network.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connMgr = (ConnectivityManager)
				getSystemService( CONNECTIVITY_SERVICE);
		if (connMgr == null)
			return  false;
		NetworkInfo[] info = connMgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	//show alert NoInternetConnection
	public void showalert() {
		new MaterialDialog.Builder(this)
				.title("No Internet Connection")
				.content("Enable your Network Connectivity")
				.cancelable(false)
				.positiveText("Ok")
				.positiveColor(
						Color.parseColor("#379e24"))
				.negativeText(android.R.string.cancel)
				.negativeColor(
						Color.parseColor("#379e24"))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(
							MaterialDialog dialog) {
						super.onPositive(dialog);

					}
				}).build().show();
	}
	@Override
	protected void onStart() {
		// Reporting before super.onStart lets analytics time the whole visible period, which ends
		// in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}
}
