/*
 * Shows the chosen images in a reorderable three-column grid and hands the final order on to
 * PreviewActivity. onCreate resolves each incoming Uri to a file path with resolveFilePath and
 * collects them in items; it also copies a bundled mp3 asset to a timestamped file that serves as
 * the audio track. Every onResume rebuilds paths and a fresh PhotoGridAdapter from items. A long
 * press starts drag editing and a drop ends it. The done button plays a bounce, then
 * AnimationEndSaver calls applyArrangement, which reads the adapter's order and polls
 * StoragePaths.busy before opening the preview. items, paths, adapter and the static AppSettings
 * fields are shared by all of these steps.
 */
package com.ralrodor.birthday.videos.maker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;

import com.ralrodor.birthday.videos.maker.dynamicgrid.DynamicGridView;

import adapters.DynamicGridAdapter;
import com.ralrodor.birthday.videos.maker.MediaItem;
import model.AppSettings;
import model.Item;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class GridBitmaps_Activity extends Activity {

	/**
	 * Grid order as strings, rebuilt from items in onResume and overwritten in place from the
	 * adapter's order before arranging or deleting.
	 */
	private String[] paths;
	private BirthdayVideoMakerApplication app;
	/**
	 * Set when the first "loading" toast is shown during polling, so later polls don't stack more
	 * toasts; cleared when the preview opens.
	 */
	private boolean navigating = false;
	/**
	 * Guards against a second tap starting a second polling loop.
	 */
	private boolean previewScheduled = false;

	/**
	 * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap so it can be passed to
	 * setImageBitmap; createBitmap throws if either intrinsic dimension is not positive.
	 */
	private Bitmap drawableToBitmap(Context context, int drawableId) {
		Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A drawable starts with empty bounds, so without this call nothing would be drawn.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A long press puts the grid in edit mode at the pressed cell; returning true consumes the
	 * event.
	 */
	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
			gridView.startEditMode(pos);
			return true;
		}
	}

	/**
	 * Records the tapped position in the static AppSettings.sortOrder, which onResume later uses
	 * as the index of the item to replace.
	 */
	private static class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			AppSettings.sortOrder = pos;
		}
	}

	/**
	 * Drag start and swap need no handling; the grid's own adapter tracks the order.
	 */
	private static class EmptyDragListener implements DynamicGridView.DragListener {

		@Override
		public void onDragStart(int position) {
		}

		@Override
		public void onDragSwap(int positionOne, int positionTwo) {
		}
	}

	/**
	 * The listener is attached just after the animation starts, and the animation only runs on
	 * later frames, so its end still reaches AnimationEndSaver; each tap replaces the listener on
	 * the shared animation.
	 */
	private void startArrangeAnimation(SharedPreferences.Editor editor, View view) {
		view.startAnimation(animation);
		animation.setAnimationListener(new AnimationEndSaver(GridBitmaps_Activity.this, editor));
	}

	/**
	 * The Handler is created on the UI thread, so each poll runs on the main looper every 50 ms
	 * until StoragePaths.busy is false. It then starts PreviewActivity with items, the audio file
	 * path and "swathi" set to 0, and finishes this activity so Back does not return here.
	 */
	private void schedulePreview() {
		if (previewScheduled) {
			Toast.makeText(getApplicationContext(), "Your images loading , please wait", Toast.LENGTH_SHORT).show();
			return;
		}
		previewScheduled = true;

		final Handler handler = new Handler();
		// Polls until the storage work is done, then opens the preview
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!StoragePaths.busy) {
					Intent i = new Intent(getApplicationContext(), PreviewActivity.class);
					i.putExtra("values", items);
					i.putExtra("audio_sample", audioFile.getAbsolutePath());
					i.putExtra("swathi", 0);
					startActivity(i);
					finish();
					navigating = false;
					previewScheduled = false;
				} else {
					if (!navigating) {
						navigating = true;
						runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Your images loading , please wait", Toast.LENGTH_SHORT).show());
					}
					// Re-posts this same runnable, so the loop continues until the busy flag
					// clears.
					handler.postDelayed(this, 50);
				}
			}
		}, 50);
	}

	/**
	 * Needs more than two paths: with 2 images only the toast is shown. It clears the AppSettings
	 * strings so onResume won't replace an item, reads the adapter's drag-adjusted order into
	 * paths, and replaces the application's image list with MediaItems in that order before
	 * scheduling the preview.
	 */
	final void applyArrangement() {
		if (paths.length > 2) {
			AppSettings.filePath = "";
			AppSettings.userName = "";
			gridView.stopEditMode();
			// The adapter is read instead of items because only the adapter reflects reordering
			// done by dragging.
			for (int i = 0; i < paths.length; i++) {
				paths[i] = String.valueOf(adapter.getItem(i));
			}
			items.clear();
			app.clearImages();
			for (int i = 0; i < paths.length; i++) {
				MediaItem item = new MediaItem();
				item.setPath(paths[i]);
				app.addImage(item);
			}
			AppSettings.isSelected = true;
			schedulePreview();
		} else {
			Toast.makeText(getApplicationContext(), "please select minimum 3 images", Toast.LENGTH_SHORT).show();
		}
	}

	private DynamicGridView gridView;
	/**
	 * Replaced with a new instance on every onResume.
	 */
	private PhotoGridAdapter adapter;
	private File audioFile;
	public ArrayList<Item> items;
	private Animation animation;

	/**
	 * Maps a content or file Uri to a filesystem path, or null. An external-storage document id
	 * such as "primary:DCIM/a.jpg" yields the external storage directory plus "/DCIM/a.jpg". A
	 * downloads id must be numeric; otherwise the method returns null. A media id such as
	 * "image:42" is switched to the images table and queried with _id=42.
	 */
	public String resolveFilePath(Context context, Uri uri) throws URISyntaxException {

		String selection = null;
		String[] selectionArgs = null;
		if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
			if (isExternalStorageDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if (isDownloadsDocument(uri)) {
				final String id = DocumentsContract.getDocumentId(uri);
				try {
					uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
				} catch (NumberFormatException e) {
					return null;
				}
			} else if (isMediaDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];

				if ("image".equals(type)) {
					uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				selection = "_id=?";
				selectionArgs = new String[] { split[1] };
			}
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// For this provider authority, the last path segment is returned as the path without
			// any query.
			if (isGooglePhotosUri(uri)) {
				return uri.getLastPathSegment();
			}

			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
				// A missing column or a null cursor throws here; the exception is printed and the
				// method falls through to return null.
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					String columnName = cursor.getString(column_index);
					cursor.close();
					return columnName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the cursor on every path out of the query, including the early return.
				if (cursor != null) {
					cursor.close();
				}
			}

		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}

	/**
	 * For request 242 with RESULT_OK, items is rebuilt from the adapter's current order, with each
	 * index as the first constructor argument. Calling onResume directly then applies any pending
	 * AppSettings replacement and recreates the adapter.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 242 && resultCode== RESULT_OK) {
			for (int i = 0; i < paths.length; i++) {
				paths[i] = String.valueOf(adapter.getItem(i));
			}
			items.clear();
			for (int i = 0; i < paths.length; i++) {
				items.add(new Item(i, "", paths[i], false));
			}
			onResume();
		}
	}

	/**
	 * Leaves edit mode first and clears the AppSettings strings so a later onResume does not
	 * replace an item with leftover values.
	 */
	@Override
	public void onBackPressed() {
		if (gridView.isEditMode()) {
			gridView.stopEditMode();
		}
		AppSettings.filePath = "";
		AppSettings.userName = "";
		super.onBackPressed();
		overridePendingTransition(R.anim.zoomout1, R.anim.zoomin1);
		finish();
	}
	/**
	 * Persisted by AnimationEndSaver; when it is 1, each new grid holder asks its adapter to
	 * refresh.
	 */
	int arrangeMode = 0;

	/**
	 * Each of these checks compares the Uri authority with one fixed provider authority string.
	 */
	private boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	private boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	private boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
		gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);

		final ImageView imgbtn_back = (ImageView) findViewById(R.id.toolbarBack);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
		// The back button has its own animation instance, so setting its listener does not replace
		// the done button's listener on the shared animation.
		final Animation animation_back = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
		imgbtn_back.setImageBitmap(drawableToBitmap(getApplicationContext(), R.drawable.ic_back));
		arrangeMode = 0;
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		gridView.setVisibility(View.VISIBLE);

		imgbtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(animation_back);
				animation_back.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// Back is only handled after the bounce finishes.
						onBackPressed();
					}
				});

			}
		});


		TextView titlevideo = (TextView) findViewById(R.id.toolbarText1);
		final ImageButton imgbtn_video_generation = (ImageButton) findViewById(R.id.toolbardone);
		imgbtn_video_generation.setImageBitmap(drawableToBitmap(getApplicationContext(), R.drawable.ic_done));


		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		final SharedPreferences.Editor editor = prefs.edit();
		// The preference read here is later overridden by the assignment of 1 below.
		arrangeMode = prefs.getInt("arrange", 0);
		gridView.setVisibility(View.VISIBLE);

		imgbtn_video_generation.setOnClickListener(view -> startArrangeAnimation(editor, view));
		titlevideo.setText("Arrange Photos");

		// Clears the static fields so the first onResume does not replace an item with stale
		// values.
		AppSettings.filePath = "";
		AppSettings.userName = "";

		Intent intent = getIntent();
		items = new ArrayList<>();
		// One Item is added per incoming Uri; if resolveFilePath throws, the item is still added
		// without setPath having been called.
		ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra("values");
		for (Uri imageUri : imageUris) {
			Item item = new Item();
			String realPath;
			try {
				realPath = resolveFilePath(getApplicationContext(), imageUri);
				item.setPath(realPath);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			items.add(item);
		}

		gridView.setOnDragListener(new EmptyDragListener());
		gridView.setOnItemLongClickListener(new ItemLongClickListener());
		gridView.setOnItemClickListener(new ItemClickListener());
		gridView.setOnDropListener(new DynamicGridView.DropListener() {
			@Override
			public void onDrop() {
				gridView.stopEditMode();
			}
		});
		// From here on, GridItemViewHolder sees mode 1 and triggers refreshes.
		arrangeMode = 1;

		gridView.setAdapter(adapter);
		gridView.setVisibility(View.VISIBLE);

		// The stored "arrange" value is reset to 0 each time the screen is created.
		editor.putInt("arrange", 0).apply();


		app = BirthdayVideoMakerApplication.getInstance();

		// Copy the bundled ringtone to a timestamped file used as the audio track
		AssetManager assetManager = getAssets();
		InputStream is = null;
		// Base directory for the audio file, taken from StoragePaths.
		File file_all = new File(StoragePaths.getStorageDirectory(this.getApplicationContext()));


		try {
			is = assetManager.open("ringtones/birthday1.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The whole asset is read into memory in 50-byte chunks, then written out in one call
		// below.
		BufferedInputStream bufferInputStream = new BufferedInputStream(is);

		ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();

		int current = 0;
		int read = 50;
		byte[] buf = new byte[read];
		try {
			while ((current = bufferInputStream.read(buf, 0, read)) != -1) {
				byteArrayBuffer.write(buf, 0, current);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				bufferInputStream.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

		// The millisecond timestamp in the file name gives each creation its own audio file, under
		// BirthdayVideoMaker/audios in the storage directory.
		audioFile = new File(file_all.getPath() + File.separator + "BirthdayVideoMaker" + File.separator + "audios"
				+ File.separator + "myaudio_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".mp3");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(audioFile);
			fos.write(byteArrayBuffer.toByteArray());
			fos.flush();
			fos.close();
		} catch (IOException e) {


			e.printStackTrace();
		}

	}


	/**
	 * A DynamicGridAdapter over path strings, created by onResume with 3 columns. getView reuses
	 * the holder stored in the view's tag and rebinds both the image and the delete listener on
	 * every call, because a recycled view may now show a different position.
	 */
	private class PhotoGridAdapter extends DynamicGridAdapter {

		public PhotoGridAdapter(Context context, ArrayList<String> strings,
				int columnCount) {
			super(context, strings, columnCount);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_grid,
						null);
				holder = new GridItemViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GridItemViewHolder) convertView.getTag();
			}
			Object item = getItem(position);
			holder.bindImage(String.valueOf(item));
			holder.setDeleteListener(position);
			return convertView;
		}

		private class GridItemViewHolder {
			private final ImageView thumbnailView;
			private final ImageView deleteButton;

			private GridItemViewHolder(View view) {
				thumbnailView = (ImageView) view.findViewById(R.id.item_img);
				deleteButton = (ImageView) view
						.findViewById(R.id.grid_delete_img);
				deleteButton
						.setImageBitmap(drawableToBitmap(
								getApplicationContext(), R.drawable.ic_remove));
				// When arrangeMode is 1, creating a holder also asks the adapter to refresh all
				// cells.
				if (arrangeMode == 1) {
					notifyDataSetChanged();
				}
			}

			/**
			 * Sizes the thumbnail to a square one third of the screen width, matching the 3
			 * columns (a 1080 px screen gives 360×360), and loads the file into it with Glide.
			 */
			void bindImage(String path) {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						displaymetrics);
				int width = displaymetrics.widthPixels;
				thumbnailView.setLayoutParams(new RelativeLayout.LayoutParams(
						width / 3, width / 3));
				Glide.with(getApplicationContext()).load(new File(path)).into(thumbnailView);
			}

			/**
			 * Rebuilds items from the adapter's current order, then removes the given position;
			 * onResume then rebuilds paths and the adapter. For example, with 4 images, deleting
			 * position 1 leaves the entries built for positions 0, 2 and 3.
			 */
			private void deleteItem(int position, View view) {

				for (int i = 0; i < paths.length; i++) {
					paths[i] = String.valueOf(adapter.getItem(i));
				}
				items.clear();
				for (int i = 0; i < paths.length; i++) {
					items.add(new Item(i, "", paths[i], false));
				}
				items.remove(position);
				onResume();
				notifyDataSetChanged();
			}

			public void setDeleteListener(final int position) {
				deleteButton.setOnClickListener(view -> deleteItem(position, view));
			}
		}
	}


	/**
	 * If AppSettings.userName is non-empty, replaces the item at AppSettings.sortOrder with one
	 * built from the AppSettings values, keeping its timestamp and selected flag, and then clears
	 * both strings. It then rebuilds paths and a new 3-column adapter from items. onActivityResult
	 * and deleteItem also call it directly.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!AppSettings.userName.equals("")) {
			Item item = items.get(AppSettings.sortOrder);
			items.set(AppSettings.sortOrder,
					new Item(item.timestamp, AppSettings.filePath,
							AppSettings.userName, item.selected));
			AppSettings.filePath = "";
			AppSettings.userName = "";
		}
		paths = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			paths[i] = items.get(i).path;
		}
		ArrayList<String> strings = new ArrayList<String>();
		Collections.addAll(strings, paths);
		adapter = new PhotoGridAdapter(getApplicationContext(), strings, 3);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
