/*
 * Shows the songs of one music folder, lets the user filter them by typed text, play MP3s inline,
 * open an MP3 in RingtoneEditActivity, or pick one and close. The folder list comes from
 * MusicFolder.getFolders() through loadFolders, and the folder is chosen by the "movie" extra.
 * allSongs keeps the folder's full list, and filteredSongs is the list the adapter shows, which
 * filterSongs empties and refills in place. All rows share one MediaPlayer and the field
 * playingIndex, which marks the row that shows the pause icon. onBackPressed, onPause, editing and
 * filtering each stop playback and reset that index; row clicks and editor results close the
 * activity with RESULT_OK.
 */
package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import music.MusicFolder;
import music.Song;

public class RingtonemakerSongsInFolderActivity extends AppCompatActivity {

  /**
   * Full, unfiltered copy of the folder's songs; filterSongs reads from it and never changes it.
   */
  public ArrayList<Song> allSongs;
  RecyclerView songsRecyclerView;
  ArrayList<MusicFolder> folders = null;
  /**
   * The list the adapter displays; each adapter built here or in filterSongs gets this same
   * object, and click listeners index into it by row position.
   */
  ArrayList<Song> filteredSongs = null;

  public SongAdapter adapter;
  private MusicFolder currentFolder;
  private ImageView backButton;
  private Song selectedSong;


  private ImageView searchButton;
  private EditText searchInput;
  private TextView noMatchText;


  Dialog infoDialog;

  private ImageView infoImage;
  /**
   * Set by a row click to the chosen MP3's path string just before the activity finishes with
   * RESULT_OK.
   */
  public static String previewUri;
  /**
   * True when the user picked a song by tapping its row, false when the user opened the editor
   * instead.
   */
  public static boolean previewRequested;
  TextView durationText;
  /**
   * The single player shared by all rows; each new play releases the old instance and creates a
   * fresh one, and onDestroy releases it.
   */
  public MediaPlayer mediaPlayer = null;
  /**
   * Position in filteredSongs of the row drawn with the pause icon, or -1 when nothing is playing.
   */
  public int playingIndex = -1;
  /**
   * Holds the old playingIndex while a new row starts, so the old row can be redrawn with its play
   * icon.
   */
  int previousPlayingIndex = -1;
  /**
   * Each animation object is shared by every row, and a click replaces its listener, so only the
   * listener from the latest click runs when it ends.
   */
  Animation playAnimation, editAnimation;
  /**
   * Overwritten by every onBindViewHolder call, so it holds the most recently bound row, not a row
   * the user chose.
   */
  private Song currentSong = null;
  int editRequestCode = 10;
  /**
   * Stays 0 if no folder name matches the "movie" extra, so the first folder is used then.
   */
  private int folderIndex;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // When the editor reports success, this activity passes RESULT_OK on and closes, so its caller
    // also sees a completed choice.
    if (requestCode == editRequestCode && resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.songs_folder);

