/*
 * Turns a list of image URLs into full-screen, zoomable pages. Each row inflates
 * item_fullscreen_image, and Glide loads the URL at that position into its ZoomageView. The list
 * is kept by reference, so getItemCount follows its current size, but changes appear only after
 * the caller notifies the adapter.
 */
package valdenix.valdenix.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

import java.util.ArrayList;

import valdenix.valdenix.R;

public class FullsceenPager extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> urls;

    public FullsceenPager(ArrayList<String> urls) {
        this.urls = urls;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parents, int i) {
        return new ImageViewHolder(LayoutInflater.from(parents.getContext()).inflate(R.layout.item_fullscreen_image, parents, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder.
        Glide.with(holder.itemView.getContext()).load(urls.get(i)).into(((ImageViewHolder) holder).imageView);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ZoomageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = (ZoomageView) itemView.findViewById(R.id.img);
        }

    }
}
