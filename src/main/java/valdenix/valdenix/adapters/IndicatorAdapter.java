package valdenix.valdenix.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valdenix.valdenix.R;

/**
 * Draws one indicator per page. The item whose position equals current is drawn at full alpha,
 * and the others are dimmed; a recycled dot is reset either way.
 */
public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.ViewHolder> {

    private int count;
    private int current = 0;

    /**
     * The count is fixed at construction and never changes afterwards.
     */
    public IndicatorAdapter(int count) {
        this.count = count;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (current != position)
            holder.itemView.setAlpha(0.5f);
        else
            holder.itemView.setAlpha(1f);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void setCurrent(int current) {
        this.current = current;
        // Rebinds every item so the dimming follows the new current position.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
