/*
 * Lists saved videos by file path, showing a thumbnail frame and the file name for each. A tap
 * opens MyCreationFullScreenActivity with that path and a custom enter animation. The paths list
 * is public and is the same object the caller passed in, so changes made through either reference
 * affect what is shown.
 */
package sellavel.videoeditor.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import sellavel.videoeditor.R;
import sellavel.videoeditor.activity.MyCreationFullScreenActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder>
{
  Context context;
  public ArrayList<String> paths = new ArrayList();
  int position = 0;
  
  public CreationAdapter(Context context, ArrayList<String> paths)
  {
    this.context = context;
    this.paths = paths;
  }
  
  @Override
  public void onBindViewHolder(CreationViewHolder holder, int position)
  {
    if (this.paths.size() == 0) {
      Toast.makeText(this.context, "No Video Found..", Toast.LENGTH_LONG).show();
    }
    // Glide is given a local video path and loads a frame from it as the thumbnail, with a
    // cross-fade when it appears.
    Glide.with(this.context).load(this.paths.get(position)).crossFade().into(holder.thumb);
    // Shows only the part after the last '/', so "/sdcard/out/clip.mp4" gives "clip.mp4". A path
    // with no '/' gives lastIndexOf -1, plus one is 0, so the whole string is shown.
    holder.nameView.setText(this.paths.get(position).substring(this.paths.get(position).lastIndexOf('/') + 1));
  }
  
  @Override
  public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new CreationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_creation_item, parent, false));
  }
  
  @Override
  public int getItemCount()
  {
    return this.paths.size();
  }
  
  public class CreationViewHolder
    extends RecyclerView.ViewHolder
  {
    CardView card;
    ImageView thumb;
    TextView nameView;
    
    public CreationViewHolder(View itemView)
    {
      super(itemView);
      this.card = ((CardView)itemView.findViewById(R.id.itemofframe));
      this.thumb = ((ImageView)itemView.findViewById(R.id.frame));
      this.nameView = ((TextView)itemView.findViewById(R.id.filename));
      this.nameView.setSelected(true);
      this.card.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          Intent intent = new Intent(CreationAdapter.this.context, MyCreationFullScreenActivity.class);
          // The receiving activity reads the path from the "video" extra.
          intent.putExtra("video", CreationAdapter.this.paths.get(CreationAdapter.CreationViewHolder.this.getAdapterPosition()));
          // makeCustomAnimation uses rotate_form for the entering screen and 0 for the exit, so
          // the current screen has no exit animation.
          CreationAdapter.this.context.startActivity(intent, ActivityOptions.makeCustomAnimation(CreationAdapter.this.context.getApplicationContext(), R.anim.rotate_form, 0).toBundle());
        }
      });
    }
  }
}
