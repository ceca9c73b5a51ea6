/*
 * Shows the stored downloads in a list and lets the user act on one entry through a context menu.
 * onCreate opens Database1, passes any NotifyID extra to DownloadService with action "RN", fills
 * the list from GetDownloads, and starts a timer that posts UpdateUI to the main thread through
 * the Handler every two seconds. Tapping a row stores it in SelectedItem and opens a context menu
 * whose items depend on its Status and on whether its file exists. The chosen item sends an action
 * to DownloadService, removes rows or files, or hands the file to another app to open or share.
 */
package com.galvolio.readquran.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvolio.readquran.R;
import com.galvolio.readquran.adapter.DownloadsListAdapter;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadManager extends Activity {

    ListView list;
    TextView txtLoad;
    Database1 database;
    DownloadsListAdapter AList ;
    /**
     * Set by the item click just before the context menu opens; onCreateContextMenu and
     * onContextItemSelected both read it.
     */
    Download SelectedItem;
    /**
     * Created in onCreate on the main thread, so work posted to it runs there; the timer's own
     * thread must not touch views.
     */
    Handler handler;
    Timer timer;

    public void setContentView(int resId) {
        super.setContentView(resId );
    }

    /**
     * Runs on the Timer's background thread and only forwards to UpdateUI through the handler.
     */
    class Updater extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UpdateUI();
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager);
        database = new Database1(getBaseContext());
        handler = new Handler();
        Intent passedIntent = getIntent();
        // When the activity is opened with a NotifyID extra, that id is passed on to the service
        // with the action "RN".
        if(passedIntent.hasExtra("NotifyID"))
        {
            Log.i("OGMod","Recive NotifyID");
            int notifyId = passedIntent.getExtras().getInt("NotifyID");
            Intent in = new Intent(getBaseContext(), DownloadService.class);
            in.putExtra("Action", "RN");
            in.putExtra("NotifyID", notifyId);
            getBaseContext().startService(in);
        }

        list = findViewById(R.id.lstDownloads);
        txtLoad = findViewById(R.id.txtLoad);
        // Starts with the text shown and the list hidden; the lines after the adapter is set swap
        // them only if there are downloads.
        txtLoad.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SelectedItem = AList.getItemAtPosition(position);
                // Registering, opening and then unregistering lets a normal tap open the menu for
                // this row, while a long press afterwards does not.
                registerForContextMenu(view);
                openContextMenu(view);
                unregisterForContextMenu(view);
            }
        });
        Download[] downloads = database.GetDownloads();
        AList = new DownloadsListAdapter(this, R.layout.custom_notification_layout, downloads, list);
        list.setAdapter(AList);
        // With no downloads the text switches to NoDownload and stays visible while the list stays
        // hidden.
        if(downloads.length>0)
        {
            txtLoad.setText(getString(R.string.loading));
            txtLoad.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
        else
        {
            txtLoad.setText(getString(R.string.NoDownload));
        }
        TimerTask updateTask = new Updater();
        timer = new Timer();
        // First run after 1 ms, then every 2000 ms; onDestroy cancels it.
        timer.schedule(updateTask, 1, 2000);
    }

    @Override
    protected void onDestroy() {
        // Stops further timer runs; a UpdateUI already posted to the handler can still run once.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Rereads all downloads; any exception, such as the null array GetDownloads returns when the
     * handle is not open, is swallowed and the list keeps its last data until the next tick.
     */
    public void UpdateUI()
    {
        try
        {
            Download[] downloads = database.GetDownloads();
            // Same count keeps the adapter and only swaps its array, for example 3 rows before and
            // 3 now; a change from 3 to 4 rows builds a new adapter instead.
            if(downloads.length == AList.objects.length)
            {
                AList.objects = downloads;
                AList.notifyDataSetChanged();
            }
            else
            {
                AList = new DownloadsListAdapter(this, R.layout.custom_notification_layout, downloads, list);
                list.setAdapter(AList);
            }
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * No item ids are handled, so false is returned to leave handling of the selection to the
     * default path.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            default:
                return false;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Whether this path exists decides whether Open and Share are offered and whether
        // Redownload is offered.
        File Finfo = new File(SelectedItem.FileName);
        if(SelectedItem.Status == 1 && Finfo.exists()) {
            // Menu ids: 2 Open, 3 Share, 4 Delete (always added), 5 DeleteFL, 6 Stop or Resume, 7
            // Redownload.
            menu.add(0, 2, 0, getString(R.string.Open));
            menu.add(0, 3, 0, getString(R.string.Share));
        }
        menu.add(0, 4, 0, getString(R.string.Delete));
        if(SelectedItem.Status == 1) {
            menu.add(0, 5, 0, getString(R.string.DeleteFL));
        }
        if(SelectedItem.Status == 0) {
            menu.add(0, 6, 0, getString(R.string.Stop));
        }
        if(SelectedItem.Status == 2 || SelectedItem.Status == 3 || SelectedItem.Status == -1) {
            // Resume reuses id 6, the same as Stop, so both send the same "SR" action to the
            // service.
            menu.add(0, 6, 0, getString(R.string.Resume));
        }
        // Offered for any status other than 0 when the file is missing; for example, status 1 with
        // its file gone shows Delete, DeleteFL and Redownload.
        if(SelectedItem.Status != 0 && !Finfo.exists()) {
            menu.add(0, 7, 0, getString(R.string.Redownload));
        }
    }

// An item was selected. You can retrieve the selected item using
// item.getItemId(), which returns the MenuItem's ID that you
// assigned when creating the menu item.

    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2: {
                // Any exception while building or starting the view intent is reported with the
                // NoPlayers toast instead of leaving this method.
                try {
                    final File f = new File(SelectedItem.FileName);
                    final Intent intent =new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(f),"audio/*");
                    startActivity(Intent.createChooser(intent, getString(R.string.Open)));
                }
                catch (Exception e){
                    Toast.makeText(getBaseContext(), getString(R.string.NoPlayers), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case 3: {
                // Sends the file as a stream through a chooser with type audio/mp3.
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("audio/mp3");
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri
                        .fromFile(new File(SelectedItem.FileName)));
                startActivity(Intent.createChooser(intent, getString(R.string.Share)));
                return true;
            }
            case 4: {
                txtLoad.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                // The service is told "Delete" for this id before the row and the file are removed
                // and the list is rebuilt from the database.
                Intent in = new Intent(getBaseContext(), DownloadService.class);
                in.putExtra("Action", "Delete");
                in.putExtra("NotifyID", SelectedItem.NotifyID);
                getBaseContext().startService(in);
                database.DeleteDownload(SelectedItem.NotifyID);
                // File.delete returns false without throwing when the file is missing, and the
                // FileDeleted toast is shown either way.
                new File(SelectedItem.FileName).delete();
                Toast.makeText(getBaseContext(), getString(R.string.FileDeleted), Toast.LENGTH_SHORT).show();
                Download[] downloads = database.GetDownloads();
                AList = new DownloadsListAdapter(this, R.layout.custom_notification_layout, downloads, list);
                list.setAdapter(AList);
                if (downloads.length > 0) {
                    txtLoad.setText(getString(R.string.loading));
                    txtLoad.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtLoad.setText(R.string.NoDownload);
                }
                return true;
            }
            case 5: {
                txtLoad.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                // Removes only the database row: the file stays on disk and the service is not
                // sent any action.
                database.DeleteDownload(SelectedItem.NotifyID);
                Download[] downloads = database.GetDownloads();
                AList = new DownloadsListAdapter(this, R.layout.custom_notification_layout, downloads, list);
                list.setAdapter(AList);
                if(downloads.length>0)
                {
                    txtLoad.setText(getString(R.string.loading));
                    txtLoad.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtLoad.setText(getString(R.string.NoDownload));
                }
                return true;
            }
            case 6: {
                Intent in = new Intent(getBaseContext(), DownloadService.class);
                // "SR" is sent for both Stop and Resume, since both menu items share id 6.
                in.putExtra("Action", "SR");
                in.putExtra("NotifyID", SelectedItem.NotifyID);
                getBaseContext().startService(in);
                return true;
            }
            case 7: {
                // Deletes any file at the path before asking the service to run "Redl" for the
                // same id; the database row is kept.
                new File(SelectedItem.FileName).delete();
                Intent in = new Intent(getBaseContext(), DownloadService.class);
                in.putExtra("Action", "Redl");
                in.putExtra("NotifyID", SelectedItem.NotifyID);
                getBaseContext().startService(in);
                return true;
            }
            default:
                // Any other id is still reported as handled.
                return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the options menu.
        return true;
    }
}
