// Part of the stand-in for PhotoPicker (me.iwf.photopicker): the picking screen. A grid of the device's
// images (newest first, GIFs only when asked), an optional camera tile first, a tap to choose or drop a
// photo up to the limit, and Done to return the chosen paths under "SELECTED_PHOTOS".
package me.iwf.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    private static final int COLUMNS = 3;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PREVIEW = 2;
    private static final int REQUEST_PERMISSION = 3;

    private int maxCount;
    private boolean showCamera;
    private boolean showGif;
    private boolean previewEnabled;

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private PhotoGridAdapter adapter;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 9);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        showGif = intent.getBooleanExtra(EXTRA_SHOW_GIF, false);
        previewEnabled = intent.getBooleanExtra(EXTRA_PREVIEW_ENABLED, true);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
                finish();
            }
        });
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        adapter = new PhotoGridAdapter(getResources().getDisplayMetrics().widthPixels / COLUMNS);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    toggle(photos.get(position - cameraOffset()));
                }
            }
        });
        if (previewEnabled) {
            grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (showCamera && position == 0) {
                        return false;
                    }
                    PhotoPreview.builder()
                            .setPhotos(photos)
                            .setCurrentItem(position - cameraOffset())
                            .setShowDeleteButton(false)
                            .start(PhotoPickerActivity.this, REQUEST_PREVIEW);
                    return true;
                }
            });
        }
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDoneButton();

        String permission = readPermission();
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else {
            loadPhotos();
        }
    }

    private static String readPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the permission the grid keeps only the camera tile.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        photos.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    String mimeType = cursor.getString(1);
                    if (path == null || (!showGif && "image/gif".equals(mimeType))) {
                        continue;
                    }
                    photos.add(path);
                }
            } finally {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private int cameraOffset() {
        return showCamera ? 1 : 0;
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            Toast.makeText(this, "At most " + maxCount + " photos", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("Done (" + selected.size() + "/" + maxCount + ")");
        doneButton.setEnabled(selected.size() > 0);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No camera app", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // With no output file given, the camera app returns the picture as a bitmap in "data"; it is
        // saved in the cache folder and chosen, room permitting.
        Bitmap picture = (Bitmap) data.getExtras().get("data");
        if (picture == null) {
            return;
        }
        File dir = new File(getCacheDir(), "camera");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(file);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
            photos.add(0, file.getAbsolutePath());
            toggle(file.getAbsolutePath());
            adapter.notifyDataSetChanged();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class PhotoGridAdapter extends BaseAdapter {
        private final int tileSize;

        PhotoGridAdapter(int tileSize) {
            this.tileSize = tileSize;
        }

        @Override
        public int getCount() {
            return photos.size() + cameraOffset();
        }

        @Override
        public Object getItem(int position) {
            return showCamera && position == 0 ? null : photos.get(position - cameraOffset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView tile = (ImageView) convertView;
            if (tile == null) {
                tile = new ImageView(PhotoPickerActivity.this);
                tile.setLayoutParams(new AbsListView.LayoutParams(tileSize, tileSize));
                tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (showCamera && position == 0) {
                Glide.with(PhotoPickerActivity.this).clear(tile);
                tile.setScaleType(ImageView.ScaleType.CENTER);
                tile.setImageResource(android.R.drawable.ic_menu_camera);
                tile.setBackgroundColor(Color.DKGRAY);
                tile.setPadding(0, 0, 0, 0);
                return tile;
            }
            String path = photos.get(position - cameraOffset());
            tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(PhotoPickerActivity.this).load(new File(path)).into(tile);
            // A chosen photo gets a coloured frame.
            int frame = selected.contains(path) ? tileSize / 16 : 0;
            tile.setPadding(frame, frame, frame, frame);
            tile.setBackgroundColor(frame > 0 ? Color.rgb(0xFF, 0x4F, 0x7B) : Color.TRANSPARENT);
            return tile;
        }
    }
}
