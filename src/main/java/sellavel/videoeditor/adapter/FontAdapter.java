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
 * contentPadding
 */
public class FontAdapter
  extends BaseAdapter
{
  private Context context;
  private final String[] fonts;
  
  /**
   * context must be an Activity, because getView casts it to get the layout inflater.
   */
  public FontAdapter(Context paramContext, String[] paramArrayOfString)
  {
    this.context = paramContext;
    this.fonts = paramArrayOfString;
  }
  
  @Override
  public int getCount()
  {
    // Each entry is an asset path passed to Typeface.createFromAsset.
    return this.fonts.length;
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    // The item and id carry no data, so callers must use the position.
    return null;
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return 0L;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    FontViewHolder localFontViewHolder;
    if (paramView == null)
    {
      paramView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.listitem_fontstyle, paramViewGroup, false);
      localFontViewHolder = new FontViewHolder();
      localFontViewHolder.nameView = ((TextView)paramView.findViewById(R.id.img_grid_item));
      paramView.setTag(localFontViewHolder);
    }
    else
    {
      localFontViewHolder = (FontViewHolder)paramView.getTag();
    }
    // A new typeface is loaded from assets on every bind rather than cached. A missing asset path
    // throws here.
    localFontViewHolder.typeface = Typeface.createFromAsset(this.context.getAssets(), this.fonts[paramInt]);
    localFontViewHolder.nameView.setTypeface(localFontViewHolder.typeface);
    return paramView;
  }
  
  static class FontViewHolder
  {
    TextView nameView;
    Typeface typeface;
  }
}
