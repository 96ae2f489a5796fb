/*
 * Lists EmployeeModel rows with the name, the employee ID, the assigned-job count, phone, email
 * and an avatar loaded by Picasso; the name is in Arabic or English by the application locale.
 * Tapping a row's linear layout reports its position to the EmployeeActivity.EmployeeListener.
 * filter rebuilds the visible list from the employee list held by the application's database.
 * itemRemoved, itemClear and filter all edit the adapter's list in place, so the list passed to
 * the constructor changes along with it.
 */
package com.melrazo.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.R;
import com.melrazo.group.activity.EmployeeActivity;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.EmployeeModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

public class EmployeeListViewAdapter extends RecyclerView.Adapter<EmployeeListViewAdapter.EmployeeListViewHolder> {
    private ArrayList<EmployeeModel> mList;
    private Context mContext;
    private EmployeeActivity.EmployeeListener mListener;

    public EmployeeListViewAdapter(Context context, EmployeeActivity.EmployeeListener listener, ArrayList<EmployeeModel> list) {
        this.mList = list;
        this.mContext = context;
        this.mListener = listener;
    }

    public void setMList(ArrayList<EmployeeModel> arrayList){
        // Empties the old list in place before switching references; passing the adapter's current
        // list object therefore leaves it empty.
        mList.clear();
        this.mList = arrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EmployeeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.employee_list_item, parent, false);
        return new EmployeeListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull EmployeeListViewHolder holder, int position) {

        if((MowJoodApplication.Me.getLocale().contains("ar"))){
            // The label and value are joined as "name : value", with the label taken from
            // resources and the value from getEmpNameAr here or getEmpName below.
            holder.txtName.setText(mContext.getString(R.string.name)+" : "+mList.get(position).getEmpNameAr());
        }
        else {
            holder.txtName.setText(mContext.getString(R.string.name)+" : "+mList.get(position).getEmpName());

        }
        holder.txtEmpID.setText(mContext.getString(R.string.empID,mList.get(position).getEmpID()));
        holder.txtJobs.setText(mContext.getString(R.string.assigned_jobs_title)+" : "+mList.get(position).getAssigned_jobs());

        String phone, email;

        // An empty phone and the literal text "null" both count as missing and show as " --" in
        // the phone template; email follows the same rule below.
        if(!mList.get(position).getPhone().isEmpty() && !mList.get(position).getPhone().equals("null")){
            phone = mContext.getString(R.string.phone, mList.get(position).getPhone());
        }
        else {
            phone = mContext.getString(R.string.phone, " --");
        }

        if(!mList.get(position).getEmail().isEmpty()&& !mList.get(position).getEmail().equals("null")){
            email = mContext.getString(R.string.email, mList.get(position).getEmail());
        }
        else {
            email = mContext.getString(R.string.email, " --");
        }

        holder.txtPhone.setText(phone);
        holder.txtEmail.setText(email);

        // A new listener is installed on each bind, capturing this bind's position, which is what
        // the EmployeeListener receives.
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.EmployeeItemClickListener(position);
            }
        });



        // The default profile image serves both as placeholder while loading and as the error
        // image if loading fails; fit() sizes the request to the image view.
        Picasso.get()
                .load(mList.get(position).getAvatar_url())
                .placeholder(mContext.getResources().getDrawable(R.mipmap.profile_noimage))
                .error(mContext.getResources().getDrawable(R.mipmap.profile_noimage))
                .noFade()
                .fit()
                .into(holder.img);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * pos must be a valid index, since ArrayList.remove throws otherwise. The removal and range
     * notifications are followed by a full refresh, which rebinds every row so the captured click
     * positions match the shifted list.
     */
    public void itemRemoved(int pos) {
        mList.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, mList.size());
        notifyDataSetChanged();
    }

    public void itemClear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Matching is a case-insensitive substring test on employee ID only, using the device's
     * default locale. For example, query "a1" keeps IDs "A12" and "XA1" and drops "B2", while an
     * empty query restores the full stored list.
     */
    public void filter(String s){

        String empIdMatch = s.toLowerCase(Locale.getDefault());

        // The list is cleared and refilled from the database on each call, so successive queries
        // don't narrow one another; typing "a" then "a1" filters the full list both times.
        mList.clear();
        if(empIdMatch.length() == 0)
        {
            mList.addAll(MowJoodApplication.Me.getDb().getEmployeeList());
        }
        else
        {

            for(EmployeeModel item: MowJoodApplication.Me.getDb().getEmployeeList())
            {
                if(item.getEmpID().toLowerCase(Locale.getDefault()).contains(empIdMatch))
                {
                    mList.add(item);
                }
            }

        }

        notifyDataSetChanged();

    }


    static class EmployeeListViewHolder extends RecyclerView.ViewHolder {

        TextView txtName,txtEmpID,txtJobs,txtPhone,txtEmail;
        ImageView imgView_close;
        LinearLayout linear;
        CircleImageView img;

        public EmployeeListViewHolder(View itemView) {
            super(itemView);

            txtName         = itemView.findViewById(R.id.txtName);
            txtEmpID        = itemView.findViewById(R.id.txtEmpID);
            txtJobs         = itemView.findViewById(R.id.txtJobs);
            txtEmail        = itemView.findViewById(R.id.txtEmail);
            txtPhone        = itemView.findViewById(R.id.txtPhone);
            imgView_close   = itemView.findViewById(R.id.imgClose);
            img             = itemView.findViewById(R.id.img);
            linear          = itemView.findViewById(R.id.linear);

        }
    }


    @Override
    public long getItemId(int i) {
        // The position is returned as the item id.
        return i;
    }
}
