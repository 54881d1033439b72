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
import ir.beldavik.bam.models.CommonModels;

/**
 * The server chooser's rows, one per video server. In "server" mode a tap hands the server to the
 * listener to play and closes the chooser; in "download" mode it opens the download options for
 * the server's download link.
 */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ViewHolder> {
    private final Context context;
    private final List<CommonModels> items;
    private final String mode;
    private Listener listener;
    private int selectedPosition = -1;

    public interface Listener {
        void onUrlChanged(String url);

        void onDismissed();

        void onItemClick(View v, CommonModels model, int position, ViewHolder holder);
    }

    public ServerAdapter(Context context, List<CommonModels> items, String mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Clears the mark of the previously chosen row (null when none) and marks the row at position. */
    public void markSelected(ViewHolder previous, int position) {
        if (previous != null) {
            previous.itemView.setSelected(false);
        }
        selectedPosition = position;
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommonModels model = items.get(position);
        holder.name.setText(model.getTitle());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (mode.equals("download")) {
                ((DetailsActivity) context).showDownloadDialog(model.getTitle(), model.getdownload_url());
            } else {
                listener.onUrlChanged(model.getStremURL());
                listener.onItemClick(v, model, index, holder);
                listener.onDismissed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.server_name);
        }
    }
}
