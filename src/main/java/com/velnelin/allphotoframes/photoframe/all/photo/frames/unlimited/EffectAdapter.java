/*
 * Shows a row of effect preview bitmaps in a RecyclerView and tracks one selected position. Each
 * bind shows the select button and overlay on the selected row and hides them on every other row.
 * A tap stores the new position, tells the hosting Context through OnEffectClickListener and
 * rebinds all rows, which moves the marks. The Context passed in must implement
 * OnEffectClickListener, or the cast fails on the first tap.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this list, and the item count is its size, so an empty list shows
     * no rows.
     */
    private List<Bitmap> effects = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;
    private int selectedPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        bindEffectHolder((EffectViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newEffectHolder(viewGroup, i);
    }

    /**
     * init runs before selectedPosition is assigned because init resets it to 0; in the other
     * order the position passed in would be lost.
     */
    public EffectAdapter(Context context, ArrayList<Bitmap> effects, int selectedPosition) {
        this.effects = effects;
        init(context);
        this.selectedPosition = selectedPosition;
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = 0;
    }

    public EffectViewHolder newEffectHolder(ViewGroup viewGroup, int i) {
        return new EffectViewHolder(this.inflater.inflate(R.layout.bg_recycle, null));
    }

    public void bindEffectHolder(EffectViewHolder effectViewHolder, @SuppressLint("RecyclerView") final int i) {
        // Both branches set both views because holders are reused; a holder last bound as selected
        // would otherwise keep its marks on another row.
        if (this.selectedPosition == i) {
            effectViewHolder.selectButton.setVisibility(View.VISIBLE);
            effectViewHolder.overlayImage.setVisibility(View.VISIBLE);
        } else {
            effectViewHolder.selectButton.setVisibility(View.INVISIBLE);
            effectViewHolder.overlayImage.setVisibility(View.INVISIBLE);
        }
        // When the list has no bitmap at i, the exception is dropped and the preview's image is
        // left as it is.
        try {
            effectViewHolder.previewImage.setImageBitmap(this.effects.get(i));
        } catch (IndexOutOfBoundsException unused) {
        }
        effectViewHolder.previewImage.setContentDescription("Effects " + i);
        // The final i is captured, so the listener reports the position this holder was bound at;
        // each bind installs a fresh listener in place of the old one.
        effectViewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is saved before the callback and notifyDataSetChanged, so the
                // rebind shows only the tapped row as selected.
                EffectAdapter.this.selectedPosition = i;
                ((OnEffectClickListener) EffectAdapter.this.context).onEffectSelected(i);
                EffectAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.effects.size();
    }

    public interface OnEffectClickListener {
        Void onEffectSelected(int i);
    }

    /**
     * This is an inner class, not a static one, so it can read the adapter's context to get
     * display metrics.
     */
    class EffectViewHolder extends RecyclerView.ViewHolder {
        private final ImageView overlayImage;
        private final ImageView previewImage;

        private final ImageButton selectButton;

        EffectViewHolder(View view) {
            super(view);
            this.previewImage = (ImageView) view.findViewById(R.id.iv_recycle);
            this.overlayImage = (ImageView) view.findViewById(R.id.iv_recycle2);
            this.selectButton = (ImageButton) view.findViewById(R.id.selection);
            // Makes preview and overlay squares a quarter of the screen width wide; for example, a
            // 1080 px wide screen gives 270 x 270, so about four fit across.
            DisplayMetrics displayMetrics = EffectAdapter.this.context.getResources().getDisplayMetrics();
            this.previewImage.getLayoutParams().width = displayMetrics.widthPixels / 4;
            this.previewImage.getLayoutParams().height = displayMetrics.widthPixels / 4;
            this.overlayImage.getLayoutParams().width = displayMetrics.widthPixels / 4;
            this.overlayImage.getLayoutParams().height = displayMetrics.widthPixels / 4;
        }
    }
}
