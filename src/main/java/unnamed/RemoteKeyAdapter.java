/*
 * Grid adapter for the remote's keys. Each item is a new view inflated from itemLayout and shows
 * the icon at its position. A click passes the holder's current adapter position to
 * RemoteControlView.dispatchKey, so key ids are list indexes and 0 is the first icon.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendalia.easyairconditioner.RemoteControlView;

import java.util.List;

/**
 * One key per icon, in order; a click on key N hands key id N to the remote.
 */
public class RemoteKeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RemoteControlView remote;
    private final LayoutInflater inflater;
    private final List<Integer> icons;
    /**
     * The root of this layout must be an ImageView, because onBindViewHolder casts itemView to
     * one.
     */
    private final int itemLayout;

    public RemoteKeyAdapter(RemoteControlView remote, Context context, List<Integer> icons, int itemLayout) {
        this.remote = remote;
        this.inflater = LayoutInflater.from(context);
        this.icons = icons;
        this.itemLayout = itemLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(itemLayout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(icons.get(position));
        // The position is read when the click happens, not when the item is bound.
        // getAdapterPosition gives NO_POSITION (-1) when the holder has no current position, and
        // that value is passed on unchanged.
        holder.itemView.setOnClickListener((View v) -> RemoteControlView.dispatchKey(remote, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }
}
