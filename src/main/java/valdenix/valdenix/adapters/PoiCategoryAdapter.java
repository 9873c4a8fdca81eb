/*
 * Shows POI categories as clickable rows: a title, an image over a background color, a count of
 * map points, and an eye or slashed-eye glyph reflecting isShown. Each holder forwards clicks with
 * its adapter position to the single OnItemClickListener set on the adapter. The adapter never
 * changes isShown itself, so the listener's owner must update the data and notify for the glyph to
 * change.
 */
package valdenix.valdenix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import valdenix.valdenix.R;
import valdenix.valdenix.utils.FontManager;
import valdenix.valdenix.utils.PoiCategoryInfo;

public class PoiCategoryAdapter extends RecyclerView.Adapter<PoiCategoryAdapter.PoiCategoryViewHolder> {

    private Context context;
    private OnItemClickListener clickListener;
    private LayoutInflater inflater;
    private ArrayList<PoiCategoryInfo> data;

    public PoiCategoryAdapter(Context context, ArrayList<PoiCategoryInfo> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PoiCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoiCategoryViewHolder(inflater.inflate(R.layout.item_poi_category, parent, false));
    }

    @Override
    public void onBindViewHolder(PoiCategoryViewHolder holder, int position) {
        PoiCategoryInfo category = data.get(position);

        holder.categoryTitle.setText(category.title);
        // An empty bgColor falls back to the primary color. Otherwise the string is upper-cased
        // and parsed by Color.parseColor, which accepts forms such as "#1a2b3c" (read as
        // "#1A2B3C") and throws IllegalArgumentException on text it cannot parse.
        if(!category.bgColor.equalsIgnoreCase("")) {
            holder.categoryImage.setBackgroundColor(Color.parseColor(category.bgColor.toUpperCase()));
        } else {
            holder.categoryImage.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // fit() defers the load until the view is measured and scales the image to its size. The
        // background color set above stays visible wherever the image is transparent.
        Picasso.with(context).load(category.imageUrl).fit().into(holder.categoryImage);

        // Example: with itemsCount 12 the label is the map_points string, a space, then "12".
        holder.categoryCount.setText(context.getResources().getString(R.string.map_points) + " " + category.itemsCount);

        if(category.isShown)
            holder.categoryShow.setText(context.getResources().getString(R.string.eye));
        else
            holder.categoryShow.setText(context.getResources().getString(R.string.eye_slash));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class PoiCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView categoryTitle;
        ImageView categoryImage;
        TextView categoryCount;
        TextView categoryShow;

        public PoiCategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            categoryTitle = (TextView) itemView.findViewById(R.id.category_title);
            categoryImage = (ImageView) itemView.findViewById(R.id.category_image);
            categoryCount = (TextView) itemView.findViewById(R.id.category_count);
            categoryShow = (TextView) itemView.findViewById(R.id.category_show);
            // The eye and eye_slash strings only render as icons in this icon font. It is applied
            // once per holder rather than on every bind.
            categoryShow.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating, and that
            // value is passed on as is.
            if(clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
