/*
 * Renders a season's EpiModel entries as rows with a Glide-loaded image, the episode name and its
 * description, and forwards a tap to the OnEpisodeClickListener given at construction. The
 * listener receives the episode's server type first, then the tapped view, the episode, its
 * current adapter position and the holder. This lets the caller choose how to play the episode and
 * update the tapped row.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import ir.beldavik.bam.R;
import ir.beldavik.bam.models.EpiModel;

/**
 * A season's episodes: one row per episode with its picture, name and description. A tap hands the
 * episode and its server type to the listener.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ItemHolder> {
    private final Context context;
    private final List<EpiModel> items;
    private final OnEpisodeClickListener listener;

    /**
     * Callback for a tapped episode. playerType is the episode's server type as stored on the
     * model.
     */
    public interface OnEpisodeClickListener {
        void onEpisodeSelected(String playerType, View view, EpiModel dataEntity, int position, ItemHolder holder);
    }

    public EpisodeAdapter(Context context, List<EpiModel> items, OnEpisodeClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        EpiModel episode = items.get(position);
        holder.name.setText(episode.getEpi());
        holder.description.setText(episode.getdescription());
        Glide.with(context).load(episode.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.image);
        // The position is read from the holder at click time, not taken from the bind-time
        // position, so it stays correct if items move before the tap. It can be
        // RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onEpisodeSelected(episode.getServerType(), v, episode,
                holder.getAdapterPosition(), holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView description;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.episode_image);
            name = itemView.findViewById(R.id.episode_name);
            description = itemView.findViewById(R.id.episode_description);
        }
    }
}
