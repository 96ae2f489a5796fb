/*
 * Shows one card per AssignJobModel. Each card holds the site, project and shift names, chosen in
 * Arabic or English by the application locale, plus the GPS settings, repetition interval, date
 * range, and the employee's name and ID. Each card also embeds a nested RecyclerView that lists
 * that assignment's slots through AssginedJobsDetailListViewAdapter. setMList swaps the backing
 * list and redraws every card.
 */
package com.melrazo.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.AssignJobModel;

import java.util.ArrayList;

public class AssginedJobsListViewAdapter extends RecyclerView.Adapter<AssginedJobsListViewAdapter.NotificationListViewHolder> {
    private ArrayList<AssignJobModel> mList;
    private Context mContext;
    private View.OnClickListener mListener;

    public AssginedJobsListViewAdapter(Context context, View.OnClickListener listener, ArrayList<AssignJobModel> list) {
        this.mList = list;
        this.mContext = context;
        this.mListener = listener;
    }

    public void setMList(ArrayList<AssignJobModel> arrayList){
        // The old list is emptied in place before the reference is replaced, so any other holder
        // of that list sees it cleared; passing in the adapter's current list object leaves the
        // adapter with an empty list.
        mList.clear();
        this.mList = arrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.assigned_job_list_item, parent, false);
        return new NotificationListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationListViewHolder holder, int position) {
        if((MowJoodApplication.Me.getLocale().contains("ar"))){
            holder.txtSiteName.setText(mList.get(position).getSiteName());
        }
        else {
            holder.txtSiteName.setText(mList.get(position).getSiteNameEn());
        }

        // Only a GPS_control of exactly "0" takes the disabled path: the icon and radius turn
        // gray, the radius text is blanked and the holding time is hidden. Any other value shows
        // the radius in meters and the holding time in minutes in the primary color.
        if(mList.get(position).getGPS_control().equals("0")){
            holder.gps_icon.setColorFilter(mContext.getResources().getColor(R.color.colorGray));
            holder.txtRadius.setText("");
            holder.txtRadius.setTextColor(mContext.getResources().getColor(R.color.colorGray));
            holder.gps_holding_time.setVisibility(View.GONE);

        }
        else {
            // Every view changed in the "0" branch is set again here, because a recycled holder
            // may still carry the gray, blank or hidden state from an earlier row.
            holder.gps_icon.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
            holder.gps_holding_time.setVisibility(View.VISIBLE);
            holder.txtRadius.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            // The unit string is appended after the number, so radius 50 shows as "50" followed by
            // the meter string.
            holder.txtRadius.setText(mList.get(position).radius+mContext.getString(R.string.meter));
            holder.gps_holding_time.setText(mList.get(position).GPS_holding_time+mContext.getString(R.string.mins));
        }
        // Shown for every row whatever the GPS setting, as the interval followed by the mins
        // string.
        holder.repetition_interval.setText(mList.get(position).repetition_interval+mContext.getString(R.string.mins));

        holder.txtStartDate.setText(mContext.getResources().getString( R.string.start_date, mList.get(position).dateStart));
        holder.txtEndDate.setText(mContext.getResources().getString( R.string.end_date, mList.get(position).dateEnd));
        // The shift profile, like the site and project names, is chosen per bind by the same "ar"
        // substring test on the application locale.
        if(MowJoodApplication.Me.getLocale().contains("ar")){
            holder.txtShiftProfile.setText(mContext.getResources().getString( R.string.shift_profile, mList.get(position).getShiftName()));
        }
        else {
            holder.txtShiftProfile.setText(mContext.getResources().getString( R.string.shift_profile, mList.get(position).getShiftNameEn()));
        }

        if((MowJoodApplication.Me.getLocale().contains("ar"))){
            holder.txtProjectName.setText(mList.get(position).getProjectName());
        }
        else {
            holder.txtProjectName.setText(mList.get(position).getProjectNameEn());
        }

        // A new layout manager and child adapter are created on each bind, so a recycled card
        // always lists this row's slotInfoList and never the previous row's.
        holder.recycler_detail_view.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(mContext);
        holder.recycler_detail_view.setLayoutManager(lm);
        holder.adapter = new AssginedJobsDetailListViewAdapter(mContext,mList.get(position).slotInfoList);
        // Name, a spaced hyphen, then ID: name N with ID 17 shows as "N - 17".
        holder.txtEmpID.setText(mList.get(position).getEmpName()+" - "+mList.get(position).getEmpID());
        holder.recycler_detail_view.setAdapter(holder.adapter);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }





    /**
     * Holds the card's views; the adapter field is assigned only in onBindViewHolder, never here.
     */
    class NotificationListViewHolder extends RecyclerView.ViewHolder {

        TextView txtStartDate,txtEndDate,txtShiftProfile,txtProjectName,txtSiteName,repetition_interval,txtRadius,gps_holding_time,txtEmpID;
        ImageView gps_icon;

        /**
         * Nested list of this assignment's slots, re-wired with a new adapter on every bind.
         */
        RecyclerView recycler_detail_view;
        AssginedJobsDetailListViewAdapter adapter;


        public NotificationListViewHolder(View itemView) {
            super(itemView);
            recycler_detail_view    =   itemView.findViewById(R.id.recycler_detail_view);

            txtSiteName       = itemView.findViewById(R.id.txtSiteName);
            txtRadius       = itemView.findViewById(R.id.txtRadius);
            gps_holding_time    = itemView.findViewById(R.id.gps_holding_time);
            repetition_interval    = itemView.findViewById(R.id.repetition_interval);

            txtStartDate    = itemView.findViewById(R.id.txtStartDate);
            txtEndDate      = itemView.findViewById(R.id.txtEndDate);

            txtShiftProfile    = itemView.findViewById(R.id.txtShiftProfile);
            txtProjectName      = itemView.findViewById(R.id.txtProjectName);
            txtEmpID      = itemView.findViewById(R.id.txtEmpID);
            gps_icon = itemView.findViewById(R.id.gps_icon);

        }
    }




    @Override
    public long getItemId(int i) {
        // The position is returned as the item id.
        return i;
    }
}
