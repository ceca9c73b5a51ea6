/*
 * Drives a remote converter site to turn a YouTube video into an mp3, reporting progress through
 * NotificationsManager. GetMP3 runs on the caller's thread and first asks getinfo.php. Unless that
 * reply already names an mp3, it starts SendRequest on a new thread and polls the site's log file
 * each second until that thread sets Finish. If SendRequest leaves no message, GetMP3 then polls
 * ffmpeg_progress.php through CheckRequest until it reports 100. The volatile fields are shared by
 * the two threads, and isExit checks Cancel and Delete between polls. On success the download's
 * URL is set to the mp3 link and its Status to 0.
 */
package com.galvolio.readquran.service;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.galvolio.readquran.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Server {

	// Variables for Server/Youtube-to-mp3 Communication
	volatile String uniqueId = "";
	/**
	 * uniqueId, mp3File and Msg are written by the SendRequest thread and read by the polling loop
	 * in GetMP3; an empty Msg means there is no result or error yet.
	 */
	volatile String mp3File = "";
	volatile String Msg = "";
	/**
	 * Log offset returned in each ffmpeg_progress.php reply, which CheckRequest sends back on its
	 * next call.
	 */
	String logLength = "0";
	volatile Boolean Finish = false;
	/**
	 * Cancel and Delete are not set anywhere in this class; isExit reads them between polls.
	 */
	volatile Boolean Cancel = false;
	volatile Boolean Delete = false;
	NotificationsManager mgr;
	DownloadService.State state;
	Context mCtx;
	String site;
	private Handler mHandler;

	/*
	 * =============== Send Information to the Youtube-to-mp3free server
	 * =============== to convert the video to mp3
	 * ================================================
	 */

	public Server(Context context, NotificationsManager manager,
			DownloadService.State state) {
		mgr = manager;
		mCtx = context;
		this.state = state;
		// new Handler() binds to the looper of the constructing thread, so the constructor must
		// run on a thread that has one.
		mHandler = new Handler();
		// The paths used below are appended directly to this value, so it must end with a slash,
		// as the default does.
		site = PreferenceManager.getDefaultSharedPreferences(context).getString("converter_url", "http://www.youtube-to-mp3free.com/");
	}

	public boolean GetMP3() throws InterruptedException {
		
		// GetInfo either sets Msg to "Success!" with mp3File filled in, sets Msg to an error text,
		// or leaves Msg empty and stores a conversion id in uniqueId.
		GetInfo();

		if (Msg.equals("")) {

			// SendRequest blocks on the conversion request, so it runs on its own thread while
			// this thread polls progress; it sets Finish when it is done.
			new Thread(new Runnable() {
				@Override
				public void run() {
					 SendRequest();
				}
			}).start();
			
				state.download.TStatus = mCtx.getString(R.string.SendRequest);
				// Status 5 makes updateNotification keep the current icon and stay silent.
				state.download.Status = 5;
				mgr.updateNotification(state);

				GetProg();
				state.download.TStatus = mCtx.getString(R.string.Fetch);
				mgr.updateNotification(state);
			while (!Finish) {
				String progress = GetProg();

				if(isExit()){
					return false;
				}
				// Only a reply of one to three characters, such as "57", is taken as a percentage.
				// GetProg's "Error" fallback and longer log text are skipped, and a short
				// non-numeric reply is caught below.
				if (progress.length() > 0 && progress.length() < 4) {
					state.download.TStatus = mCtx.getString(R.string.Fetch)
							+ " (" + progress + "%)";
					try{
						mgr.updateNotification(state,
								Integer.valueOf(progress));
					}catch(NumberFormatException e){
						e.printStackTrace();
					}

				}
				Thread.sleep(1000);
			}

			// Finish is set after Msg, so Msg here is SendRequest's final result: "Success!"
			// produces the mp3 link, and any other text counts as an error.
			if (!Msg.equals("")) {
				if (Msg.equals("Success!")) {
					state.download.TStatus = mCtx.getString(R.string.Converting);
					mgr.updateNotification(state);
					state.download.URL = site + "index.php?mp3=" + mp3File;
					state.download.Status = 0;
					return true;
				}
				state.download.TStatus = Msg;
				state.download.Status = 2;
				mgr.updateNotification(state);
				return false;
			}

			/*
			 * =============== Repeatly Check Status of Server Conversion
			 * ================================================
			 */
			state.download.TStatus = mCtx.getString(R.string.Converting);
			state.download.Status = 5;
			mgr.updateNotification(state);
			// CheckRequest returns "-1" on any failure, so the loop condition can parse its result
			// even after a failed request.
			String Prog = CheckRequest();
			state.download.TStatus = mCtx.getString(R.string.Converting)
					+ "(0%)";
			mgr.updateNotification(state);
			while (Integer.parseInt(Prog) < 100) {
				if(isExit()){
					return false;
				}
				Thread.sleep(1000);
				Prog = CheckRequest();
				// A value of -1 or less means the site reported an error or the request failed.
				if (Prog == null || Integer.parseInt(Prog) <= -1) {

					state.download.TStatus = mCtx.getString(R.string.Error);
					state.download.Status = 2;
					mgr.updateNotification(state);
					return false;

				}
				state.download.TStatus = mCtx.getString(R.string.Converting)
						+ " (" + Prog + "%)";
				mgr.updateNotification(state, Integer.parseInt(Prog));
			}

		} else if (!Msg.equals("Success!")) {
			state.download.TStatus = Msg;
			state.download.Status = 2;
			mgr.updateNotification(state);
			return false;
		}

		state.download.TStatus = mCtx.getString(R.string.Converting);
		mgr.updateNotification(state);
		// For example, an mp3File of "abc.mp3" gives the site value followed by
		// "index.php?mp3=abc.mp3".
		state.download.URL = site + "index.php?mp3=" + mp3File;
		state.download.Status = 0;

		return true;
	}
	
	/**
	 * Returns true when Cancel is set, after marking the download as stopped (3), or as 4 when
	 * Delete is also set; updateNotification neither saves nor posts status 4.
	 */
	public boolean isExit(){
		if (Cancel) {
			if (Delete) {
				state.download.Status = 4;
			} else {
				state.download.Status = 3;
			}
			
			state.download.URL = "mp3";
			state.download.TStatus = mCtx.getString(R.string.Stopped);
			mgr.updateNotification(state);				
			
			return true;
		}
		return false;
	}

	public String GetProg() {

		// Try to grab the page contents. Requires network permissions.
		HttpClient client = new DefaultHttpClient();
		// Fetches the conversion log for the current uniqueId; any failure yields the literal
		// "Error" instead of an exception.
		HttpGet request = new HttpGet(site + "logs/" + uniqueId
				+ ".log");

		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();

			return EntityUtils.toString(entity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "Error";
	}

	public void GetInfo() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(site + "getinfo.php");
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("youtubeURL", "https://www.youtube.com/watch?v=" + state.download.VideoID));
			nameValuePairs.add(new BasicNameValuePair("quality", state.download.Quality + ""));
			nameValuePairs.add(new BasicNameValuePair("submit", "Go"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			String Mp3 = EntityUtils.toString(entity);

			// A reply naming an mp3 is the finished file, otherwise it is the conversion id
			if (Mp3.contains("mp3")) {
				Msg = "Success!";
				mp3File = Mp3;
			} else {
				uniqueId = Mp3;
				Log.d("Server", Mp3);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Msg = mCtx.getString(R.string.Err);
		}
	}

	public void SendRequest() {
		try {
			// Reset so that a repeated call is polled again until this run ends.
			Finish = false;
			// Sends a post with the parameters required by the
			// youtube-to-mp3 form
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(site + "index.php");
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("youtubeURL", "https://www.youtube.com/watch?v="
					+ state.download.VideoID));
			nameValuePairs.add(new BasicNameValuePair("submit", "Go"));
			nameValuePairs.add(new BasicNameValuePair("uniqueID", uniqueId));
			nameValuePairs.add(new BasicNameValuePair("quality", state.download.Quality + ""));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			// Escaped slashes are undone before ConvertNetChar so that the markers searched below
			// can match.
			String Result = Utils1.ConvertNetChar(EntityUtils.toString(entity).replace("\\/", "/"));
			// Takes the text between "uniqueId=" and the next "&", and the file name from the
			// first quoted argument of updateConversionProgress(.
			uniqueId = Utils1.JustAfter(Result, "uniqueId=", "&");
			mp3File = Utils1.JustAfter(Result, "updateConversionProgress(\"", "\"");
			logLength = "0";
			Msg = "";
			// Without that call, the page body is searched for the site's error or success text.
			// If none matches, Msg stays empty and GetMP3 goes on to poll CheckRequest.
			if (mp3File == null) {
				mp3File = Utils1.JustAfter(Result, "<body>", "</body>");
				if (mp3File.toLowerCase().contains("error generating mp3 file")) {
					Msg = mCtx.getString(R.string.Error);
				} else if (mp3File.toLowerCase().contains(
						"error downloading video")) {
					Msg = mCtx.getString(R.string.Error);
				} else if (mp3File.toLowerCase().contains("success")) {
					Msg = "Success!";
					mp3File = Utils1.JustAfter(mp3File, "mp3=", "\"");
				}
			}
			Log.d("Server", uniqueId);
			Log.d("Server", mp3File);
			// Set last, so the polling thread never sees Finish before the results above are
			// stored.
			Finish = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Msg = mCtx.getString(R.string.Err);
			// Setting Finish on failure as well ends GetMP3's wait loop.
			Finish = true;
		}
	}

	public String CheckRequest() {
		String Prog = "-1";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(site + "ffmpeg_progress.php");

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("uniqueId", uniqueId));
			nameValuePairs.add(new BasicNameValuePair("logLength", logLength));
			nameValuePairs.add(new BasicNameValuePair("mp3File", mp3File));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			// Pattern.quote is needed because a bare "|" is regex alternation and would split
			// between every character.
			String Result[] = EntityUtils.toString(entity).split(Pattern.quote("|"));

			// The reply holds progress|logLength|done|error. For "45|1200|0|0", logLength becomes
			// "1200" and "45" is returned. The error flag is checked before the done flag, and a
			// reply with fewer than four fields ends in the empty catch, which returns "-1".
			Log.d("Server", Result[0] + "," + Result[1] + "," + Result[2] + ","
					+ Result[3]);
			logLength = Result[1];
			if (Integer.parseInt(Result[3]) == 1) {
				return "-1";
			}

			if (Integer.parseInt(Result[2]) == 1) {
				return "100";
			}

			return Result[0];
		} catch (Exception ex) {
		}
		return Prog;
	}

	/*
	 * Shows the given text as a long toast.
	 */
	private class ToastRunnable implements Runnable {
		String mText;

		public ToastRunnable(String text) {
			mText = text;

		}

		@Override
		public void run() {
			Toast.makeText(mCtx.getApplicationContext(), mText,
					Toast.LENGTH_LONG).show();
		}
	}
}
