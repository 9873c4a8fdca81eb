/*
 * Binds each ContactInfo in the list to a row inflated from item_contact, loading its img_url
 * through Picasso behind a loading placeholder. Each holder registers itself as its row's click
 * listener when created. A tap goes to the single listener set through setOnItemClickListener. The
 * list is kept by reference, not copied, so the count and the bound rows read whatever the
 * caller's list holds when the RecyclerView asks.
 */
package valdenix.valdenix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import valdenix.valdenix.R;
import valdenix.valdenix.utils.ContactInfo;

/**
 * Lists contacts with a title, a subtitle and an image, and reports taps by position.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    /**
     * Picasso is started from this context on every bind.
     */
    private Context context;
    /**
     * Null until setOnItemClickListener is called; taps that come before then are dropped.
     */
    private OnItemClickListener clickListener;
    private ArrayList<ContactInfo> data;

    public ContactsAdapter(Context context, ArrayList<ContactInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while inflating against
        // parent still applies the layout's own layout params.
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ContactInfo contact = data.get(position);
        holder.title.setText(contact.title);
        holder.subtitle.setText(contact.subtitle);
        // A recycled holder's new request takes over its ImageView, so the placeholder shows until
        // this contact's image arrives instead of the previous one.
        Picasso.with(context).load(contact.img_url).placeholder(R.drawable.load).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView subtitle;
        ImageView image;

        public ContactViewHolder(View itemView) {
            super(itemView);
            // The holder listens on the whole row, so a tap anywhere in it reaches onClick.
            itemView.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            image = (ImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public void onClick(View view) {
            if(clickListener != null) {
                // The position is read at tap time, so it indexes the adapter's data as currently
                // bound rather than as it was when the holder was created.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
