/*
 * Binds a list of CastCrew entries to RecyclerView rows. Each row is inflated from the cast item
 * layout and shows the person's name and a picture that Glide loads from the image URL. The list
 * is kept as given and read by position on every bind, so changes to it show only after the
 * adapter is told to refresh.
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
import ir.beldavik.bam.models.CastCrew;

/**
 * The title's cast: one row per person with their picture and name.
 */
public class CastAdapter extends RecyclerView.Adapter<CastAdapter.ViewHolder> {
    private final Context context;
    private final List<CastCrew> items;

    public CastAdapter(Context context, List<CastCrew> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself, while the parent still supplies
        // the row's layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cast, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CastCrew castCrew = items.get(position);
        holder.name.setText(castCrew.getName());
        // This runs on every bind, so a recycled row starts a load for its new person; the
        // placeholder shows until the picture arrives.
        Glide.with(context).load(castCrew.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cast_image);
            name = itemView.findViewById(R.id.cast_name);
        }
    }
}
