/*
 * Shows a poster grid backed by a list owned by the caller. Each cell is inflated from
 * item_more_movie through the activity's inflater. On bind, the poster's title is set and Picasso
 * loads its image into the cell. The adapter never changes the list itself.
 */
package com.peldania.shot.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.shot.R;
import com.peldania.shot.entity.Poster;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of posters (image and title) over the caller's list; the caller refills the list and calls
 * notifyDataSetChanged.
 */
public class MoreMoviesAdapter extends RecyclerView.Adapter<MoreMoviesAdapter.PosterHolder> {

    /**
     * The reference the caller passed in is kept, so the caller's later edits show up here once it
     * notifies the adapter.
     */
    private final ArrayList<Poster> posterList;
    private final Activity activity;

    public MoreMoviesAdapter(ArrayList<Poster> posterList, Activity activity) {
        this.posterList = posterList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public PosterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is given so the cell gets its layout params, but attaching is left to
        // RecyclerView.
        return new PosterHolder(activity.getLayoutInflater().inflate(R.layout.item_more_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PosterHolder holder, int position) {
        Poster poster = posterList.get(position);
        holder.title.setText(poster.getTitle());
        // Picasso rejects an empty path; null just clears the cell.
        String image = poster.getImage();
        Picasso.get().load(image == null || image.isEmpty() ? null : image).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return posterList.size();
    }

    /**
     * Looks up the two views once per cell, so binding does not search the layout again.
     */
    static class PosterHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        PosterHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view_item_poster);
            title = itemView.findViewById(R.id.text_view_item_poster_title);
        }
    }
}
