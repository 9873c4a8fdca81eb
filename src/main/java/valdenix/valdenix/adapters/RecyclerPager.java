/*
 * Feeds a list of image URLs into pages that each show one image loaded by Glide. Taps report the
 * tapped page's adapter position to the OnClickListener given at construction. The listener may be
 * null, in which case taps are ignored.
 */
package valdenix.valdenix.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import valdenix.valdenix.R;

public class RecyclerPager extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> urls;
    private OnClickListener clickListener;

    public RecyclerPager(ArrayList<String> urls, OnClickListener clickListener) {
        this.urls = urls;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parents, int i) {
        return new ImageViewHolder(LayoutInflater.from(parents.getContext()).inflate(R.layout.fragment_image, parents, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Glide.with(view) ties the load to the lifecycle of the fragment or activity hosting the
        // row, so the load is dropped when that host is destroyed.
        Glide.with(holder.itemView).load(urls.get(i)).into(((ImageViewHolder) holder).imageView);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            // The whole page is the tap target, not only the image inside it.
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public void onClick(View view) {
            if(clickListener != null) {
                // getAdapterPosition returns NO_POSITION (-1) if the row is tapped while the
                // adapter is updating.
                clickListener.onClick(getAdapterPosition());
            }
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
