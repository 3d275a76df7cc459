/*
 * Lists the same sample text once per font, each row drawn in a typeface loaded from the assets
 * "fonts/" folder under the name AdUtils.getFont gives for that position. One position is
 * selected: that row gets the selected background and white text, and the others get the normal
 * background and black text. A tap stores the position, rebinds all rows and then tells the
 * hosting Context, which must implement OnFontClickListener.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FontAdapter extends RecyclerView.Adapter {
    Context context;
    private LayoutInflater inflater;
    private int selectedPosition;
    String sampleText;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        bindFontHolder((FontViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newFontHolder(viewGroup, i);
    }

    public FontAdapter(int selectedPosition, Context context, String sampleText) {
        this.selectedPosition = selectedPosition;
        this.inflater = LayoutInflater.from(context);
        this.sampleText = sampleText;
        this.context = context;
    }

    public FontViewHolder newFontHolder(ViewGroup viewGroup, int i) {
        return new FontViewHolder(this.inflater.inflate(R.layout.new_font_layout, null));
    }

    public void bindFontHolder(FontViewHolder fontViewHolder, @SuppressLint("RecyclerView") final int i) {
        // The typeface is loaded from assets again on every bind of a row.
        fontViewHolder.label.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + AdUtils.getFont(i)));
        fontViewHolder.label.setText(this.sampleText);
        fontViewHolder.label.setContentDescription("Font " + i);
        fontViewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is set before notifyDataSetChanged, so the rebind highlights the
                // tapped row and clears the previous one.
                FontAdapter.this.selectedPosition = i;
                FontAdapter.this.notifyDataSetChanged();
                ((OnFontClickListener) FontAdapter.this.context).onFontSelected(i);
            }
        });
        // Because of the early return, the unselected styling below never overrides the selected
        // styling. Both paths set the background and the color because holders are reused.
        if (this.selectedPosition == i) {
            fontViewHolder.label.setBackgroundResource(R.drawable.font_bobackground);
            // Color.WHITE is opaque white (0xFFFFFFFF), drawn on the selected background.
            fontViewHolder.label.setTextColor(Color.WHITE);
            return;
        }
        fontViewHolder.label.setBackgroundResource(R.drawable.font_background);
        // Color.BLACK is opaque black (0xFF000000).
        fontViewHolder.label.setTextColor(Color.BLACK);
    }

    @Override
    public int getItemCount() {
        // The row count comes from AdUtils.fonts, so bound positions run from 0 to its length
        // minus one.
        return AdUtils.fonts.length;
    }

    public interface OnFontClickListener {
        void onFontSelected(int i);
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        FontViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.effect_text);
        }
    }
}
