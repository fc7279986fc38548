/*
 * Binds a list of AlbumItem objects to RecyclerView rows showing a cover image, the album name,
 * its video count and a border. Each row forwards taps to an OnAlbumClickListener with the album
 * and its adapter position. The selected state is kept on each AlbumItem, not in the adapter.
 * setSelectedPosition sets those flags and rebinds every row, and onBindViewHolder then picks the
 * border drawable from the flag.
 */
package sellavel.videoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import sellavel.videoeditor.R;
import sellavel.videoeditor.model.AlbumItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>
{
  Context context;
  OnAlbumClickListener listener;
  /**
   * The constructor replaces this list with the caller's own list object, so later changes the
   * caller makes to it show up here after a notify call.
   */
  ArrayList<AlbumItem> albums = new ArrayList();
  public List<String> selectedPaths = new ArrayList();
  private int selectedPosition = 0;
  
  public AlbumAdapter(Context context, ArrayList<AlbumItem> albums, OnAlbumClickListener listener)
  {
    this.context = context;
    this.albums = albums;
    this.listener = listener;
  }
  
  @Override
  public void onBindViewHolder(AlbumViewHolder holder, int position)
  {
    // decodeFile returns null when the file cannot be decoded, for example when the cover path
    // does not exist, so the row falls back to the directory icon.
    Bitmap cover = BitmapFactory.decodeFile(new File(this.albums.get(position).getCoverPath()).getAbsolutePath());
    if (cover != null) {
      holder.thumbnail.setImageBitmap(cover);
    } else {
      holder.thumbnail.setImageResource(R.drawable.ic_directory);
    }
    holder.titleView.setText(this.albums.get(position).getName());
    // The count is joined to a fixed word, so 3 shows as "3 Video" and so does 1.
    holder.countView.setText(this.albums.get(position).getVideoCount() + " Video");
    // The tag holds the bound AlbumItem. The click handler below does not read it and looks the
    // album up by position instead.
    holder.itemLayout.setTag(this.albums.get(position));
    if (this.albums.get(position).isSelected()) {
      holder.rootLayout.setBackground(this.context.getResources().getDrawable(R.drawable.stroke));
    } else {
      holder.rootLayout.setBackground(this.context.getResources().getDrawable(R.drawable.stroke_normal));
    }
  }
  
  @Override
  public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false));
  }
  
  @Override
  public int getItemCount()
  {
    return this.albums.size();
  }
  
  public void setAlbums(List<AlbumItem> albums)
  {
    // Copies the element references into a fresh list, so later adds or removes on the caller's
    // list do not change this adapter.
    this.albums = new ArrayList();
    this.albums.addAll(albums);
    notifyDataSetChanged();
  }
  
  /**
   * Every flag is cleared before the chosen one is set, so at most one album is marked. An
   * out-of-range position throws only after all flags have been cleared.
   */
  public void setSelectedPosition(int position)
  {
    for (int i = 0; i < this.albums.size(); i++) {
      this.albums.get(i).setSelected(false);
    }
    this.albums.get(position).setSelected(true);
    notifyDataSetChanged();
  }
  
  public class AlbumViewHolder
    extends RecyclerView.ViewHolder
  {
    LinearLayout itemLayout;
    CircleImageView thumbnail;
    TextView titleView;
    LinearLayout rootLayout;
    TextView countView;
    
    public AlbumViewHolder(View itemView)
    {
      super(itemView);
      this.itemLayout = (LinearLayout)itemView.findViewById(R.id.itemOfAlbum);
      this.thumbnail = ((CircleImageView)itemView.findViewById(R.id.gcImageViewService));
      this.titleView = ((TextView)itemView.findViewById(R.id.gcTextViewServiceTitle));
      this.titleView.setSelected(true);
      this.countView = ((TextView)itemView.findViewById(R.id.gcTextCounter));
      this.countView.setSelected(true);
      this.rootLayout = ((LinearLayout)itemView.findViewById(R.id.ll_item));
      this.itemLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // The position is read when the tap happens, not when the row was bound, so it follows
          // inserts and moves already applied to the adapter.
          AlbumAdapter.this.listener.onAlbumClick(AlbumAdapter.this.albums.get(AlbumAdapter.AlbumViewHolder.this.getAdapterPosition()), AlbumAdapter.AlbumViewHolder.this.getAdapterPosition());
        }
      });
    }
  }
  
  public static abstract interface OnAlbumClickListener
  {
    public abstract void onAlbumClick(AlbumItem album, int position);
  }
}
