/*
 * Feeds a grid or list of video effect previews. Each cell shows a drawable resource from
 * bitmapIds and the effect name at the same index. The cell at selectedPosition gets a white
 * background and every other cell gets colorPrimaryDark. setSelectedPosition only stores the
 * index, so the highlight changes when getView next runs, for example after notifyDataSetChanged.
 * selectedPosition starts at 0, so the first effect is highlighted until another is chosen.
 */
package sellavel.videoeditor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sellavel.videoeditor.R;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {
    /**
     * Names are matched to cells by index. The 15 entries cover positions 0 to 14 only.
     */
    public String[] effectNames = new String[]{"original", "blacknwhite", "colorswing", "blur", "negative", "noise", "unsharp", "sharp", "vignette", "oldfilm", "sepia", "redboost", "blue", "contrast", "bright"};
    Context context;
    /**
     * Drawable resource ids, decoded one by one in getView. The size of this list sets the item
     * count.
     */
    ArrayList<Integer> bitmapIds;
    private LayoutInflater inflater;
    private int selectedPosition;

    public EffectAdapter(Context context, ArrayList<Integer> bitmapIds) {
        this.context = context;
        this.bitmapIds = bitmapIds;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.bitmapIds.size();
    }

    @Override
    public Object getItem(int i) {
        return this.bitmapIds.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is the item id, so ids are stable only while the list order stays
        // the same.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled view is reused as it is, so every field below has to be set again on each
            // call.
            view = this.inflater.inflate(R.layout.effect_item, null);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.img_theme);
        TextView textView = (TextView) view.findViewById(R.id.txt_name);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layLinear);
        // The resource is decoded again on every getView call. There is no cache between calls.
        imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), this.bitmapIds.get(i)));
        // Only positions 0 to 14 get a name. At position 15 or above the text is not set, so a
        // recycled cell keeps whatever name it showed before.
        if (i == 0) {
            textView.setText(this.effectNames[0]);
        }
        if (i == 1) {
            textView.setText(this.effectNames[1]);
        }
        if (i == 2) {
            textView.setText(this.effectNames[2]);
        }
        if (i == 3) {
            textView.setText(this.effectNames[3]);
        }
        if (i == 4) {
            textView.setText(this.effectNames[4]);
        }
        if (i == 5) {
            textView.setText(this.effectNames[5]);
        }
        if (i == 6) {
            textView.setText(this.effectNames[6]);
        }
        if (i == 7) {
            textView.setText(this.effectNames[7]);
        }
        if (i == 8) {
            textView.setText(this.effectNames[8]);
        }
        if (i == 9) {
            textView.setText(this.effectNames[9]);
        }
        if (i == 10) {
            textView.setText(this.effectNames[10]);
        }
        if (i == 11) {
            textView.setText(this.effectNames[11]);
        }
        if (i == 12) {
            textView.setText(this.effectNames[12]);
        }
        if (i == 13) {
            textView.setText(this.effectNames[13]);
        }
        if (i == 14) {
            textView.setText(this.effectNames[14]);
        }
        // Both branches set a color, so a recycled cell never keeps a stale highlight from its
        // earlier position.
        if (i == this.selectedPosition) {
            linearLayout.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        } else {
            linearLayout.setBackgroundColor(this.context.getResources().getColor(R.color.colorPrimaryDark));
        }
        return view;
    }

    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }
}
