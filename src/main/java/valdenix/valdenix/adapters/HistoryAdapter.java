/*
 * Lays out history sections. Each row shows a HistoryInfo's title and then, in block order, one
 * TextView per non-empty block text and one ImageView per non-empty image URL. These views are
 * built at bind time inside the row's LinearLayout. Picasso loads the images asynchronously, and
 * adjustViewBounds lets each ImageView resize to its image once it arrives.
 */
package valdenix.valdenix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import valdenix.valdenix.R;
import valdenix.valdenix.utils.HistoryInfo;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    LayoutInflater inflater;
    ArrayList<HistoryInfo> data;
    Context context;

    public HistoryAdapter(Context context, ArrayList<HistoryInfo> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(inflater.inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        HistoryInfo info = data.get(position);

        holder.title.setText(info.title);
        // A recycled row still holds the blocks of the section it showed before.
        holder.blocksLayout.removeAllViews();
        // A block with both text and an image adds the text first, then the image; a block with
        // both empty adds nothing. Both fields must be non-null, since equalsIgnoreCase is called
        // on them.
        for(int i=0; i<info.blocks.size(); i++) {
            if(!info.blocks.get(i).text.equalsIgnoreCase("")) {
                TextView tr = new TextView(context);
                tr.setTextColor(context.getResources().getColor(android.R.color.black));
                // The single-argument setTextSize is in scaled pixels, so the size follows the
                // user's font scale.
                tr.setTextSize(17);
                tr.setText(info.blocks.get(i).text);

                holder.blocksLayout.addView(tr);
            }
            if(!info.blocks.get(i).imageUrl.equalsIgnoreCase("")) {
                ImageView iv = new ImageView(context);
                iv.setAdjustViewBounds(true);
                // A fresh ImageView is made on every bind, so each row's images are requested
                // again when it is rebound.
                Picasso.with(context).load(info.blocks.get(i).imageUrl).into(iv);
                holder.blocksLayout.addView(iv);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        LinearLayout blocksLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title_history);
            blocksLayout = (LinearLayout) itemView.findViewById(R.id.fr);
        }

    }
}
