package sellavel.videoeditor.adapter;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sellavel.videoeditor.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * This is a plain ListView/GridView adapter, and rows are recycled through the tag holder.
 */
public class VideoGridAdapter
  extends BaseAdapter
{
  private static LayoutInflater inflater = null;
  ArrayList<String> names = new ArrayList();
  ArrayList<String> paths = new ArrayList();
  MediaMetadataRetriever retriever = new MediaMetadataRetriever();
  int screenWidth;
  ArrayList<String> titles = new ArrayList();
  private Activity activity;
  SparseBooleanArray checkedItems;
  
  /**
   * Argument order is names, paths, titles, which differs from the field order. names sets the
   * count.
   */
  public VideoGridAdapter(Activity paramActivity, ArrayList<String> paramArrayList1, ArrayList<String> paramArrayList2, ArrayList<String> paramArrayList3)
  {
    this.activity = paramActivity;
    this.names = paramArrayList1;
    this.titles = paramArrayList3;
    this.paths = paramArrayList2;
    inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
    // The capacity is taken from names at construction time. It does not grow when the list
    // changes.
    this.checkedItems = new SparseBooleanArray(this.names.size());
  }
  
  @Override
  public int getCount()
  {
    // paths and titles must hold at least this many entries, or getView throws.
    return this.names.size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    // Returns the position itself, not a path or title.
    return Integer.valueOf(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    DisplayMetrics localDisplayMetrics = this.activity.getResources().getDisplayMetrics();
    // Refreshed on every row, so it follows rotation or size changes.
    this.screenWidth = localDisplayMetrics.widthPixels;
    int heightPixels = localDisplayMetrics.heightPixels;
    GridViewHolder localGridViewHolder;
    // A new row is inflated only when there is nothing to recycle. Otherwise the holder stored in
    // the tag is reused.
    if (paramView == null)
    {
      paramView = LayoutInflater.from(this.activity).inflate(R.layout.list_apps3, paramViewGroup, false);
      localGridViewHolder = new GridViewHolder();
      localGridViewHolder.logo = ((ImageView)paramView.findViewById(R.id.imglogo));
      localGridViewHolder.nameView = ((TextView)paramView.findViewById(R.id.txtname));
      paramView.setTag(localGridViewHolder);
    }
    else
    {
      localGridViewHolder = (GridViewHolder)paramView.getTag();
    }
    localGridViewHolder.nameView.setText((CharSequence)this.titles.get(paramInt));
    Glide.with(this.activity).load((String)this.paths.get(paramInt)).asBitmap().placeholder(R.mipmap.app_logo).centerCrop().into(localGridViewHolder.logo);
    System.gc();
    return paramView;
  }
  
  static class GridViewHolder
  {
    ImageView logo;
    TextView nameView;
  }
}
