/*
 * Shows a list of app names with logos and opens each entry's link in another app when its card is
 * tapped. links, logoUrls and names are parallel lists read at the same index. The row count comes
 * from links alone, so the other two lists need at least as many entries.
 */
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

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder>
{
  Context context;
  ArrayList<String> links = new ArrayList();
  ArrayList<String> logoUrls = new ArrayList();
  ArrayList<String> names = new ArrayList();
  
  public AppListAdapter(Context context, ArrayList<String> links, ArrayList<String> logoUrls, ArrayList<String> names)
  {
    this.context = context;
    this.links = links;
    this.logoUrls = logoUrls;
    this.names = names;
  }
  
  @Override
  public void onBindViewHolder(AppViewHolder holder, int position)
  {
    holder.nameView.setText(this.names.get(position));
    // Glide shows the app_logo placeholder until the remote logo arrives, then center-crops it
    // into the row's image view.
    Glide.with(this.context).load(this.logoUrls.get(position)).placeholder(R.mipmap.app_logo).centerCrop().into(holder.logo);
  }
  
  @Override
  public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_apps_for_splash, parent, false));
  }
  
  @Override
  public int getItemCount()
  {
    // The count uses links only. A shorter names or logoUrls list makes onBindViewHolder throw for
    // the extra positions.
    return this.links.size();
  }
  
  public class AppViewHolder
    extends RecyclerView.ViewHolder
  {
    CardView card;
    ImageView logo;
    TextView nameView;
    
    public AppViewHolder(View itemView)
    {
      super(itemView);
      this.card = ((CardView)itemView.findViewById(R.id.card_view));
      this.logo = ((ImageView)itemView.findViewById(R.id.imgLogo));
      this.nameView = ((TextView)itemView.findViewById(R.id.txtName));
      this.card.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // The link is looked up by the current adapter position when the tap happens.
          // ACTION_VIEW lets the system pick which app handles the parsed URI.
          Uri uri = Uri.parse(AppListAdapter.this.links.get(AppListAdapter.AppViewHolder.this.getAdapterPosition()));
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          try
          {
            AppListAdapter.this.context.startActivity(intent);
          }
          catch (ActivityNotFoundException e)
          {
            // Shown when no installed app handles the link, instead of crashing.
            Toast.makeText(AppListAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
          }
        }
      });
    }
  }
}
