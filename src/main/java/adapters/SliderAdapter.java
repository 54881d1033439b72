/*
 * Feeds Slide entries to the slider library's SliderViewAdapter, which asks for the count and then
 * creates and binds one holder per slide. Each slide shows its title and a Glide-loaded image,
 * with the poster placeholder while it loads. Context for inflating and loading comes from the
 * parent and the item view, so none is passed in.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

import ir.beldavik.bam.R;
import ir.beldavik.bam.models.home_content.Slide;

/**
 * The title's slider: one slide per image with its caption.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.ViewHolder> {
    private final List<Slide> items;

    public SliderAdapter(List<Slide> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Slide slide = items.get(position);
        holder.title.setText(slide.getTitle());
        // This uses the row view's own context, which is available as soon as the holder exists.
        Glide.with(holder.itemView.getContext()).load(slide.getImageLink())
                .placeholder(R.drawable.poster_placeholder).into(holder.image);
    }

    static class ViewHolder extends SliderViewAdapter.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.slider_image);
            title = itemView.findViewById(R.id.slider_title);
        }
    }
}
