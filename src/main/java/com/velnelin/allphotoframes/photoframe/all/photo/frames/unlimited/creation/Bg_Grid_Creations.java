/*
 * A screen that lists the saved pictures in a three-column grid. onCreate takes the header colour
 * and the category from the extras and fills the static imagePaths from the creations folder,
 * sorted by modification time with the newest first, before the adapter is attached. A tap on a
 * thumbnail opens ImageViewer with that position and the same colour and category. ImageViewer
 * reads imagePaths by index, so both screens rely on the list keeping the order it had when the
 * grid was built.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.creation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.R;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.creations.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The saved pictures: every file in the ".Creations" folder that FramesSelectionActivity writes,
 * newest first. ImageViewer reads imagePaths by the position it is opened with.
 */
public class Bg_Grid_Creations extends AppCompatActivity {

    /**
     * Static, so ImageViewer can read the same list; it is replaced with a freshly filled list on
     * every onCreate here.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    String color;
    String category;
    DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creations);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Either extra may be missing. The colour is then null and is handled by the catch
            // below, and the category is passed on as null.
            color = extras.getString("color");
            category = extras.getString("category");
        }
        // The holders read this to size each cell to a third of the screen width.
        metrics = getResources().getDisplayMetrics();

        RelativeLayout header = findViewById(R.id.header);
        try {
            header.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            // No colour, or one that does not parse: the layout's colour stays.
        }
        ((TextView) findViewById(R.id.header_text)).setText("My Creations");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the adapter and the empty view are set up, since both read imagePaths.
        loadImagePaths();
        RecyclerView recyclerView = findViewById(R.id.creations_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new CreationsAdapter());
        findViewById(R.id.creations_empty).setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadImagePaths() {
        imagePaths = new ArrayList<>();
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "All in One Photo Frame Maker"
                + File.separator + ".Creations");
        // listFiles returns null when the folder does not exist or cannot be read, which leaves an
        // empty list and shows the empty view.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared with a, so later modification times come first and the newest
                // picture is at position 0.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Folders inside .Creations are skipped, so only files get a position.
            if (file.isFile()) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
    }

    public class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creations_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            Glide.with(Bg_Grid_Creations.this).load(new File(imagePaths.get(position))).centerCrop().into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Bg_Grid_Creations.this, ImageViewer.class);
                    intent.putExtra("from", "gallery");
                    // This position is captured when the row is bound, and it indexes imagePaths
                    // as the list was loaded above.
                    intent.putExtra("position", position);
                    intent.putExtra("category", category);
                    intent.putExtra("color", color);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;

            ItemHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.creations_image);
                // A square cell a third of the screen width, for the three-column grid.
                thumbnail.getLayoutParams().width = metrics.widthPixels / 3;
                thumbnail.getLayoutParams().height = metrics.widthPixels / 3;
            }
        }
    }
}
