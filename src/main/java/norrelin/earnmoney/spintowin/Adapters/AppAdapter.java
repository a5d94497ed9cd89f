/*
 * Binds a list of app JSON objects to item_app rows. Each row shows the "name" text and an icon
 * that Glide loads from the "icon" URL. A tap fires ACTION_VIEW on the "store_link" field. Missing
 * fields read as empty strings through optString. The adapter holds the caller's list, so the
 * caller must notify it after changing that list.
 */
package norrelin.earnmoney.spintowin.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.util.List;

import norrelin.earnmoney.spintowin.R;

/**
 * One row per app of the server's list (name and icon); a tap opens the app's store link.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {

    private Activity activity;
    private List<JSONObject> appList;

    public AppAdapter(Activity activity, List<JSONObject> appList) {
        this.activity = activity;
        this.appList = appList;
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        // Declared final so the click listener can capture this row's object.
        final JSONObject app = appList.get(position);
        holder.tvAppName.setText(app.optString("name"));
        // Glide is tied to the activity, so the load follows that activity's lifecycle.
        Glide.with(activity).load(app.optString("icon")).into(holder.ivAppIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no installed app can open the link, the ActivityNotFoundException is
                    // swallowed and the tap does nothing.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.optString("store_link"))));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        ImageView ivAppIcon;
        TextView tvAppName;

        AppHolder(View view) {
            super(view);
            ivAppIcon = view.findViewById(R.id.ivAppIcon);
            tvAppName = view.findViewById(R.id.tvAppName);
        }
    }
}
