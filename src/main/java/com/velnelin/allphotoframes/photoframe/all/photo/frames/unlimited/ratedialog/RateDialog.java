/*
 * A title-less dialog with a rating bar, an image that changes with the rating, and Rate and Later
 * buttons. Rating changes, the Rate choice and every close are passed to an optional
 * RatingListener, which may be set before or after the dialog is shown because each callback
 * checks it for null. The bar and image are stored in static fields, which each call to onCreate
 * replaces.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.ratedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.R;

/**
 * The rate dialog of the home and share screens: stars with an image that follows them, a Rate
 * button that hands the rating to the listener, and Later to close.
 */
public class RateDialog extends Dialog {

    /**
     * Static, so these fields hold the views of the most recently created dialog, not necessarily
     * this instance's.
     */
    public static RatingBar ratingBar;
    public static ImageView ratingImage;
    private RatingListener listener;

    public interface RatingListener {
        void onRatingChanged(float rating);

        void onRatingSelected(float rating);

        void onDismiss();
    }

    public RateDialog(Context context) {
        super(context);
    }

    public void setRatingListener(RatingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be turned off before setContentView, as Android requires window features
        // to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dialog);
        ratingBar = findViewById(R.id.rate_bar);
        ratingImage = findViewById(R.id.rate_image);
        // Matches imageFor(0), so the image before any rating is the same as at five stars.
        ratingImage.setImageResource(R.drawable.excellent);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                ratingImage.setImageResource(imageFor(rating));
                if (listener != null) {
                    listener.onRatingChanged(rating);
                }
            }
        });
        findViewById(R.id.rate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating is read before dismiss, and the listener gets it even though the
                // dialog is closing.
                float rating = ratingBar.getRating();
                dismiss();
                if (listener != null) {
                    listener.onRatingSelected(rating);
                }
            }
        });
        findViewById(R.id.rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later sends no rating; the listener hears only onDismiss, through the dismiss
                // listener below.
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for every way the dialog closes, including after Rate, so onDismiss is not
                // a sign that no rating was given.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Picks the image by thresholds. For example, 4.5 gives rate_good, 3.5 gives rate_ok and 2
     * gives rate_bad, while 0 and 5 both give excellent.
     */
    private static int imageFor(float rating) {
        if (rating == 0 || rating >= 5) {
            return R.drawable.excellent;
        } else if (rating >= 4) {
            return R.drawable.rate_good;
        } else if (rating >= 3) {
            return R.drawable.rate_ok;
        }
        return R.drawable.rate_bad;
    }
}
