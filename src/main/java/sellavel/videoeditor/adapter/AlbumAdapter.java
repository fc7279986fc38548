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

/**
 * Shows one row per album. The highlight comes from each item's own selected flag.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>
{
  Context context;
  OnAlbumClickListener listener;
  ArrayList<AlbumItem> albums = new ArrayList();
  public List<String> selectedPaths = new ArrayList();
  private int selectedPosition = 0;
  
  public AlbumAdapter(Context paramContext, ArrayList<AlbumItem> paramArrayList, OnAlbumClickListener paramOnAlbumClickListener)
  {
    this.context = paramContext;
    // The caller's list is kept by reference, so later changes to it show up here.
    this.albums = paramArrayList;
    this.listener = paramOnAlbumClickListener;
  }
  
  @Override
  public void onBindViewHolder(AlbumViewHolder paramAlbumViewHolder, int paramInt)
  {
    // The cover is decoded at full size on every bind. A missing or undecodable file gives null,
    // which falls back to the folder icon.
    Bitmap localBitmap = BitmapFactory.decodeFile(new File(((AlbumItem)this.albums.get(paramInt)).getCoverPath()).getAbsolutePath());
    if (localBitmap != null) {
      paramAlbumViewHolder.thumbnail.setImageBitmap(localBitmap);
    } else {
      paramAlbumViewHolder.thumbnail.setImageResource(R.drawable.ic_directory);
    }
    paramAlbumViewHolder.titleView.setText(((AlbumItem)this.albums.get(paramInt)).getName());
    // For example, a count of 3 shows "3 Video". There is no plural form.
    paramAlbumViewHolder.countView.setText(((AlbumItem)this.albums.get(paramInt)).getVideoCount() + " Video");
    paramAlbumViewHolder.itemLayout.setTag(this.albums.get(paramInt));
    // The border follows AlbumItem.isSelected(), so rows change only when their flags change and
    // the list is rebound.
    if (((AlbumItem)this.albums.get(paramInt)).isSelected()) {
      paramAlbumViewHolder.rootLayout.setBackground(this.context.getResources().getDrawable(R.drawable.stroke));
    } else {
      paramAlbumViewHolder.rootLayout.setBackground(this.context.getResources().getDrawable(R.drawable.stroke_normal));
    }
  }
  
  @Override
  public AlbumViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new AlbumViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.album_item, paramViewGroup, false));
  }
  
  @Override
  public int getItemCount()
  {
    return this.albums.size();
  }
  
  public void setAlbums(List<AlbumItem> paramList)
  {
    // Copies into a new list, so the caller's list can change afterwards without affecting this
    // adapter.
    this.albums = new ArrayList();
    this.albums.addAll(paramList);
    notifyDataSetChanged();
  }
  
  public void setSelectedPosition(int paramInt)
  {
    // Clears every flag first, so at most one album is selected afterwards.
    for (int i = 0; i < this.albums.size(); i++) {
      ((AlbumItem)this.albums.get(i)).setSelected(false);
    }
    ((AlbumItem)this.albums.get(paramInt)).setSelected(true);
    // Rebinds everything, because both the old and the new selection need redrawing.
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
    
    public AlbumViewHolder(View paramView)
    {
      super(paramView);
      this.itemLayout = (LinearLayout)paramView.findViewById(R.id.itemOfAlbum);
      this.thumbnail = ((CircleImageView)paramView.findViewById(R.id.gcImageViewService));
      this.titleView = ((TextView)paramView.findViewById(R.id.gcTextViewServiceTitle));
      // The selected state is what lets a marquee ellipsize scroll, if the layout sets one.
      this.titleView.setSelected(true);
      this.countView = ((TextView)paramView.findViewById(R.id.gcTextCounter));
      this.countView.setSelected(true);
      this.rootLayout = ((LinearLayout)paramView.findViewById(R.id.ll_item));
      this.itemLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          // The position is read at click time, not bind time, so it follows rows that have moved.
          AlbumAdapter.this.listener.onAlbumClick((AlbumItem)AlbumAdapter.this.albums.get(AlbumAdapter.AlbumViewHolder.this.getAdapterPosition()), AlbumAdapter.AlbumViewHolder.this.getAdapterPosition());
        }
      });
    }
  }
  
  public static abstract interface OnAlbumClickListener
  {
    public abstract void onAlbumClick(AlbumItem paramAlbumItem, int paramInt);
  }
}
