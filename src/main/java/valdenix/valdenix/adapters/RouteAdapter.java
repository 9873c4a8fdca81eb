/*
 * Lists routes and museums from one RouteInfo list. getItemViewType returns 100 for entries whose
 * type is null or empty and 101 otherwise; onCreateViewHolder picks the route or museum layout
 * from that code; onBindViewHolder fills whichever holder it receives. Both holders forward clicks
 * with their adapter position to the single listener set through setOnItemClickListener.
 */
package valdenix.valdenix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import valdenix.valdenix.R;
import valdenix.valdenix.utils.RouteInfo;

public class RouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor overwrites this empty list with the caller's list, so after construction
     * data is exactly what was passed in.
     */
    private ArrayList<RouteInfo> data = new ArrayList<>();
    private OnItemClickListener clickListener;

    public RouteAdapter(Context context, ArrayList<RouteInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent on every call rather than from the stored context.
        inflater = LayoutInflater.from(parent.getContext());
        if(viewType == 100) {
            return new RouteHolder(inflater.inflate(R.layout.item_routes, parent, false));
        } else {
            return new MuseumHolder(inflater.inflate(R.layout.item_museum, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  RouteHolder) {
            RouteHolder rh = (RouteHolder) holder;
            rh.title.setText(data.get(position).name);

            // Both branches give the same form of text. Example: 3 pois gives "3", a space and the
            // points string; no pois gives "0" and the same string.
            if(data.get(position).pois.size() != 0)
                rh.points.setText(data.get(position).pois.size() + " " + context.getResources().getString(R.string.points));
            else
                rh.points.setText("0 " + context.getResources().getString(R.string.points));
        } else {
            // Only type 101 rows reach here, because onCreateViewHolder builds a MuseumHolder for
            // every code other than 100.
            MuseumHolder mh = (MuseumHolder) holder;
            mh.title.setText(data.get(position).name);
            mh.desc.setText(data.get(position).description);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a type of null or "" yields 100 (route row); any non-empty string yields 101
        // (museum row).
        if(data.get(position).type == null || data.get(position).type.isEmpty())
            return 100;
        else
            return 101;
    }

    public class RouteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView points;

        public RouteHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            points = (TextView) itemView.findViewById(R.id.points);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public class MuseumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView desc;

        public MuseumHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            // Museum rows reuse the view with id points to show the description text.
            desc = (TextView) itemView.findViewById(R.id.points);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
