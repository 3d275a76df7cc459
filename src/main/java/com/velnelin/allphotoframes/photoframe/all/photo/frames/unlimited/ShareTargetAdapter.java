/*
 * Shows one row per resolved share target, with the app's label and icon, and launches the tapped
 * target with the image. The list, the share intent and the image URI come in through the
 * constructor and are kept for the adapter's life. Every tap reuses and rewrites the same
 * shareIntent object before starting it from the activity.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetAdapter extends RecyclerView.Adapter
{
    List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();
    private LayoutInflater inflater;
    private PackageManager packageManager=null;
    Uri imageUri;
    Intent shareIntent;
    Activity activity;

    public ShareTargetAdapter(PackageManager packageManager, List<ResolveInfo> resolveInfos,
                              Activity activity, Intent shareIntent,Uri imageUri)
    {
        this.inflater = LayoutInflater.from(activity);
        this.packageManager = packageManager;
        // The caller's list is kept by reference, so any change to it must be followed by an
        // adapter notification.
        this.resolveInfos = resolveInfos;
        this.activity = activity;
        this.shareIntent = shareIntent;
        this.imageUri = imageUri;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ShareTargetHolder) holder,position);
    }

    public ShareTargetHolder createHolder(ViewGroup parent, int viewType){
        // The row is inflated with no parent, so it is not attached here; RecyclerView attaches it
        // later.
        View view = inflater.inflate(R.layout.row, null);
        return new ShareTargetHolder(view);
    }

    public void bindItem(final ShareTargetHolder holder, final int position){
        // The label and icon are loaded from the target's own package on every bind.
        holder.labelView.setText(resolveInfos.get(position).loadLabel(packageManager));
        holder.iconView.setImageDrawable(resolveInfos.get(position).loadIcon(packageManager));
        holder.iconView.setContentDescription("Share Image " + position);

        holder.iconView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the click acts on the entry that was bound
                // to this row at that moment.
                ActivityInfo selectedActivityInfo = resolveInfos.get(position).activityInfo;
                ComponentName component = new ComponentName(selectedActivityInfo.applicationInfo.packageName, selectedActivityInfo.name);
                // Read and write access to the image URI is granted to the target package before
                // launch, so that package can open the URI.
                activity.grantUriPermission(selectedActivityInfo.applicationInfo.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                shareIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // setFlags replaces every flag already on the shared intent, including flags left
                // from an earlier tap.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // The explicit component sends the intent straight to the chosen activity. It
                // overwrites the component set by any earlier tap.
                shareIntent.setComponent(component);
                activity.startActivity(shareIntent);
            }
        });
    }


    class ShareTargetHolder extends RecyclerView.ViewHolder
    {
        TextView labelView;
        ImageView iconView;

        ShareTargetHolder(View view) {
            super(view);
            labelView = view.findViewById(R.id.label);
            iconView = view.findViewById(R.id.icon);
        }
    }
    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }
}
