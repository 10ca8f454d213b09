/*
 * Shows a list of Back_Subclass entries in a RecyclerView, one inflated row per entry with an icon
 * loaded by Glide and a name. Tapping a row opens that entry's link with an ACTION_VIEW intent.
 * The list passed to the constructor is stored as given and read directly on each bind and count.
 */
package com.velnobex.handsome.men.editor.marketing.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;
import com.velnobex.handsome.men.editor.marketing.models.Back_Subclass;

import java.util.List;

public class AppListBackAdapter extends RecyclerView.Adapter<AppListBackAdapter.ViewHolder> {
    private Activity activity;
    List<Back_Subclass> backSubclasses;
    Util util;

    public AppListBackAdapter(Activity activity, List<Back_Subclass> backSubclasses) {
        this.activity = activity;
        this.backSubclasses = backSubclasses;
        util = new Util(activity);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hsitem_exit_app_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Back_Subclass data = backSubclasses.get(position);

        // A null or empty image string falls back to the bundled placeholder. Otherwise the remote
        // image is cached on disk in both its original and its transformed forms.
        if (data.getImage() != null && !data.getImage().isEmpty()) {
            Glide.with(activity).load(data.getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.iv_app);
        } else {
            Glide.with(activity).load(R.drawable.hsno_image)
                    .into(holder.iv_app);
        }

        holder.tv_app_name.setText(data.getAppname());

        // The listener captures this row's entry, so rebinding a recycled holder replaces the
        // listener with one for the new entry.
        holder.ll_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                // The link is parsed as given, and its scheme decides which app opens it.
                // startActivity throws ActivityNotFoundException when no app can handle it.
                marketLaunch.setData(Uri.parse(data.getLink()));
                activity.startActivity(marketLaunch);
            }
        });
    }

    @Override
    public int getItemCount() {
        return backSubclasses.size();
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_app_name;
        ImageView iv_app;
        LinearLayout ll_app;

        ViewHolder(View itemView) {
            super(itemView);
            tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
            iv_app = (ImageView) itemView.findViewById(R.id.iv_app);
            ll_app = (LinearLayout) itemView.findViewById(R.id.ll_app);
        }
    }
}
