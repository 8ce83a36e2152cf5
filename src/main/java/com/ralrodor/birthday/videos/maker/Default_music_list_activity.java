/*
 * Shows the audio tracks bundled in the app's assets, lets the user preview them, and hands a
 * copied track back to the calling screen. onCreate finds the list first, then setupList loads the
 * tracks and builds one MediaPlayer that the adapter shares across every row. setupList also
 * registers a phone-state receiver that stops the preview. Tapping a row's icon toggles preview
 * through the shared player. Tapping the row itself copies the asset to a timestamped file and
 * finishes with that path as the result. onPause resets the player, and onDestroy releases it and
 * unregisters the receiver.
 */
package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ringtone.Ringtone;
import ringtone.RingtoneLoader;

public class Default_music_list_activity extends Activity {
    ImageView backButton;
    private ListView listView;
    private MediaPlayer mediaPlayer;
    /**
     * Kept so onDestroy can unregister the same receiver instance that setupList registered.
     */
    private BroadcastReceiver phoneStateReceiver;
    private Dialog infoDialog;
    private ImageView helpButton;
    /**
     * Reassigned on every row tap, just before the track is copied under it.
     */
    private File saveDirectory;
    /**
     * Draws the drawable resource into a new ARGB_8888 bitmap at the drawable's intrinsic width
     * and height. Bitmap.createBitmap throws if either size is zero or less, so the resource needs
     * a fixed intrinsic size. Below API 21 the drawable is wrapped and mutated first, so drawing
     * it does not share state with other users of that drawable.
     */
    private static Bitmap loadBitmap(Context context, int i) {
        Drawable drawablec = AppCompatDrawableManager.get().getDrawable(context,i);
        Drawable wrappedDrawable = drawablec;
        if (Build.VERSION.SDK_INT < 21) wrappedDrawable = DrawableCompat.wrap(drawablec).mutate();
        Bitmap bitmap = Bitmap.createBitmap(wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        wrappedDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        wrappedDrawable.draw(canvas);
        return bitmap;
    }
    /**
     * Must run after findListView, because it sets the adapter on listView. The MediaPlayer
     * created here is the only one used for previews: the adapter resets and reuses it for every
     * row.
     */
    private void setupList() {
        List<Ringtone> songs = RingtoneLoader.loadRingtones(this);

        mediaPlayer = new MediaPlayer();
        final SongAdapter songAdapter = new SongAdapter(songs, mediaPlayer, this);
        listView.setAdapter(songAdapter);
        songAdapter.notifyDataSetChanged();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        // Any phone state change stops the preview playback
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int callState = telephony.getCallState();
                if (callState != TelephonyManager.CALL_STATE_RINGING) {
                    songAdapter.stopPlayback();
                } else {
                    songAdapter.stopPlayback();
                }
            }
        };
        // Stored in a field so onDestroy can unregister it.
        this.phoneStateReceiver = broadcastReceiver;
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void findListView() {
        this.listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * super.onBackPressed already finishes the activity. The transition override that follows sets
     * the exit animation, and the extra finish call has no further effect.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.zoomout1, R.anim.zoomin1);
        finish();
    }

    /**
     * The list is set up before the toolbar buttons and the help dialog are built.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.default_list_layout);
        findListView();
        setupList();
        final Animation anim_bounce = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
        backButton = (ImageView) findViewById(R.id.audio_toolbar_backbtn);
        Bitmap loadBitmap = loadBitmap(getApplicationContext(),R.drawable.ic_back);
        backButton.setImageBitmap(loadBitmap);
        helpButton = (ImageView) findViewById(R.id.help);
        helpButton.setImageBitmap(loadBitmap(getApplicationContext(),R.drawable.ic_help));
        infoDialog = null;
        // The dialog is built once here and reused each time the help button is pressed.
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog, null);
        infoDialog.setContentView(layout);
        infoDialog.setCancelable(true);
        // getWindow can return null, so the background and gravity are only set when a window
        // exists.
        if (infoDialog.getWindow() != null) {
            infoDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));//transparent
            infoDialog.getWindow().setGravity(Gravity.CENTER);
        }
        TextView musicLink = (TextView) layout.findViewById(R.id.music_link);
        musicLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String url = "http://freemusicarchive.org/music/";
                Uri uri = Uri.parse(url);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                // Without an app that can handle the link, the error is only printed. The dialog
                // is dismissed either way.
                try {
                    startActivity(launchBrowser);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                infoDialog.dismiss();
            }
        });

            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialog.show();
                }
            });
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                v.startAnimation(anim_bounce);
                // The listener is attached after the animation starts. onAnimationEnd then calls
                // onBackPressed, so the bounce finishes playing before the screen closes.
                anim_bounce.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onBackPressed();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * The player is released and the receiver unregistered before super.onDestroy runs.
     */
    protected void onDestroy() {
        mediaPlayer.release();
        unregisterReceiver(phoneStateReceiver);
        super.onDestroy();
    }

    /**
     * Resetting stops any preview still playing when the screen loses focus. The player stays
     * usable for the next tap.
     */
    protected void onPause() {
        mediaPlayer.reset();
        super.onPause();
    }

    /**
     * Binds the track list to rows, each with a play/pause icon and a title. All rows drive the
     * single player passed in, and selection marks the row whose preview is playing.
     */
    public class SongAdapter extends BaseAdapter {
        Context context;
        MediaPlayer player;
        /**
         * Holds at most one position set to true, because setSelected clears it before each put.
         */
        SparseBooleanArray selected;
        List<Ringtone> songs;

        public SongAdapter(List<Ringtone> songs, MediaPlayer sharedPlayer, Context context) {
            this.songs = songs;
            this.context = context;
            this.player = sharedPlayer;
            this.selected = new SparseBooleanArray();
        }
        /**
         * Same rendering as the activity's loadBitmap: a drawable resource drawn into a bitmap at
         * its intrinsic size.
         */
        private Bitmap loadBitmap(Context context, int i) {
            Drawable drawablec = AppCompatDrawableManager.get().getDrawable(context,i);
            Drawable wrappedDrawable = drawablec;
            if (Build.VERSION.SDK_INT < 21) wrappedDrawable = DrawableCompat.wrap(drawablec).mutate();
            Bitmap bitmap = Bitmap.createBitmap(wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            wrappedDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            wrappedDrawable.draw(canvas);
            return bitmap;
        }

        /**
         * Clears every mark first, so selecting row 4 while row 2 is marked leaves only row 4.
         * Passing false leaves nothing marked. Both cases redraw the list.
         */
        public void setSelected(int position, boolean selected) {
            this.selected.clear();
            if (selected) {
                this.selected.put(position, true);
            }

            notifyDataSetChanged();
        }

        /**
         * Stops the shared player and clears the mark, so every row goes back to the play icon.
         */
        public void stopPlayback() {
            this.player.reset();
            this.selected.clear();
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.songs.size();
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public Object getItem(int position) {
            return this.songs.get(position);
        }

        /**
         * Rows are recycled through the ViewHolder stored in the view tag. The icon bitmaps and
         * both click listeners are set again on every bind, so a recycled row never keeps another
         * position's state.
         */
        @SuppressLint({"ResourceAsColor"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            View inflate = convertView;
            if (convertView == null) {
                inflate = LayoutInflater.from(this.context).inflate(R.layout.default_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) inflate.findViewById(R.id.imageView1);
                viewHolder.container = (LinearLayout) inflate.findViewById(R.id.view);
                viewHolder.title = (TextView) inflate.findViewById(R.id.textView1);
                inflate.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Bitmap bitmap_play = loadBitmap(context, R.drawable.ic_play);
            Bitmap bitmap_pause = loadBitmap(context, R.drawable.ic_pause);
            viewHolder.icon.setImageBitmap(this.selected.get(position) ? bitmap_pause : bitmap_play);
            // The title is white only for the row matching the static
            // PreviewActivity.selectedAudioPosition. Every other row uses the background colour.
            if(PreviewActivity .selectedAudioPosition ==position){
                viewHolder.title.setTextColor(Color.WHITE);
            }else{
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.background));
            }
            // Example: row 2 is playing and row 5 is tapped. The player is reset, row 5 is not
            // marked, so its track plays, and the toggle marks only row 5. Tapping row 5 again
            // resets the player, skips play because it is marked, and the toggle clears it.
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                   PreviewActivity.selectedAudioPosition=position;

                    player.reset();
                    // When the track ends, the completion listener toggles the same position. That
                    // clears its mark and brings back the play icon.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            toggleSelection(position);
                        }
                    });
                    if (!selected.get(position)) {
                        songs.get(position).play(context, player);
                    }
                    toggleSelection(position);
                }

            });
            // Copies the chosen bundled track to storage and returns its path to the caller
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                // The row's mark is toggled and the static position updated before the copy
                // starts.
                public void onClick(View v) {
                    saveDirectory = new File(StoragePaths.getStorageDirectory(getApplicationContext()));

                    viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    // Bundled tracks are read from the "ringtones" folder in assets, under the
                    // file name that the Ringtone object reports.
                    String filename = "ringtones/" + songs.get(position).getFileName();
                    AssetManager assetManager = context.getAssets();
                    toggleSelection(position);
                    PreviewActivity.selectedAudioPosition=position;
                    InputStream is = null;
                    try {
                        is = assetManager.open(filename);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    BufferedInputStream bis = new BufferedInputStream(is);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int current = 0;
                    // The whole asset is read into memory 50 bytes at a time. A 120-byte asset
                    // takes reads of 50, 50 and 20 bytes, then read returns -1.
                    byte[] buf = new byte[50];
                    try {
                        while ((current = bis.read(buf, 0, buf.length)) != -1) {
                            baos.write(buf, 0, current);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The name carries the date and the time down to milliseconds, so copies made
                    // at different moments get different files.
                    String timeStamp =new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
                    // The audios folder is made where it is missing, because FileOutputStream does
                    // not create parent directories. A copy that cannot be written hands nothing
                    // back, and the list stays open.
                    File file2 = new File(saveDirectory.getPath()+ File.separator+"BirthdayVideoMaker"+File.separator+"audios"+ File.separator + "myaudio_"+timeStamp+".mp3");
                    file2.getParentFile().mkdirs();
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file2);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    Intent intent = new Intent();


                    // The absolute path of the copy and the row position are returned. The
                    // position goes under both "list_position" and "selectedPosition".
                    intent.putExtra("audiopath", file2.getAbsolutePath());
                    intent.putExtra("list_position",position);
                    intent.putExtra("selectedPosition",position);
                    setResult(RESULT_OK, intent);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    finish();
                }
            });

            viewHolder.title.setText(songs.get(position).getTitle());
            return inflate;
        }
        /**
         * Example: if row 3 is marked, toggleSelection(3) calls setSelected(3, false) and clears
         * it. If row 1 is marked, toggleSelection(3) marks row 3 alone.
         */
        public void toggleSelection(int i) {
            setSelected(i, !this.selected.get(i));
        }

        /**
         * Caches the row's icon, clickable container and title, so recycled rows skip
         * findViewById.
         */
        public class ViewHolder {
            ImageView icon;
            public LinearLayout container;
            TextView title;
        }
    }
}
