/*
 * Holds a watch room's member list for display. addUser appends a member, and removeUser drops one
 * by its key. Each change sends an item-level notification for just that row. getUserCount gives
 * the current size.
 */
package com.peldania.shot.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.shot.R;
import com.peldania.shot.watchtogether.RoomUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** The people in a watch room, in joining order: avatar, name and a host mark. */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.VH> {

    /**
     * Changed only by addUser and removeUser, so the positions in the notifications always match
     * the list.
     */
    private final List<RoomUser> users = new ArrayList<>();

    public void addUser(RoomUser user) {
        users.add(user);
        notifyItemInserted(users.size() - 1);
    }

    /** userId is the key of the member in the room (its Firebase uid), which RoomUser keeps in odaId. */
    public void removeUser(String userId) {
        // Only the first member whose odaId matches is removed. A null or unknown userId leaves
        // the list unchanged and sends no notification.
        for (int i = 0; i < users.size(); i++) {
            if (userId != null && userId.equals(users.get(i).odaId)) {
                users.remove(i);
                // The index is still the removed member's old position, which is what
                // notifyItemRemoved expects.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public int getUserCount() { return users.size(); }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        RoomUser u = users.get(position);
        holder.tvName.setText(u.name);
        // GONE rather than INVISIBLE, so a non-host row takes no space for the mark.
        holder.tvHost.setVisibility(u.isHost ? View.VISIBLE : View.GONE);
        // Both branches set the avatar, so a recycled row never keeps an image left by an earlier
        // binding.
        if (u.image != null && !u.image.isEmpty()) {
            Picasso.get().load(u.image).placeholder(R.drawable.placeholder).into(holder.imgAvatar);
        } else {
            holder.imgAvatar.setImageResource(R.drawable.placeholder);
        }
    }

    @Override
    public int getItemCount() { return users.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView imgAvatar;
        final TextView tvName, tvHost;

        VH(View v) {
            super(v);
            imgAvatar = v.findViewById(R.id.img_user_avatar);
            tvName = v.findViewById(R.id.tv_user_name);
            tvHost = v.findViewById(R.id.tv_user_host);
        }
    }
}
