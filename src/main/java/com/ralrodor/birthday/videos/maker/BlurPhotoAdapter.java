/*
 * Shows a grid of photo thumbnails and lets the user pick one. The constructor copies the photo
 * paths and the extra image paths into the adapter's own lists. onBindViewHolder loads each
 * thumbnail from photoPaths and wires a tap to selectPhoto. selectPhoto copies the extra image at
 * the same position into a shared temp file, passes that file's path to the hosting Context, and
 * redraws the old and new items so the selection border moves. The temp file's location is fixed
 * in onCreateViewHolder, so a holder must exist before any tap can copy into it.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BlurPhotoAdapter extends RecyclerView.Adapter<BlurPhotoAdapter.BlurPhotoViewHolder> {

    private Context context;

    /**
     * Position selected before the latest tap, kept so that item can be redrawn without its
     * border; -1 means there is nothing to redraw.
     */
    private int previousPosition = -1;

    /**
     * Holds one slot for every photo and one for every extra image, all null at the start;
     * onBindViewHolder indexes it by adapter position and clears the tint when a slot is null.
     */
    private ArrayList<ColorMatrixColorFilter> filters;
    private ArrayList<String> photoPaths;
    private ArrayList<String> extraPaths;
    /**
     * Assigned in onCreateViewHolder and overwritten by every selectPhoto, so each selection
     * replaces the previous copy.
     */
    private File tempFile;

    /**
     * Starts at 0, so the first thumbnail shows the border before any tap.
     */
    private int selectedPosition;


    public BlurPhotoAdapter(Context context, ArrayList<String> arrayList, ArrayList<String> extraImgList) {
        try {

            this.context = context;
            this.photoPaths = new ArrayList<>();
            this.extraPaths = new ArrayList<>();
            this.filters = new ArrayList<>();

            // The elements are added to new lists, so later changes to the caller's lists do not
            // change the adapter's rows.
            for (int i = 0; i < arrayList.size(); i++) {
                photoPaths.add(arrayList.get(i));
                filters.add(null);
            }

            for (int j = 0; j < extraImgList.size(); j++) {
                extraPaths.add(extraImgList.get(j));
                filters.add(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class BlurPhotoViewHolder extends RecyclerView.ViewHolder {


        private FrameLayout frameLayout;
        private ImageView imageView;
        private ImageView borderView;

        BlurPhotoViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.square_blur_image_view);
            frameLayout = view.findViewById(R.id.square_blur_frame_layout);
            borderView = view.findViewById(R.id.square_blur_image_border);
        }
    }

    public interface OnPhotoSelectedListener {
        void onPhotoSelected(int i, String str, ArrayList<String> arrayList);
    }

    /**
     * Refuses with a toast while PreviewActivity is loading; otherwise moves the selection, copies
     * the file and notifies the host. Each failure path returns early with the old selection
     * restored.
     */
    private void selectPhoto(BlurPhotoViewHolder photoViewHolder, int mainPos, View view) {
        if (PreviewActivity.isLoading) {
            Toast toast = Toast.makeText(context, "Please Wait....", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (!PreviewActivity.isLoading) {
            // The selection is updated before the copy so the notify calls at the end can refresh
            // both rows; every failure branch below rolls it back.
            previousPosition = selectedPosition;
            selectedPosition = photoViewHolder.getAdapterPosition();
            FileInputStream input = null;
            try {
                // The file copied comes from extraPaths at the tapped position, while the
                // thumbnail came from photoPaths, so extraPaths needs an entry for every photo
                // position.
                input = new FileInputStream(new File(this.extraPaths.get(mainPos).toString()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                selectedPosition = previousPosition;
                return;
            }
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(tempFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                closeQuietly(input);
                selectedPosition = previousPosition;
                return;
            }
            try {
                copyStream(input, output);
                output.close();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
                selectedPosition = previousPosition;
                return;
            } finally {
                closeQuietly(output);
                closeQuietly(input);
            }
            ((OnPhotoSelectedListener) context).onPhotoSelected(mainPos, tempFile.getPath(), photoPaths);
            notifyItemChanged(selectedPosition);
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition);
            }
        }

    }

    private static void closeQuietly(Closeable stream) {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and leaves both streams open for the
     * caller. For a 2500-byte file it writes 1024, 1024 and then 452 bytes.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onBindViewHolder(final BlurPhotoViewHolder photoViewHolder, int mainPos) {
        try {
            // Loads a 100x100 center-cropped thumbnail.
            Glide.with(this.context).load(new File(this.photoPaths.get(mainPos).toString()))
                    .skipMemoryCache(false).override(100, 100).centerCrop().into(photoViewHolder.imageView);



            // A tint is applied only when this position's filter slot is non-null; clearing it
            // otherwise keeps a recycled view from showing an old tint.
            if (this.filters.get(photoViewHolder.getAdapterPosition()) != null) {
                photoViewHolder.imageView.setColorFilter(this.filters.get(photoViewHolder.getAdapterPosition()));
            } else {
                photoViewHolder.imageView.clearColorFilter();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The lambda captures mainPos from this bind, and selectPhoto uses it to pick the file
            // to copy.
            photoViewHolder.frameLayout.setOnClickListener( view -> selectPhoto(photoViewHolder, mainPos, view));

            if (photoViewHolder.getAdapterPosition() == this.selectedPosition) {
                photoViewHolder.borderView.setVisibility(View.VISIBLE);
            } else {
                photoViewHolder.borderView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public BlurPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The temp file goes under StoragePaths' directory when external storage is mounted, and
        // under the app's files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.tempFile = new File(StoragePaths.getStorageDirectory(this.context), "temp_photo.jpg");
        } else {
            this.tempFile = new File(this.context.getFilesDir(), "temp_photo.jpg");
        }

        return new BlurPhotoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.square_blur_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // The row count comes from photoPaths alone, so extra images never add rows of their own.
        return this.photoPaths.size();
    }

}
