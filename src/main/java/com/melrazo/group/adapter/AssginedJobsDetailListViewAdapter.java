/*
 * Renders one row per AssignJobSlotModel in a RecyclerView. Each row shows the slot name in Arabic
 * or English by the application locale, the start and finish times, the late-arrival and
 * late-departure allowances in minutes, and a strip of seven day indicators. The holder saves each
 * day view's background when it is created. Binding then either swaps in the day-off drawable or
 * restores that saved background. The constructor keeps the given list by reference.
 */
package com.melrazo.group.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.AssignJobSlotModel;

import java.util.ArrayList;

public class AssginedJobsDetailListViewAdapter extends RecyclerView.Adapter<AssginedJobsDetailListViewAdapter.NotificationListViewHolder> {
    private ArrayList<AssignJobSlotModel> mList;
    private Context mContext;
    public AssginedJobsDetailListViewAdapter(Context context, ArrayList<AssignJobSlotModel> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public NotificationListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.assigned_job_detail_list_item, parent, false);
        return new NotificationListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationListViewHolder holder, int position) {
        // Any locale string containing "ar" selects slotName; every other locale falls back to
        // slotNameEn.
        if((MowJoodApplication.Me.getLocale().contains("ar"))){
            holder.txtSlotName.setText(mContext.getResources().getString( R.string.slot_name, mList.get(position).slotName));
        }
        else {
            holder.txtSlotName.setText(mContext.getResources().getString( R.string.slot_name, mList.get(position).slotNameEn));
        }
        holder.txtStart.setText(mContext.getResources().getString( R.string.start, mList.get(position).start));
        holder.txtEnd.setText(mContext.getResources().getString( R.string.finish, mList.get(position).finish));
        // The minutes suffix is appended after formatting, so arrive = 10 yields the late_arrive
        // text filled with 10 followed by the mins string; the same holds for depart below.
        holder.txtArrive.setText(mContext.getResources().getString( R.string.late_arrive, mList.get(position).arrive)+mContext.getResources().getString(R.string.mins));
        holder.txtDepart.setText(mContext.getResources().getString( R.string.late_depart, mList.get(position).depart)+mContext.getResources().getString(R.string.mins));

        // Working-day flags from Sunday to Saturday; 0 marks a day off
        Integer[] days = {
                mList.get(position).getSunday(),
                mList.get(position).getMonday(),
                mList.get(position).getTuesday(),
                mList.get(position).getWednesday(),
                mList.get(position).getThursday(),
                mList.get(position).getFriday(),
                mList.get(position).getSaturday()
        };

        // Index i of days lines up with index i of week_view and week_bg, so the Sunday-first
        // order here must match the sun..sat lookups in the holder. The comparison unboxes each
        // Integer, so the day getters must not return null.
        for(int item=0; item<7; item++)
        {
            // The else branch matters because holders are recycled: without restoring the saved
            // background, a row that once showed a day off would keep that look for a working day.
            if(days[item] == 0)
                holder.week_view[item].setBackground(mContext.getDrawable(R.drawable.week_day_off));
            else
                holder.week_view[item].setBackground(holder.week_bg[item]);

        }

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    class NotificationListViewHolder extends RecyclerView.ViewHolder {

        TextView txtSlotName,txtStart,txtEnd,txtArrive,txtDepart;

        /**
         * Parallel arrays indexed Sunday = 0 through Saturday = 6.
         */
        View[] week_view = new View[7];
        /**
         * Each view's background as inflated, kept so binding can put it back after a day-off
         * drawable was set.
         */
        Drawable[] week_bg = new Drawable[7];
        public NotificationListViewHolder(View itemView) {
            super(itemView);

            txtSlotName            = itemView.findViewById(R.id.txtSlotName);
            txtStart       = itemView.findViewById(R.id.txtStart);
            txtEnd         = itemView.findViewById(R.id.txtEnd);
            txtArrive       = itemView.findViewById(R.id.txtArrive);
            txtDepart      = itemView.findViewById(R.id.txtDepart);

            week_view[0] = itemView.findViewById(R.id.sun_view);
            week_view[1] = itemView.findViewById(R.id.mon_view);
            week_view[2] = itemView.findViewById(R.id.tue_view);
            week_view[3] = itemView.findViewById(R.id.wed_view);
            week_view[4] = itemView.findViewById(R.id.thu_view);
            week_view[5] = itemView.findViewById(R.id.fri_view);
            week_view[6] = itemView.findViewById(R.id.sat_view);
            // Captured in the constructor, before any bind has replaced a background, so the
            // layout's own drawable is what gets saved.
            for (int i = 0; i < 7; i++) week_bg[i] = week_view[i].getBackground();

        }
    }

    @Override
    public long getItemId(int i) {
        // The adapter position doubles as the item id.
        return i;
    }
}
