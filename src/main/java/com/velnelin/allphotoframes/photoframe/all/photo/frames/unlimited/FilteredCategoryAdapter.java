/*
 * A RecyclerView adapter for the category search results. Each bound row shows either a drawable
 * resource or a remote image, chosen by the icon value of -1, both loaded through Glide with a
 * placeholder. Its image cell is sized to half the screen width once, when its holder is created.
 * updateList swaps the whole list and asks for a full rebind, which is how the search results are
 * shown.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The categories search grid: each item's icon, or the image at its url when the icon is -1, and
 * its name, in the same row layout as the main grid. Taps are handled by Categories_Activity.
 */
public class FilteredCategoryAdapter extends RecyclerView.Adapter<FilteredCategoryAdapter.ItemHolder> {
    private List<CategoryItem> items;
    private Context context;
    private DisplayMetrics displayMetrics;

    public FilteredCategoryAdapter(List<CategoryItem> items, Context context) {
        this.items = items;
        this.context = context;
        // Read once here; the holders use its widthPixels to size their cells.
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Shows list in place of the current items.
     */
    public void updateList(List<CategoryItem> list) {
        // The given list is used as it is, and the whole grid is rebound, since no change ranges
        // are reported.
        this.items = list;
        this.notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_categories, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        CategoryItem item = this.items.get(position);
        // -1 is the mark of a downloaded category, so its url is loaded; any other value is
        // treated as a drawable id.
        if (item.icon == -1) {
            Glide.with(this.context).load(item.url).placeholder(R.drawable.placeholder).into(holder.imageView);
        } else {
            Glide.with(this.context).load(item.icon).placeholder(R.drawable.placeholder).into(holder.imageView);
        }
        // The content description gives screen readers the category name for the image.
        holder.imageView.setContentDescription(item.getName() + " Photo Frames Category");
        holder.titleView.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;

        ItemHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.imageview);
            this.titleView = (TextView) view.findViewById(R.id.text_category);
            // A square cell half the screen wide, as in the main grid.
            this.imageView.getLayoutParams().width = FilteredCategoryAdapter.this.displayMetrics.widthPixels / 2;
            this.imageView.getLayoutParams().height = FilteredCategoryAdapter.this.displayMetrics.widthPixels / 2;
        }
    }
}
