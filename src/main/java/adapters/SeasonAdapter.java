package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ir.beldavik.bam.R;
import ir.beldavik.bam.models.SesonModel;

/**
 * A series' seasons: one row per season with its name and its episodes, whose taps go to the
 * screen the adapter is shown on (an EpisodeAdapter.OnEpisodeClickListener). The details screen
 * passes its plan type along, which the rows do not show.
 */
public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.ViewHolder> {
    private final Context context;
    private final List<SesonModel> items;

    public SeasonAdapter(Context context, List<SesonModel> items, String accessType) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_related, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SesonModel season = items.get(position);
        holder.name.setText(season.getName());
        // A season without episodes has no list.
        if (season.getList() == null) {
            holder.episodes.setVisibility(View.GONE);
            return;
        }
        holder.episodes.setVisibility(View.VISIBLE);
        holder.episodes.setAdapter(new EpisodeAdapter(context, season.getList(),
                (EpisodeAdapter.OnEpisodeClickListener) context));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final RecyclerView episodes;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.season_name);
            episodes = itemView.findViewById(R.id.season_episodes);
            episodes.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            episodes.setNestedScrollingEnabled(false);
        }
    }
}