    // Any failure in setup, such as missing extras or a null folder list, is caught here and
    // leaves the screen only partly wired.
    try {


      loadFolders(MusicFolder.getFolders());
      Bundle bundle = getIntent().getExtras();
      String movieName = bundle.getString("movie");
      // The position of the matching name in FolderListActivity.allFolders is then used as the
      // index into folders.
      for (int i = 0; i < FolderListActivity.allFolders.size(); i++) {
        if (FolderListActivity.allFolders.get(i).getName().equals(movieName)) {
          folderIndex = i;
          break;
        }
      }
      currentFolder = folders.get(folderIndex);

      // A copy, so emptying and refilling filteredSongs never changes the folder's own song list.
      filteredSongs = new ArrayList<>(currentFolder.getSongs());

      // filteredSongs is a copy of the folder's list, and filterSongs clears and refills it, so
      // this separate copy keeps every song available to refill it from.
      allSongs = new ArrayList<>();
      allSongs.clear();
      allSongs.addAll(filteredSongs);

      songsRecyclerView = findViewById(R.id.songs_in_folder_recyclerview);

      backButton=findViewById(R.id.back_button);
      playAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.btn_bounce);
      editAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.btn_bounce);
      Animation rowAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.btn_bounce);
      noMatchText = findViewById(R.id.text);


      try {
        // The adapter keeps a reference to filteredSongs, so refills by filterSongs change the
        // very list it reads.
        adapter = new SongAdapter(getApplicationContext(), filteredSongs);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        songsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        songsRecyclerView.setAdapter(adapter);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      infoDialog = new Dialog(this);
      infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
      LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
      @SuppressLint("InflateParams")
      View view = Objects.requireNonNull(inflater).inflate(R.layout.wav_form_song_info_dialog, null);

      infoDialog.setContentView(view);
      infoDialog.setCancelable(true);
      infoImage = view.findViewById(R.id.info_image_view);
      infoImage.setColorFilter(ContextCompat.getColor(this, R.color.LightBlack), PorterDuff.Mode.SRC_IN);
      // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
      // shows around the dialog.
      Objects.requireNonNull(infoDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
      infoDialog.getWindow().setGravity(Gravity.CENTER);

      FrameLayout yesLay = view.findViewById(R.id.yes_text);
      durationText = view.findViewById(R.id.duration_text);
      // The dialog reports unsupported formats; this button only closes it.
      yesLay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (infoDialog.isShowing()) {
            infoDialog.dismiss();

          }
        }
      });

      final Animation myAnim1= AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
      // Going back waits for the bounce animation to end before onBackPressed runs, so the
      // animation plays to the end.
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          v.startAnimation(myAnim1);
          myAnim1.setAnimationListener(new Animation.AnimationListener() {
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


 searchButton = findViewById(R.id.search_song_button);
searchInput =findViewById(R.id.txt_yourName);
searchInput.requestFocus();
// Every edit lowercases and trims the text, then filters again, so the list follows the field as
// the user types.
searchInput.addTextChangedListener(new TextWatcher() {
 @Override
 public void onTextChanged(CharSequence s, int start, int before, int count) {

 }

 @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
                  int after) {

 }

 @Override
  public void afterTextChanged(Editable s) {

  try {
   String text = searchInput.getText().toString()
           .toLowerCase(Locale.getDefault()).trim();
   filterSongs(text);
  } catch (Exception e) {
   e.printStackTrace();
  }
 }
});
 // Returning true consumes every touch, so the search button gets no ordinary click events.
 searchButton.setOnTouchListener(new View.OnTouchListener() {
  @Override
  public boolean onTouch(View v, MotionEvent event) {
   final int action= event.getAction();
   switch (action){
    case MotionEvent.ACTION_DOWN:{
     searchButton.getDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
     break;
    }
    // With no break, ACTION_UP falls through to the ACTION_CANCEL case, so after the keyboard is
    // asked for, the press tint is cleared as well.
    case  MotionEvent.ACTION_UP:{
     try {
      InputMethodManager mgr = (InputMethodManager) RingtonemakerSongsInFolderActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

      mgr.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);

     } catch (Exception ex) {
      ex.printStackTrace();
     }
    }
    case MotionEvent.ACTION_CANCEL:{
     searchButton.getDrawable().clearColorFilter();
     searchButton.invalidate();
    }
   }
   return true;
  }
 });

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Folder order follows the HashMap's iteration order, which Java does not specify; if an
   * exception is thrown, this.folders keeps its earlier value.
   */
  void loadFolders(HashMap<String, MusicFolder> allFolders) {
    try {
      ArrayList<MusicFolder> folders = new ArrayList<>();
      for (Map.Entry<String, MusicFolder> entry : allFolders.entrySet()) {
        folders.add(entry.getValue());
        Log.i("Folder", "" + entry.getValue().getSongs().size());
      }
      this.folders = folders;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  // this method to filter the songs using a search query.
  public void filterSongs(String query) {
   try {
    // Keeps only ASCII letters and digits, so "Happy B-day!" becomes "happybday"; a query of only
    // symbols, like "!!", ends up empty and shows every song.
    String text = query.replaceAll("[^a-zA-Z0-9]", "").toLowerCase(Locale.getDefault());
    // Clears the list the adapter is showing, so the adapter sees the rebuilt contents.
    filteredSongs.clear();
    if (text.length() == 0) {
     filteredSongs.addAll(allSongs);
    } else {
     Iterator<Song> iterator = allSongs.iterator();
     while (iterator.hasNext()) {
      try {
       Song song = iterator.next();
       // The secondary name is checked only when the display name fails to match, so each song is
       // added at most once and in allSongs order.
       if (song
         .getDisplayName()
         .replaceAll("[^a-zA-Z0-9]", "")
         .toLowerCase(Locale.getDefault())
         .contains(text)) {
        filteredSongs.add(song);
       } else if (song.getSecondaryName() != null) {
        if (song
          .getSecondaryName()
          .replaceAll("[^a-zA-Z0-9]", "")
          .toLowerCase(Locale.getDefault())
          .contains(text)) {
         filteredSongs.add(song);
         continue;
        }
       }
       continue;
      } catch (Exception e) {
       e.printStackTrace();
      }

     }
    }

    // When nothing matches, the list is hidden and a message is shown instead.
    if(filteredSongs.size()==0) {

     noMatchText.setText("No Matches Found");
     noMatchText.setVisibility(View.VISIBLE);
     songsRecyclerView.setVisibility(View.GONE);

    } else {
     try {
      noMatchText.setVisibility(View.GONE);
      songsRecyclerView.setVisibility(View.VISIBLE);
      // A fresh adapter is built over the same filteredSongs list for each non-empty result.
      adapter = new SongAdapter(getApplicationContext(), filteredSongs);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
        getApplicationContext());
      linearLayoutManager = new LinearLayoutManager(
        getApplicationContext());
      songsRecyclerView.setLayoutManager(linearLayoutManager);
      try {
       // Row positions change after filtering, so a playing song is stopped and playingIndex
       // cleared rather than left pointing at a different row.
       if (mediaPlayer != null && mediaPlayer.isPlaying()) {

        mediaPlayer.stop();

        adapter.notifyItemChanged(playingIndex);

        playingIndex = -1;
       }

      } catch (Exception e) {
       e.printStackTrace();
      }
      songsRecyclerView.setAdapter(adapter);
     } catch (Exception e) {
      e.printStackTrace();
     }
    }
   } catch (Exception e) {
    e.printStackTrace();
   }
  }



  @Override
  public void onBackPressed() {
    try {

      // Playback stops before leaving, and the playing row is redrawn with its play icon.
      if (mediaPlayer != null
        && mediaPlayer.isPlaying()) {

        mediaPlayer.stop();

        adapter.notifyItemChanged(playingIndex);

        playingIndex = -1;
      }
      super.onBackPressed();
      this.overridePendingTransition(R.anim.zoomout1,R.anim.zoomin1);
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.overridePendingTransition(R.anim.zoomout1,R.anim.zoomin1);
  }

  @Override
  public void onPause() {
    try {

      // Playback stops whenever the screen leaves the foreground, for example when the editor
      // opens.
      if (mediaPlayer != null
        && mediaPlayer.isPlaying()) {

        mediaPlayer.stop();

        adapter.notifyItemChanged(playingIndex);

        playingIndex = -1;
      }
      super.onPause();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    // Frees the player's native resources; the field is nulled so no later code uses the released
    // player.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    super.onDestroy();
  }

  /**
   * Binds each song to a row and attaches play, edit and row-click listeners; the listeners read
   * songs from filteredSongs, the same list the activity passes in as songs.
   */
  class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    /**
     * Scratch value overwritten by each bind and each click, holding the path of the song last
     * handled.
     */
    String currentPath;
    private View rowView;
    Context context = null;

    public ArrayList<Song> songs;
    public SongAdapter(Context context, ArrayList<Song> allSongs) {
      this.context = context;
      this.songs = allSongs;

    }
    public class SongViewHolder extends RecyclerView.ViewHolder {
      ImageView playButton;
      TextView titleText;
      LinearLayout rowLayout;
      TextView sizeText;
      TextView timeText;
      ImageView editButton;
      TextView artistText;


      public SongViewHolder(View itemView) {
        super(itemView);
        playButton =  itemView.findViewById(R.id.play_song);
        titleText =  itemView.findViewById(R.id.song_title);
        rowLayout = itemView.findViewById(R.id.song_lay);
        sizeText = itemView.findViewById(R.id.songsize);

        timeText = itemView.findViewById(R.id.song_time);
        editButton =  itemView.findViewById(R.id.editsong_button);
        artistText = itemView.findViewById(R.id.artist_name);


      }
    }
    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

      rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_library_songs_adapter, parent, false);
      return new SongViewHolder(rowView);
    }

    private void bindDescription(TextView titleText, int position) {
      titleText.setContentDescription(currentSong.getTitle());
    }

    @Override
    public void onBindViewHolder(@NonNull final SongViewHolder holder, final int position) {

      try {

        // Also sets the activity's selectedSong, so after scrolling it names whichever row was
        // bound last.
        currentSong = songs.get(position);
        selectedSong = currentSong;
        bindDescription(holder.titleText,position);

        // The tag "playing" or "paused" set here is what PlayClickListener checks to decide
        // whether a tap starts or stops playback.
        if (playingIndex == position){
          holder.playButton.setImageResource(R.drawable.pausebutton);
          holder.playButton.setContentDescription(getResources().getString(R.string.pause_song));
          holder.playButton.setTag("playing");
        } else {
          holder.playButton.setImageResource(R.drawable.play_button);
          holder.playButton.setContentDescription(getResources().getString(R.string.play_song));
          holder.playButton.setTag("paused");
        }

        // The listeners capture the position at bind time and look up the song in filteredSongs
        // when the click's animation ends.
        holder.playButton.setOnClickListener(new PlayClickListener(holder,position));
        holder.editButton.setOnClickListener(new EditClickListener(holder,position));

        currentPath = currentSong.getPath();
        // MP3 rows get white text on the normal background; any other extension is drawn in grey
        // on background1 with the play_button3 and ic_cutter1 icons.
        if(currentPath.endsWith(".mp3")){
          holder.titleText.setTextColor(RingtonemakerSongsInFolderActivity.this.getResources().getColor(R.color.White));
          holder.artistText.setTextColor(RingtonemakerSongsInFolderActivity.this.getResources().getColor(R.color.White));
          holder.sizeText.setTextColor(RingtonemakerSongsInFolderActivity.this.getResources().getColor(R.color.White));
          holder.timeText.setTextColor(RingtonemakerSongsInFolderActivity.this.getResources().getColor(R.color.White));
          holder.rowLayout.setBackgroundColor(RingtonemakerSongsInFolderActivity.this.getResources().getColor(R.color.background));
          holder.editButton.setImageResource(R.drawable.ic_cutter);
          // Sets the play or pause icon again after the play/pause block above, matching
          // playingIndex.
          holder.playButton.setImageResource(playingIndex == position ? R.drawable.pausebutton : R.drawable.play_button);
        } else {
          holder.playButton.setImageResource(R.drawable.play_button3);
          holder.editButton.setImageResource(R.drawable.ic_cutter1);

          holder.titleText.setTextColor(RingtonemakerSongsInFolderActivity.this.getResources().getColor(R.color.grey_80));
          holder.artistText.setTextColor(RingtonemakerSongsInFolderActivity.this.getResources().getColor(R.color.grey_80));
          holder.sizeText.setTextColor(RingtonemakerSongsInFolderActivity.this.getResources().getColor(R.color.grey_80));
          holder.timeText.setTextColor(RingtonemakerSongsInFolderActivity.this.getResources().getColor(R.color.grey_80));
          holder.rowLayout.setBackgroundColor(RingtonemakerSongsInFolderActivity.this.getResources().getColor(R.color.background1));
        }

        holder.rowLayout.setOnClickListener(new RowClickListener(holder,position));
        try {
          holder.titleText.setText(currentSong.getTitle());
          holder.artistText.setText(currentSong.getArtist());

          long durationInMillis = currentSong.getDuration();
          int second;
          int minute;
          String secondStr = "", minuteStr = "";
           // values of 1000 or more are taken as milliseconds
           if (durationInMillis >= 1000){
                durationInMillis = durationInMillis / 1000;
              }

             // Example: 185000 is taken as milliseconds and becomes 185 seconds, shown as 03:05;
             // 999 stays as seconds and shows as 16:39.
             minute = (int) (durationInMillis / 60);
              second = (int) (durationInMillis % 60);


           minuteStr = String.format("%02d", minute);
              secondStr = String.format("%02d", second);

             holder.timeText.setText(minuteStr + ":" + secondStr);
           // The size string must be a plain integer: "2500000" bytes shows as 2441 KB, while a
           // non-numeric or over-large value throws NumberFormatException, which is caught, so the
           // size text stays unset while the time is already shown.
           long sizeInBytes = Integer.parseInt(currentSong.getSize()) ;
          long sizeInKb = sizeInBytes / 1024;
          if (sizeInKb == 0) {
          holder.sizeText.setText(String.valueOf(sizeInKb) + " " + "KB");
          } else {
          holder.sizeText.setText(String.valueOf(sizeInKb) + " " + "KB");

          }

         } catch (NumberFormatException e) {
          e.printStackTrace();
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }


    /**
     * Runs after the button's bounce animation ends, toggling inline playback for an MP3 or
     * showing the format dialog for anything else.
     */
    class PlayClickListener implements View.OnClickListener {

      final  SongViewHolder holder;
      final int position;

      PlayClickListener(SongViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
      }
      @Override
      public void onClick(View v) {
        holder.playButton.startAnimation(playAnimation);
        playAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            try {
              Song currentSong = filteredSongs.get(position);
              currentPath = currentSong.getPath();
              if (currentPath.endsWith(".mp3")) {
                 // The old index is saved first so that row can be redrawn once the new row takes
                 // over.
                 previousPlayingIndex = playingIndex;
                 playingIndex = position;

                // Any current playback is stopped first, so a tap either switches songs or just
                // stops the one playing.
                if (mediaPlayer != null
                  && mediaPlayer.isPlaying()) {

                  mediaPlayer.stop();

                  mediaPlayer.reset();
                }
                ((SimpleItemAnimator) songsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                // "paused" means this row was not playing: the old row is redrawn, the old player
                // released, and a new one created for this song's path.
                if (holder.playButton.getTag().equals("paused")) {
                  holder.playButton.setImageResource(R.drawable.pausebutton);
                  holder.playButton.setTag("playing");
                  notifyItemChanged(previousPlayingIndex);

                  String filePath = filteredSongs.get(position).getPath();

                  if (mediaPlayer != null) {
                    mediaPlayer.release();
                  }
                  // MediaPlayer.create returns a player already prepared, or null if the file
                  // can't be opened; a null leads to an exception that the surrounding catch
                  // absorbs.
                  mediaPlayer = MediaPlayer.create(context, Uri.parse(filePath));
                  mediaPlayer.setOnPreparedListener(new PlayPreparedListener());
                  mediaPlayer.setOnCompletionListener(new PlayCompletionListener());

                } else {
                  holder.playButton.setImageResource(R.drawable.play_button);
                  holder.playButton.setTag("paused");
                  notifyItemChanged(playingIndex);
                  playingIndex = -1;
                }

              } else {

                if (!infoDialog.isShowing()) {
                  infoDialog.show();
                }
                // Takes the extension after the last dot: "/music/song.wav" gives "WAV format is
                // not supported..."; a path with no dot makes substring(-1) throw, which the catch
                // absorbs.
                String subString = currentPath.substring(currentPath.lastIndexOf("."));
                subString = subString.substring(1);
                durationText.setText(subString.toUpperCase()+" "+"format is not supported .we support only MP3 format.");                }


            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }

          class PlayPreparedListener implements MediaPlayer.OnPreparedListener {
            @Override
            public void onPrepared(MediaPlayer mp) {
              try {
                mp.start();
                holder.playButton.setImageResource(R.drawable.pausebutton);
                holder.playButton.setTag("playing");

              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }


          // When a song ends, the row goes back to its play icon, playingIndex is cleared, and
          // every row is redrawn.
          class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
            @Override
            public void onCompletion(MediaPlayer mp) {

              try {

                holder.playButton.setImageResource(R.drawable.play_button);
                holder.playButton.setTag("paused");
                playingIndex = -1;
                if (mp != null) {
                  mp.stop();
                }

                notifyItemRangeChanged(0, songs.size());

              } catch (Exception e) {
                e.printStackTrace();
              }

            }
          }
        });
      }
    }
    /**
     * Opens an MP3 in RingtoneEditActivity once the edit button's bounce ends; other formats show
     * the format dialog instead.
     */
    class EditClickListener implements  View.OnClickListener{

      final SongViewHolder holder;
      private final int position;

      EditClickListener(SongViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
      }
      @Override
      public void onClick(View v) {
        holder.editButton.startAnimation(editAnimation);
        editAnimation.setAnimationListener(new EditAnimationListener());

      }
      class EditAnimationListener implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

          try{

           Song currentSong = filteredSongs.get(position);
           currentPath = currentSong.getPath();
           if (currentPath.endsWith(".mp3")) {
             // previewRequested is cleared and playback stopped before the editor starts, and the
             // playing row is redrawn with its play icon.
             previewRequested = false;
             if (mediaPlayer != null
               && mediaPlayer.isPlaying()) {

              mediaPlayer.stop();

             }
             notifyItemChanged(playingIndex);
             playingIndex = -1;

           String filePath = filteredSongs.get(position).getPath();
           Intent editIntent = new Intent(RingtonemakerSongsInFolderActivity.this,RingtoneEditActivity.class);
           editIntent.putExtra("editFile",filePath);
           // The result comes back through onActivityResult with editRequestCode, where RESULT_OK
           // also closes this screen.
           startActivityForResult(editIntent, editRequestCode);
           overridePendingTransition(R.anim.zoomin,R.anim.zoomout);} else {

          if (!infoDialog.isShowing()) {
            infoDialog.show();
          }
          String subString = currentPath.substring(currentPath.lastIndexOf("."));
          subString=subString.substring(1);
          durationText.setText(subString.toUpperCase()+" "+"format is not supported .we support only MP3 format.");
        }

          } catch (Exception e) {
           e.printStackTrace();
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      }
    }
    /**
     * Shares editAnimation with the edit buttons, so a row tap replaces any edit listener still
     * waiting on that animation.
     */
    class RowClickListener implements View.OnClickListener{

      final SongViewHolder holder;
      private final int position;

      RowClickListener(SongViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
      }

      @Override
      public void onClick(View v) {
        holder.rowLayout.startAnimation(editAnimation);
        editAnimation.setAnimationListener(new RowAnimationListener());

      }

      class RowAnimationListener implements  Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          Song currentSong = filteredSongs.get(position);
          currentPath = currentSong.getPath();
          // For an MP3 the choice is handed back through the static previewUri and
          // previewRequested fields before closing with RESULT_OK.
          if (currentPath.endsWith(".mp3")) {
            previewRequested = true;
            RingtonemakerSongsInFolderActivity.previewUri = String.valueOf(Uri.parse(filteredSongs.get(position).getPath()));

            new Intent(RingtonemakerSongsInFolderActivity.this, PreviewActivity.class);
            RingtonemakerSongsInFolderActivity.this.setResult(RESULT_OK);
            RingtonemakerSongsInFolderActivity.this.finish();
          } else {

            if (!infoDialog.isShowing()) {
              infoDialog.show();
            }
            // Same extension handling as the play button, but with no catch here, so a path with
            // no dot throws from this listener.
            String subString = currentPath.substring(currentPath.lastIndexOf("."));
            subString = subString.substring(1);
            durationText.setText(subString.toUpperCase()+" "+"format is not supported .we support only MP3 format.");
          }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      }
    }



    @Override
    public int getItemCount() {
      // Counts the list passed to the constructor, which is filteredSongs, so the count follows
      // each filter pass.
      return songs.size();
    }
  }
}
