/*
 * Shows a grid of sticker image files taken from folders named in the launching intent, and opens
 * StikerEdit for the one tapped. readFolders turns the extras into relative folder paths. onCreate
 * lists each folder under MediaUtils.storageRoot in sorted order and collects the plain files into
 * stickerPaths, which backs both the adapter and the click handler. The receiver registered in
 * onCreate and unregistered in onDestroy finishes the screen when ACTION_LIST arrives.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.MediaUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of the stickers in the folders Edit_photo passes as c1..c20 (relative to the storage folder
 * the sticker zip is unzipped into; "NO/NO/NO" is an empty slot), or in sticker/<sticker_type>/.
 * A tap opens StikerEdit with that sticker; StikerEdit's ACTION_LIST broadcast closes this screen.
 */
public class StickerList extends BaseActivity {

    /**
     * Filled once in onCreate before the adapter is attached; grid positions and click positions
     * both index into this same list.
     */
    private final ArrayList<String> stickerPaths = new ArrayList<>();

    BroadcastReceiver listReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private ArrayList<String> readFolders(Bundle extras) {
        ArrayList<String> folders = new ArrayList<>();
        if (extras == null) {
            return folders;
        }
        // sticker_type is read first, so its stickers come before those of c1..c20 in the grid.
        if (extras.containsKey("sticker_type")) {
            folders.add("sticker/" + extras.getString("sticker_type") + "/");
        }
        // Slots are read from c1 to c20 in order. A missing key gives null and is skipped, the
        // same as the NO/NO/NO marker.
        for (int i = 1; i <= 20; i++) {
            String folder = extras.getString("c" + i);
            if (folder != null && !folder.equals("NO/NO/NO")) {
                folders.add(folder);
            }
        }
        return folders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_list);

        for (String folder : readFolders(getIntent().getExtras())) {
            File[] files = new File(MediaUtils.storageRoot + folder).listFiles();
            // listFiles returns null for a missing or unreadable folder, so such a folder adds
            // nothing.
            if (files == null) {
                continue;
            }
            // Arrays.sort on File orders by path name, so each folder's files appear
            // alphabetically; subfolders are skipped by the isFile check below.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    stickerPaths.add(file.getAbsolutePath());
                }
            }
        }
        DebugLog.log(TAG, "stickers:" + stickerPaths.size());

        GridView grid = (GridView) findViewById(R.id.grid_stickers);
        // Each cell gets a quarter of the screen width; on a 1080 px wide screen the cells are 270
        // px squares.
        final int itemSize = getResources().getDisplayMetrics().widthPixels / 4;
        grid.setAdapter(new ArrayAdapter<String>(this, 0, stickerPaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as ImageViews. Resource id 0 is never inflated,
                // because getView is overridden.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new GridView.LayoutParams(itemSize, itemSize));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                ImageLoader.getInstance().displayImage("file://" + getItem(position), imageView);
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), StikerEdit.class);
                intent.putExtra("sticker_path", stickerPaths.get(position));
                startActivity(intent);
            }
        });

        // Registered as a global receiver for the plain action string ACTION_LIST; the matching
        // unregister is in onDestroy.
        registerReceiver(listReceiver, new IntentFilter("ACTION_LIST"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(listReceiver);
        super.onDestroy();
    }
}
