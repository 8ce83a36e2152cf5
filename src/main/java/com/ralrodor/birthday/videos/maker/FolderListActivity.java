/*
 * Lists the folders of the device's music library and lets the user filter them and open one
 * folder's songs. onCreate calls loadLibrary. loadLibrary reads albums and songs from MediaStore
 * into shared static data, but only while the song list is empty. It then groups them by folder
 * and shows the folders. Each edit of the search box calls filterFolders, which rebuilds
 * filteredFolders from allFolders and sets a new adapter. Picking a folder starts the song list
 * for it. An OK result from that screen becomes this activity's own OK result, and the activity
 * finishes.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import music.Album;
import music.MusicFolder;
import music.Song;

public class FolderListActivity extends AppCompatActivity {
    private ImageView searchButton;
    private ImageView backButton;
    private EditText searchInput;
    private TextView noResultsText;

    /**
     * The full, unfiltered folder list. Every search starts again from it, so clearing
     * filteredFolders never loses folders.
     */
    public static ArrayList<MusicFolder> allFolders;
    /**
     * The list that rows read their names and click targets from. setFolders assigns it first, and
     * filterFolders refills it.
     */
    ArrayList<MusicFolder> filteredFolders = null;
    RecyclerView recyclerView;

    public FolderAdapter adapter;

    private LinearLayoutManager layoutManager;
    /**
     * Passed when the folder's song list is started, and matched in onActivityResult.
     */
    private int requestCode = 10;

    /**
     * Counts rows from its own folders list but reads each row's name and click target from the
     * activity's filteredFolders by position. After loadLibrary the two lists hold the same
     * folders. After a filter the adapter is built on filteredFolders itself.
     */
    class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
        public ArrayList<MusicFolder> folders;

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout container;
            public TextView title;

            public FolderViewHolder(View itemView) {
                super(itemView);
                this.title = (TextView) itemView.findViewById(R.id.folderstitle);
                this.container = (LinearLayout) itemView.findViewById(R.id.folders_main);
            }
        }

        public FolderAdapter(Context mContext, ArrayList<MusicFolder> folders) {
            this.folders = folders;
        }

        private View view;

        /**
         * Sets the folder name as the content description, so accessibility services read it
         * aloud. Any failure is only printed.
         */
        private void setDescription(TextView textView, int position) {
            try {
                textView.setContentDescription(filteredFolders.get(position).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return this.folders.size();
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            try {
                holder.title.setText(filteredFolders.get(position).getName());
                setDescription(holder.title, position);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The folder name travels in the "movie" extra. The system animation
                            // is turned off, and the zoom transition set right after is used
                            // instead.
                            Intent intentDetail = new Intent(getApplicationContext(), RingtonemakerSongsInFolderActivity.class);
                            intentDetail.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            MusicFolder folder = filteredFolders.get(position);
                            intentDetail.putExtra("movie", folder.getName());
                            startActivityForResult(intentDetail, requestCode);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            this.view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folders_adapter_mainlayout, parent, false);
            return new FolderViewHolder(this.view);
        }
    }

    /**
     * Albums and songs load before Album.groupSongs and MusicFolder.groupByFolder, which group
     * what was just loaded. Because the song list is static, a later visit with songs already
     * loaded skips straight to building the list.
     */
    private void loadLibrary() {
        try {
            if (Song.getAllSongs().size() <= 0) {
                loadAlbums();
                loadSongs();
                Album.groupSongs();
                // Only logs how many songs each album received.
                for (Map.Entry<String, ArrayList<Song>> entry : Album.getSongsByAlbum().entrySet()) {
                    Log.i("ALBUM", entry.getValue().size() + "");
                }
                MusicFolder.groupByFolder(Song.getAllSongs());
            }
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext());
            // setFolders puts the folders into a new filteredFolders list, and allFolders then
            // copies its contents. The two are separate lists holding the same folders.
            allFolders = new ArrayList<>();
            setFolders(MusicFolder.getFolders());
            allFolders.clear();
            allFolders.addAll(filteredFolders);
            adapter = new FolderAdapter(getApplicationContext(), allFolders);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the query and the folder names lose every character outside a-z, A-Z and 0-9 before
     * comparing, then are lowercased. Example: "My Music!" becomes "mymusic", and it matches a
     * folder named "My-Music 2" because that becomes "mymusic2". A failure on one folder is
     * printed and that folder is skipped.
     */
    public void filterFolders(String text) {
        try {
            String query = text.replaceAll("[^a-zA-Z0-9]", "").toLowerCase(Locale.getDefault());
            filteredFolders.clear();
            // A query left empty after stripping, such as "--", shows every folder.
            if (query.length() == 0) {
                filteredFolders.addAll(allFolders);
            } else {
                Iterator it = allFolders.iterator();
                while (it.hasNext()) {
                    MusicFolder folder = (MusicFolder) it.next();
                    try {
                        String name = folder.getName();
                        if (name.replaceAll("[^a-zA-Z0-9]", "").toLowerCase(Locale.getDefault()).contains(query)) {
                            filteredFolders.add(folder);
                            Collections.reverse(filteredFolders);
                        } else if (String.valueOf(folder.getSongs()).replaceAll("[^a-zA-Z0-9]", "").toLowerCase(Locale.getDefault()).contains(query)) {
                            // This also matches against the text form of the folder's song list. A
                            // folder that matches both its name and its songs is added once.
                            filteredFolders.add(folder);
                            Collections.reverse(filteredFolders);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // With no matches, the list is hidden and the "No Matches Found" text is shown in its
            // place.
            if (filteredFolders.size() == 0) {
                noResultsText.setText("No Matches Found");
                noResultsText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                try {
                    noResultsText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Each search with results gets a fresh adapter and layout manager built on
                    // filteredFolders.
                    adapter = new FolderAdapter(getApplicationContext(), filteredFolders);
                    layoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }


    /**
     * Only an OK result for this screen's request code is acted on. OK is passed up without the
     * returned data, and this activity finishes with the zoom transition.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.zoomout1, R.anim.zoomin1);
    }

    /**
     * recyclerView has to be found before loadLibrary, because loadLibrary sets its layout manager
     * and adapter. Exceptions inside the try block are only printed.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folders_tab);
        try {
            recyclerView = (RecyclerView) findViewById(R.id.recyclerview_folders);
            loadLibrary();
            searchButton = (ImageView) findViewById(R.id.search_song_button);
            backButton = (ImageView) findViewById(R.id.back_button);
            noResultsText = (TextView) findViewById(R.id.text);
            searchInput = (EditText) findViewById(R.id.txt_yourName);
            searchInput.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Animation anim_bounce = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(anim_bounce);
                anim_bounce.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        onBackPressed();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        // Filtering runs after each change to the text.
        searchInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                try {
                    // The text is lowercased and trimmed here. filterFolders then strips every
                    // non-alphanumeric character, so inner spaces are removed as well.
                    filterFolders(searchInput.getText().toString().toLowerCase(Locale.getDefault()).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        searchButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The cases are MotionEvent actions. On down (0), the icon is tinted black. On up
                // (1), the keyboard is requested for the search box. On cancel (3), the tint is
                // cleared. Returning true consumes every touch on the button.
                switch (event.getAction()) {
                    case 0:
                        searchButton.getDrawable().setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case 1:
                        try {
                            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchInput, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // falls through to clear the highlight
                    case 3:
                        searchButton.getDrawable().clearColorFilter();
                        searchButton.invalidate();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Reads each row's album title, artist and artwork path. It builds an Album with the artwork
     * decoded from that file and stores it under its title. The first moveToNext skips the loop on
     * an empty or null cursor. The cursor is closed in finally, even when a row fails.
     */
    void loadAlbums() {
        Cursor albumCursor = null;
        try {
            albumCursor = getApplicationContext().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (albumCursor != null && albumCursor.moveToNext()) {
                int artworkIndex = albumCursor.getColumnIndex("album_art");
                int artistIndex = albumCursor.getColumnIndex("artist");
                int titleIndex = albumCursor.getColumnIndex("album");

                do {
                    String title = albumCursor.getString(titleIndex);
                    String artwork = albumCursor.getString(artworkIndex);
                    String artist = albumCursor.getString(artistIndex);

                    Album album = new Album(title, artist, BitmapFactory.decodeFile(artwork));
                    Album.getAlbumsByName().put(title, album);
                } while (albumCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (albumCursor != null) {
                albumCursor.close();
            }
        }

    }

    /**
     * Reads each audio row's id, title, artist, album, size, duration, display name and file path.
     * It builds a Song from them and sets the song's path to the file path column. The cursor is
     * closed in finally, even on error.
     */
    void loadSongs() {
        Cursor musicCursor = null;
        try {
            ContentResolver musicResolver = getApplicationContext().getContentResolver();
            Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            musicCursor = musicResolver.query(musicUri, null, null, null, null);
            if (musicCursor != null && musicCursor.moveToNext()) {
                int albumColumn = musicCursor.getColumnIndex("album");
                int artistColumn = musicCursor.getColumnIndex("artist");
                int dataColumn = musicCursor.getColumnIndex("_data");
                int durationColumn = musicCursor.getColumnIndex("duration");
                int displayNameColumn = musicCursor.getColumnIndex("_display_name");
                int idColumn = musicCursor.getColumnIndex("_id");
                int sizeColumn = musicCursor.getColumnIndex("_size");
                int titleColumn = musicCursor.getColumnIndex("title");

                do {
                    long songId = musicCursor.getLong(idColumn);
                    String songTitle = musicCursor.getString(titleColumn);
                    String songArtist = musicCursor.getString(artistColumn);
                    String songAlbum = musicCursor.getString(albumColumn);
                    String songSize = musicCursor.getString(sizeColumn);
                    long songDuration = musicCursor.getLong(durationColumn);
                    String songFileName = musicCursor.getString(displayNameColumn);
                    String songData = musicCursor.getString(dataColumn);

                    Song song = new Song(songId, songTitle, songFileName, songArtist, songAlbum, songDuration, songSize, songData);
                    song.setPath(songData);
                    // Rows with a duration of zero or less are left out of the song list.
                    if (songDuration > 0) {
                        Song.addSong(song);
                    }

                } while (musicCursor.moveToNext());
                // Only reached when the cursor had at least one row and the loop finished without
                // an exception.
                Song.finishLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (musicCursor != null) {
                musicCursor.close();
            }
        }

    }

    /**
     * Folder order follows the HashMap's iteration order, which is unspecified. The song count of
     * each folder is logged as it is added.
     */
    void setFolders(HashMap<String, MusicFolder> hashMap) {
        try {
            ArrayList<MusicFolder> foldersList = new ArrayList<>();
            for (Map.Entry<String, MusicFolder> entry : hashMap.entrySet()) {
                foldersList.add(entry.getValue());
                Log.i("Folder", entry.getValue().getSongs().size() + "");
            }
            filteredFolders = foldersList;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
