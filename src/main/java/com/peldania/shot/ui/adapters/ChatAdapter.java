/*
 * Keeps a watch room's chat messages in arrival order and binds each one to a row of
 * item_chat_message. New messages only ever go on the end, and nothing is removed.
 * isDuplicateMessage lets a caller skip a text that is already shown.
 */
package com.peldania.shot.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.shot.R;
import com.peldania.shot.watchtogether.RoomMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat lines of a watch room, oldest first: the sender's name (with the admin or moderator mark the
 * message carries) above the text.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.VH> {

    /**
     * Owned by the adapter and changed only through addMessage, so each change comes with a
     * matching insert notification.
     */
    private final List<RoomMessage> messages = new ArrayList<>();

    public void addMessage(RoomMessage message) {
        messages.add(message);
        // The new message is always last, so only that row is announced rather than rebinding the
        // whole list.
        notifyItemInserted(messages.size() - 1);
    }

    /** True if a message with exactly this text is already in the list. */
    public boolean isDuplicateMessage(String text) {
        // Scans the whole list, compares text only (not sender), and needs a non-null text
        // argument.
        for (RoomMessage m : messages) {
            if (text.equals(m.text)) return true;
        }
        return false;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        RoomMessage m = messages.get(position);
        // A null name becomes empty, so the mark can still be appended, for example " · " followed
        // by the admin string.
        String name = m.userName != null ? m.userName : "";
        // When both flags are set, the admin mark wins and the moderator mark is not added.
        if (m.isAdmin) name += " · " + holder.itemView.getContext().getString(R.string.watch_chat_admin);
        else if (m.isMod) name += " · " + holder.itemView.getContext().getString(R.string.watch_chat_mod);
        holder.tvName.setText(name);
        holder.tvText.setText(m.text);
    }

    @Override
    public int getItemCount() { return messages.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final TextView tvName, tvText;

        VH(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_chat_user);
            tvText = v.findViewById(R.id.tv_chat_text);
        }
    }
}
