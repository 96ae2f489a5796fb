/*
 * Lists queued EventModel entries, each with the employee and assignment IDs, the update time and
 * the event type text from Util.getEventString. Rows also show the project and site names from the
 * matching AssignJobModel in the application database, and the avatar of the event's employee. The
 * close icon on each row reports its position to the RecordActivity.RecordListener. filter
 * rebuilds the list from the database's event queue, and itemRemoved and itemClear edit the same
 * list in place, so the caller's list changes too.
 */
package com.melrazo.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.R;
import com.melrazo.group.activity.RecordActivity;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.model.AssignJobModel;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.EventModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class RecordListViewAdapter extends RecyclerView.Adapter<RecordListViewAdapter.RecordListViewHolder> {
    private ArrayList<EventModel> mList;

    private Context mContext;
    private RecordActivity.RecordListener mListener;

    public RecordListViewAdapter(Context context, RecordActivity.RecordListener listener, ArrayList<EventModel> list) {
        this.mList = list;
        this.mContext = context;
        this.mListener = listener;
    }

    public void setMList(ArrayList<EventModel> arrayList){
        // Empties the old list in place before replacing the reference; handing back the adapter's
        // current list object leaves it empty.
        mList.clear();
        this.mList = arrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecordListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.record_list_item, parent, false);
        return new RecordListViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecordListViewHolder holder, int position) {

        // Two lines in one view: the empID string, a newline, then the assignmentID string.
        holder.txtEmpAndJobID.setText(mContext.getString(R.string.empID,mList.get(position).getEmpID())+"\n"+mContext.getString(R.string.assignmentID,mList.get(position).getAssignmentNo()));

        holder.txtDate.setText(mContext.getString(R.string.date)+" : "+mList.get(position).getUpd_At());

        // The numeric event type is turned into text by Util.getEventString and then placed into
        // the event_type_code template.
        holder.txtEventType.setText(mContext.getString(R.string.event_type_code,Util.getEventString(mList.get(position).getEventTypeNo())));

        // The assignment is looked up anew on every bind by project, site, assignment number and
        // employee ID, and may come back null.
        AssignJobModel assignJobModel = MowJoodApplication.Me.getDb().getAssignJobFrom(mList.get(position).getProjectNo(), mList.get(position).getSiteNo(),
                mList.get(position).getAssignmentNo(), mList.get(position).getEmpID());

        // If no assignment matches or the name is empty, the view is left blank on this bind.
        holder.txtProjectName.setText("");
        holder.txtSiteName.setText("");
        // The Arabic locale uses getProjectName and getSiteName, and other locales use the En
        // variants. The blanking just above also clears text that a recycled row carried over.
        if((MowJoodApplication.Me.getLocale().contains("ar"))){
            if(assignJobModel!=null){
                if(!assignJobModel.getProjectName().isEmpty()){
                    holder.txtProjectName.setText(mContext.getString(R.string.projName, assignJobModel.getProjectName()));
                }

            }

            if(assignJobModel!=null){
                if(!assignJobModel.getSiteName().isEmpty()){
                    holder.txtSiteName.setText(mContext.getString(R.string.siteNamme, assignJobModel.getSiteName()));
                }
            }
        }
        else {
            if(assignJobModel!=null){
                if(!assignJobModel.getProjectNameEn().isEmpty()){
                    holder.txtProjectName.setText(mContext.getString(R.string.projName, assignJobModel.getProjectNameEn()));
                }

            }

            if(assignJobModel!=null){
                if(!assignJobModel.getSiteNameEn().isEmpty()){
                    holder.txtSiteName.setText(mContext.getString(R.string.siteNamme, assignJobModel.getSiteNameEn()));
                }
            }
        }




        // The same default image serves as placeholder and error image. The avatar comes from the
        // employee attached to the event; an event whose employee is no longer stored shows it.
        EmployeeModel employee = mList.get(position).getEmployeeModel();
        // fit() scales the loaded image to the ImageView, and noFade() shows it without the
        // fade-in.
        Picasso.get()
                .load(employee == null ? null : employee.getAvatar_url())
                .placeholder(mContext.getResources().getDrawable(R.mipmap.profile_noimage))
                .error(mContext.getResources().getDrawable(R.mipmap.profile_noimage))
                .noFade()
                .fit()
                .into(holder.img);



        // Only the close icon is clickable; the RecordListener receives the position captured at
        // this bind.
        holder.imgView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnNotificationItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void itemRemoved(int pos) {
        // pos must be a valid index. The final full refresh rebinds every row, so the close icons
        // report the shifted positions.
        mList.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, mList.size());
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied as well.
     */
    public void itemClear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void filter(String s){

        // Matches a case-insensitive substring of employee ID only, using the default locale. For
        // example, query "7" keeps events for IDs "17" and "70", and an empty query reloads the
        // whole event queue.
        String empIdMatch = s.toLowerCase(Locale.getDefault());

        // Clearing first and refilling from the database each call means each query is applied to
        // the full queue, not to the previous result.
        mList.clear();
        if(empIdMatch.length() == 0)
        {
            mList.addAll(MowJoodApplication.Me.getDb().getListEventQueue());
        }
        else
        {

            for(EventModel item: MowJoodApplication.Me.getDb().getListEventQueue())
            {
                if(item.getEmpID().toLowerCase(Locale.getDefault()).contains(empIdMatch))
                {
                    mList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }


    static class RecordListViewHolder extends RecyclerView.ViewHolder {

        TextView txtEventType,txtEmpAndJobID,txtProjectName,txtSiteName,txtDate;
        ImageView imgView_close;
        ImageView img;

        public RecordListViewHolder(View itemView) {
            super(itemView);

            txtEventType      = itemView.findViewById(R.id.txtEventType);
            txtEmpAndJobID    = itemView.findViewById(R.id.txtEmpAndJobID);

            txtProjectName    = itemView.findViewById(R.id.txtProjectName);
            txtSiteName       = itemView.findViewById(R.id.txtSiteName);

            txtDate           = itemView.findViewById(R.id.txtDate);
            imgView_close     = itemView.findViewById(R.id.imgClose);
            img               = itemView.findViewById(R.id.img);
        }
    }


    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }
}
