/*
 * Shows CommentsModel entries as rows of author, text and an optional spoiler label. Each row's
 * reply button calls back into DetailsActivity with that comment's author and id. The adapter
 * reads the list it was given on every bind and holds no other state; the reply tap casts the
 * context to DetailsActivity, so the adapter expects that activity as its context.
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

import ir.beldavik.bam.DetailsActivity;
import ir.beldavik.bam.R;
import ir.beldavik.bam.models.CommentsModel;

/**
 * A title's comments: one row per comment with its author, text and a spoiler mark; its reply
 * button opens the comment's reply sheet on the details screen.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private final Context context;
    private final List<CommentsModel> items;

    public CommentAdapter(Context context, List<CommentsModel> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommentsModel comment = items.get(position);
        holder.userName.setText(comment.getUserName());
        holder.text.setText(comment.getComments());
        // Only the exact string "1" shows the label; any other value, including null, hides it
        // with GONE so it takes no space. It is set both ways on every bind because holders are
        // recycled, and a row reused from a spoiler comment would otherwise keep the label.
        holder.spoiler.setVisibility("1".equals(comment.getSpoiler()) ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind and captures this row's comment, so a recycled row
        // opens the reply sheet for the comment it now shows.
        holder.reply.setOnClickListener(v ->
                ((DetailsActivity) context).showReplyDialog(comment.getUserName(), comment.getCommentsId()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView userName;
        final TextView text;
        final TextView spoiler;
        final TextView reply;

        ViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.comment_user_name);
            text = itemView.findViewById(R.id.comment_text);
            spoiler = itemView.findViewById(R.id.comment_spoiler);
            reply = itemView.findViewById(R.id.comment_reply);
        }
    }
}
