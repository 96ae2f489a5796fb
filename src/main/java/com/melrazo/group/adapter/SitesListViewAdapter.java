/*
 * Shows site records in a RecyclerView, one row per SiteModel, built from the site_list_item
 * layout. The adapter holds the list it is given, and setMList swaps that list and redraws all
 * rows. Each bind fills the holder's four text views from the site at that position and attaches
 * the shared click listener to the row.
 */
package com.melrazo.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.SiteModel;

import java.util.ArrayList;

/**
 * Lists the stored sites: name in the app's language, number, manager and contact, radius and
 * GPS waiting time. Every row shares the one click listener.
 */
public class SitesListViewAdapter extends RecyclerView.Adapter<SitesListViewAdapter.SiteListViewHolder> {
    private ArrayList<SiteModel> mList;
    private Context mContext;
    private View.OnClickListener mListener;

    public SitesListViewAdapter(Context context, View.OnClickListener listener, ArrayList<SiteModel> list) {
        this.mList = list;
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Replaces the whole list and redraws every row, since no finer change is known. The list must
     * not be null, because getItemCount reads its size.
     */
    public void setMList(ArrayList<SiteModel> arrayList) {
        this.mList = arrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SiteListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout parameters and leaves the
        // attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.site_list_item, parent, false);
        return new SiteListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SiteListViewHolder holder, int position) {
        SiteModel site = mList.get(position);

        // This is a substring test, so a locale such as ar_SA shows the Arabic name and any other
        // locale shows the English one.
        if (MowJoodApplication.Me.getLocale().contains("ar")) {
            holder.siteItemName.setText(site.getSiteName());
        } else {
            holder.siteItemName.setText(site.getSiteNameEn());
        }
        // Concatenation turns the number into text; passing the int alone would make setText look
        // it up as a string resource id.
        holder.siteItemNo.setText("" + site.getSiteNo());
        holder.siteItemManager.setText(site.getManager() + " - " + site.getContact());
        // For radius 150 and waiting 5, this reads 150, the meter string, a dash, 5 and the mins
        // string.
        holder.siteItemRadius.setText(site.getGroupRadius() + mContext.getString(R.string.meter)
                + " - " + site.getGroup_GPS_waiting() + mContext.getString(R.string.mins));

        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class SiteListViewHolder extends RecyclerView.ViewHolder {

        TextView siteItemName, siteItemNo, siteItemManager, siteItemRadius;

        public SiteListViewHolder(View itemView) {
            super(itemView);

            siteItemName    = itemView.findViewById(R.id.siteItemName);
            siteItemNo      = itemView.findViewById(R.id.siteItemNo);
            siteItemManager = itemView.findViewById(R.id.siteItemManager);
            siteItemRadius  = itemView.findViewById(R.id.siteItemRadius);
        }
    }
}
