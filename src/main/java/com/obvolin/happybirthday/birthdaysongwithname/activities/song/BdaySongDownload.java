/*
 * Runs the name screen of the song flow. A click checks the typed name, shows a modal loading
 * dialog and hands the name to downloadSong. downloadSong does all network and file work on a
 * fresh thread, then posts one runnable back to the main looper; only that runnable touches the
 * dialog and starts the next activity. The dialog is shown before the thread starts and is
 * dismissed only in that runnable or in onDestroy, so it covers the whole download. The file name,
 * the URL and the extra passed on all come from the same untrimmed name.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.song;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obvolin.happybirthday.birthdaysongwithname.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import loading.dialog.progress.LoadingDialog;

/**
 * First step of the song: asks for a name, downloads the song sung with it from the song server
 * into Saved Songs and passes the name on under "downloadedsongname", the extra key
 * DownloadSongwithNamePlayer reads.
 */
public class BdaySongDownload extends AppCompatActivity
{
    /**
     * Read only when the button is clicked, so it holds whatever the user typed at that moment.
     */
    private EditText nameInput;
    private Button downloadButton;
    /**
     * Built once in onCreate and shared by the click handler, the worker's result runnable and
     * onDestroy.
     */
    private LoadingDialog loadingDialog;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdaysongdownload);
        // The activity's theme must provide an action bar, since getSupportActionBar() is used
        // without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Write Name");
        nameInput=findViewById(R.id.entername);
        downloadButton=findViewById(R.id.download);

        LoadingDialog.Builder builder=new LoadingDialog.Builder(this);
        builder.style(100);
        builder.themeColor(Color.WHITE);
        builder.text(getResources().getString(R.string.loading_text));
        builder.accentColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        loadingDialog=builder.build();
        // Modal for the whole download, so no second tap can start another one meanwhile.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so a name of spaces passes this check and becomes part
                // of both the file name and the URL.
                String name=nameInput.getText().toString();
                // Only the exact empty string is rejected, as on the cake screen.
                if(name.equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_SHORT ).show();
                }
                else
                {
                    // The dialog is shown before the thread starts, so it is already up when the
                    // result can arrive.
                    loadingDialog.show();
                    downloadSong(name);
                }
            }
        });

    }

    /**
     * Fetches <song_server_url>/<name>.mp3 on a worker thread into "<name>.mp3.part", renamed to
     * Saved Songs/<name>.mp3 only once complete, so a failed download leaves no song behind. The
     * result is handed back on the main thread.
     */
    private void downloadSong(final String name)
    {
        // Same folder layout the tests build with TestSupport.folder: external storage, the app
        // folder name, then "Saved Songs".
        final File dir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+
                getResources().getString(R.string.app_namefolder)+"/Saved Songs");
        final String server=getResources().getString(R.string.song_server_url);
        // Bound to the main looper, so the runnable posted from the worker thread runs where views
        // may be touched.
        final Handler mainHandler=new Handler(Looper.getMainLooper());
        // A new thread per click; the modal dialog is what keeps a second download from starting
        // while one runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Bytes land in a separate ".part" file, so a download that breaks off never sits
                // under the song's real name.
                File part=new File(dir, name+".mp3.part");
                boolean ok=false;
                HttpURLConnection conn=null;
                try {
                    // The result of mkdirs is ignored; if the folder cannot be made, the
                    // FileOutputStream below throws and the download counts as failed.
                    dir.mkdirs();
                    // URLEncoder writes a space as "+"; in a path it must be "%20".
                    URL url=new URL(server+"/"+URLEncoder.encode(name, "UTF-8").replace("+", "%20")+".mp3");
                    conn=(HttpURLConnection) url.openConnection();
                    // Each limit is 15 seconds, for connecting and for every read, so a stalled
                    // server ends in an exception rather than a dialog that never closes.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Any status other than 200, a redirect included, is turned into an exception
                    // so it takes the same failure path as a network error.
                    if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK)
                    {
                        throw new IOException("HTTP "+conn.getResponseCode());
                    }
                    InputStream in=conn.getInputStream();
                    OutputStream out=new FileOutputStream(part);
                    try {
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream,
                        // writing only the n bytes each read returned.
                        byte[] buf=new byte[8192];
                        int n;
                        while((n=in.read(buf))!=-1)
                        {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    File song=new File(dir, name+".mp3");
                    // An earlier song of the same name is removed first, so the new download
                    // replaces it.
                    song.delete();
                    // ok is true only if the rename worked; a finished download that cannot be
                    // renamed still counts as a failure.
                    ok=part.renameTo(song);
                } catch (Exception e) {
                    ok=false;
                } finally {
                    if(conn!=null)
                    {
                        conn.disconnect();
                    }
                    // After a successful rename the part file no longer exists, so this removes
                    // something only when the download failed part way.
                    part.delete();
                }
                // Copied into a final local so the anonymous runnable below can read it.
                final boolean success=ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before anything else, for success and failure alike.
                        loadingDialog.dismiss();
                        if(success)
                        {
                            Intent i=new Intent(BdaySongDownload.this, DownloadSongwithNamePlayer.class);
                            // The key must match the one the player reads, or the song is not found.
                            i.putExtra("downloadedsongname", name);
                            startActivity(i);
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Song not available, try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Dismissing the dialog before the activity goes away keeps its window from outliving the
     * activity.
     */
    @Override
    protected void onDestroy() {
        if(loadingDialog!=null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow acts like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
