/*
 * Fills a grid with titles and logos taken from parallel lists. Each logo URL is loaded through
 * Glide as a bitmap. Rows are reused through a view holder kept in each view's tag. Taps are not
 * handled here.
 */
package sellavel.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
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

public class VideoGridAdapter
  extends BaseAdapter
{
  private static LayoutInflater inflater = null;
  ArrayList<String> links = new ArrayList();
  ArrayList<String> logoUrls = new ArrayList();
  MediaMetadataRetriever retriever = new MediaMetadataRetriever();
  int screenWidth;
  ArrayList<String> titles = new ArrayList();
  private Activity activity;
  SparseBooleanArray checkedItems;
  
  /**
   * The arguments are the links, logo URLs and titles, index by index. links sets the count.
   */
  public VideoGridAdapter(Activity activity, ArrayList<String> links, ArrayList<String> logoUrls, ArrayList<String> titles)
  {
    this.activity = activity;
    this.links = links;
    this.titles = titles;
    this.logoUrls = logoUrls;
    inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The capacity is taken from links at construction time. It does not grow when the list
    // changes.
    this.checkedItems = new SparseBooleanArray(this.links.size());
  }
  
  @Override
  public int getCount()
  {
    // logoUrls and titles must hold at least this many entries, or getView throws.
    return this.links.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    // The item is just the position boxed as an Integer, and getItemId returns that same position.
    return Integer.valueOf(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
    // The display width is read again each time a cell is drawn, so it follows rotation.
    this.screenWidth = displayMetrics.widthPixels;
    GridViewHolder holder;
    if (convertView == null)
    {
      // Inflating with the parent and attachToRoot false lets the grid apply its own layout
      // parameters to the cell.
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_apps3, parent, false);
      holder = new GridViewHolder();
      holder.logo = ((ImageView)convertView.findViewById(R.id.imglogo));
      holder.nameView = ((TextView)convertView.findViewById(R.id.txtname));
      convertView.setTag(holder);
    }
    else
    {
      holder = (GridViewHolder)convertView.getTag();
    }
    holder.nameView.setText(this.titles.get(position));
    // asBitmap makes Glide decode the logo as a still image. The placeholder shows until the logo
    // loads, and the result is center-cropped into the cell.
    Glide.with(this.activity).load(this.logoUrls.get(position)).asBitmap().placeholder(R.mipmap.app_logo).centerCrop().into(holder.logo);
    System.gc();
    return convertView;
  }
  
  static class GridViewHolder
  {
    ImageView logo;
    TextView nameView;
  }
}
