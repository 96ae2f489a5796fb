/*
 * Displays one row for each FingerPosition constant, in declaration order, rather than one per
 * record. Each row shows the position's label and a bitmap. When a FingerRecord exists for that
 * position, the bitmap is made from the ok drawable; otherwise createBitmap is called with -1. The
 * records are copied in the constructor and used only to pick those bitmaps. Every row shares the
 * single click listener, and setSelectedItem marks one row selected.
 */
package com.melrazo.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.R;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FingerListAdapter extends RecyclerView.Adapter<FingerListAdapter.FingerViewHolder>  {

    private Context mContext;
    private List<FingerRecord> mFingers;
    private List<FingerPosition> mFingerPos;
    private View.OnClickListener mListener;
    /**
     * -1 means no row is selected; any other value selects the row at that position on its next
     * bind.
     */
    private int selectedItem = -1;

    class FingerViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        FingerViewHolder(View layout) {
            super(layout);
            textView = layout.findViewById(R.id.textView);
            imageView = layout.findViewById(R.id.imageView);
        }
    }

    public FingerListAdapter(Context context, View.OnClickListener listener, List<FingerRecord> fingers) {
        mContext = context;
        // Copying means later additions or removals in the caller's list don't reach the adapter.
        mFingers = new ArrayList<>();
        mFingers.addAll(fingers);
        mFingerPos = new ArrayList<>();
        mFingerPos = setFingerImages(mFingers);

        selectedItem = -1;
        mListener = listener;
    }


    @Override
    public FingerViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View layout = LayoutInflater.from(mContext).inflate(R.layout.finger_list_item, parent, false);
        return new FingerViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(FingerViewHolder holder, int position) {
        FingerPosition finger = mFingerPos.get(position);
        holder.textView.setText(finger.string(mContext));
        holder.imageView.setImageBitmap(mFingerPos.get(position).Bitmap(mContext));
        // Applied on every bind so a recycled row drops a selection that belonged to another
        // position.
        holder.itemView.setSelected(selectedItem == position);

        // The listener receives the clicked itemView, not a position, so it has to work out which
        // row was tapped itself.
        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mFingerPos.size();
    }

    // Marks every finger position that already has a recorded fingerprint
    private List<FingerPosition> setFingerImages(List<FingerRecord> fingers) {

        // Arrays.asList wraps the enum's values array, so the row count is the number of
        // FingerPosition constants and the order is their declaration order.
        List<FingerPosition> list = Arrays.asList(FingerPosition.values());
        for (FingerPosition position: list) {
            boolean isExist = false;
            for (FingerRecord rec: fingers) {
                // Positions are matched by value(); a position with several matching records still
                // counts once, since the loop stops at the first hit.
                if (rec.getPosition().value() == position.value()) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                position.createBitmap(mContext, R.drawable.finger_ok_64);
            } else {
                position.createBitmap(mContext, -1);
            }
        }

        return list;
    }

    public void setSelectedItem(int position) {
        // A full redraw is used so that both the previously selected row and the new one repaint.
        selectedItem = position;
        notifyDataSetChanged();
    }
}
