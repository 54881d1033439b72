/*
 * Shows ReplyModel entries as rows of author name and reply text, inflated from the reply item
 * layout. It holds only the context used for inflating and the given list, which it reads by
 * position on each bind. It sets no click handling, so the rows are display-only.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ir.beldavik.bam.R;
import ir.beldavik.bam.models.ReplyModel;

/**
 * A comment's replies: one row per reply with its author and text.
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> {
    private final Context context;
    private final List<ReplyModel> items;

    public ReplyAdapter(Context context, List<ReplyModel> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both fields are set on every bind, so a recycled row carries nothing over from the reply
        // it showed before.
        ReplyModel reply = items.get(position);
        holder.userName.setText(reply.getUserName());
        holder.text.setText(reply.getComments());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView userName;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.reply_user_name);
            text = itemView.findViewById(R.id.reply_text);
        }
    }
}
