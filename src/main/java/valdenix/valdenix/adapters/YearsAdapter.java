/*
 * Shows year labels and marks one selected entry. The selected row is drawn in the secondary text
 * color and the rest in the primary color. Clicks pass the adapter position to the listener; the
 * owner marks the choice by calling setSelectedItem, which rebinds every row.
 */
package valdenix.valdenix.adapters;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import valdenix.valdenix.R;

public class YearsAdapter extends RecyclerView.Adapter<YearsAdapter.YearsViewHolder> {
    private OnItemClickListener clickListener;
    private LayoutInflater inflater;
    private ArrayList<String> data;
    private Context context;
    /**
     * Starts at 0, so the first year is marked until setSelectedItem is called. An index outside
     * the list marks no row.
     */
    private int selectedItem = 0;

    public YearsAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public YearsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YearsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_years, parent, false));
    }

    @Override
    public void onBindViewHolder(YearsViewHolder holder, int position) {
        holder.text.setText(data.get(position));

        // Selection is decided only by position, so after the list changes the mark stays at the
        // same index, not on the same year.
        if(position == selectedItem)
            holder.text.setTextColor(ResourcesCompat.getColor(holder.itemView.getResources(), android.R.color.secondary_text_light, null));
        else
            holder.text.setTextColor(ResourcesCompat.getColor(holder.itemView.getResources(), R.color.colorPrimary, null));
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls getItemCount many times per layout, so this logs the size repeatedly.
        Log.d("History", data.size()+"");
        return data.size();
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        // notifyDataSetChanged rebinds all rows, so the previous selection loses its color and the
        // new one gains it in a single pass.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class YearsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView text;

        public YearsViewHolder(View itemView) {
            super(itemView);

            text = (TextView) itemView.findViewById(R.id.year);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
