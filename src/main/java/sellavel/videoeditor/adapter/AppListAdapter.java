package sellavel.videoeditor.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import sellavel.videoeditor.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The three lists are parallel and indexed by the same position.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder>
{
  Context context;
  ArrayList<String> links = new ArrayList();
  ArrayList<String> logoUrls = new ArrayList();
  ArrayList<String> names = new ArrayList();
  
  public AppListAdapter(Context paramContext, ArrayList<String> paramArrayList1, ArrayList<String> paramArrayList2, ArrayList<String> paramArrayList3)
  {
    this.context = paramContext;
    this.links = paramArrayList1;
    this.logoUrls = paramArrayList2;
    this.names = paramArrayList3;
  }
  
  @Override
  public void onBindViewHolder(AppViewHolder paramAppViewHolder, int paramInt)
  {
    paramAppViewHolder.nameView.setText((CharSequence)this.names.get(paramInt));
    Glide.with(this.context).load((String)this.logoUrls.get(paramInt)).placeholder(R.mipmap.app_logo).centerCrop().into(paramAppViewHolder.logo);
  }
  
  @Override
  public AppViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new AppViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.list_apps_for_splash, paramViewGroup, false));
  }
  
  @Override
  public int getItemCount()
  {
    // The count comes from links alone, so names and logoUrls must be at least as long.
    return this.links.size();
  }
  
  public class AppViewHolder
    extends RecyclerView.ViewHolder
  {
    CardView card;
    ImageView logo;
    TextView nameView;
    
    public AppViewHolder(View paramView)
    {
      super(paramView);
      this.card = ((CardView)paramView.findViewById(R.id.card_view));
      this.logo = ((ImageView)paramView.findViewById(R.id.imgLogo));
      this.nameView = ((TextView)paramView.findViewById(R.id.txtName));
      this.card.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          // Opens the link with ACTION_VIEW.
          Uri uri = Uri.parse((String)AppListAdapter.this.links.get(AppListAdapter.AppViewHolder.this.getAdapterPosition()));
          Intent intent = new Intent("android.intent.action.VIEW", uri);
          try
          {
            AppListAdapter.this.context.startActivity(intent);
          }
          catch (ActivityNotFoundException e)
          {
            // Shown when no installed app handles the link, instead of crashing. The duration 1 is
            // Toast.LENGTH_LONG.
            Toast.makeText(AppListAdapter.this.context, "You don't have Google Play installed", 1).show();
          }
        }
      });
    }
  }
}
