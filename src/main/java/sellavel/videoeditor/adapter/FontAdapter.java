/*
 * Lists font samples, where fonts holds paths inside the app's assets folder. getView reuses rows
 * through a view holder stored in the row tag and loads the typeface for the position from assets
 * on every call. getItem always returns null and getItemId always returns 0, so callers must work
 * with positions only.
 */
package sellavel.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sellavel.videoeditor.R;

/**
 * Shows one sample per font, each in its own typeface.
 */
public class FontAdapter
  extends BaseAdapter
{
  private Context context;
  private final String[] fonts;
  
  public FontAdapter(Context context, String[] fonts)
  {
    this.context = context;
    this.fonts = fonts;
  }
  
  @Override
  public int getCount()
  {
    return this.fonts.length;
  }
  
  @Override
  public Object getItem(int position)
  {
    return null;
  }
  
  @Override
  public long getItemId(int position)
  {
    return 0L;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    FontViewHolder holder;
    if (convertView == null)
    {
      // The context is cast to Activity to reach its inflater, so constructing this adapter with
      // any other Context kind throws ClassCastException here.
      convertView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.listitem_fontstyle, parent, false);
      holder = new FontViewHolder();
      holder.nameView = ((TextView)convertView.findViewById(R.id.img_grid_item));
      convertView.setTag(holder);
    }
    else
    {
      holder = (FontViewHolder)convertView.getTag();
    }
    // createFromAsset reads the font file again on each bind. The typeface is stored on the holder
    // but not reused across calls.
    holder.typeface = Typeface.createFromAsset(this.context.getAssets(), this.fonts[position]);
    holder.nameView.setTypeface(holder.typeface);
    return convertView;
  }
  
  static class FontViewHolder
  {
    TextView nameView;
    Typeface typeface;
  }
}
