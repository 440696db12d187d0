package com.quadarix.bobblesdk.core.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the apps that handle the given intent (icon and name). With includeSaveToGallery the first
 * entry saves to the gallery instead. The app list is read off the main thread; onLoadCompleted
 * follows once it is shown.
 */
public class ImageShareAsAdapter extends RecyclerView.Adapter<ImageShareAsAdapter.OptionHolder> {

    public interface SharingOptionInterface {
        void onLoadCompleted();

        void onOptionSelected(ResolveInfo resolveInfo);

        default void onSaveToGallery() {
        }
    }

    static final class OptionHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        OptionHolder(LinearLayout root) {
            super(root);
            icon = (ImageView) root.getChildAt(0);
            label = (TextView) root.getChildAt(1);
        }
    }

    private final Context context;
    private final boolean includeSaveToGallery;
    private final List<ResolveInfo> options = new ArrayList<>();
    private SharingOptionInterface sharingInterface;

    public ImageShareAsAdapter(Context context, Intent intent, boolean includeSaveToGallery) {
        this.context = context;
        this.includeSaveToGallery = includeSaveToGallery;
        PackageManager pm = context.getPackageManager();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
            new Handler(Looper.getMainLooper()).post(() -> {
                options.addAll(found);
                notifyDataSetChanged();
                if (sharingInterface != null) sharingInterface.onLoadCompleted();
            });
        });
        executor.shutdown();
    }

    public SharingOptionInterface getSharingInterface() {
        return sharingInterface;
    }

    public void setSharingInterface(SharingOptionInterface sharingInterface) {
        this.sharingInterface = sharingInterface;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(size / 6, size / 6, size / 6, size / 6);
        root.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(parent.getContext());
        label.setMaxLines(2);
        label.setGravity(Gravity.CENTER);
        root.addView(label, new LinearLayout.LayoutParams((int) (size * 1.5f), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OptionHolder(root);
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        if (includeSaveToGallery && position == 0) {
            holder.icon.setImageResource(android.R.drawable.ic_menu_save);
            holder.label.setText(com.quadarix.bobblesdk.core.R.string.save_to_gallery);
            holder.itemView.setOnClickListener(v -> {
                if (sharingInterface != null) sharingInterface.onSaveToGallery();
            });
            return;
        }
        ResolveInfo info = options.get(includeSaveToGallery ? position - 1 : position);
        PackageManager pm = context.getPackageManager();
        holder.icon.setImageDrawable(info.loadIcon(pm));
        holder.label.setText(info.loadLabel(pm));
        holder.itemView.setOnClickListener(v -> {
            if (sharingInterface != null) sharingInterface.onOptionSelected(info);
        });
    }

    @Override
    public int getItemCount() {
        return options.size() + (includeSaveToGallery ? 1 : 0);
    }
}
