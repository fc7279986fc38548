/*
 * Binds VideoItem entries to rows showing a thumbnail, the file name, the size on disk in
 * megabytes and a formatted duration. A tap does not pass data to the listener. It stores the
 * chosen path and file name in static fields of EditorUtils and then calls onGalleryItemClick, so
 * the listener must read its choice from those fields. currentFile is overwritten on every bind
 * and holds only the most recently bound row's file.
 */
package sellavel.videoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import sellavel.videoeditor.R;
import sellavel.videoeditor.model.VideoItem;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.helper.TimeFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    Context context;
    File currentFile;
    OnGalleryItemListener callback;
    ArrayList<VideoItem> items = new ArrayList();

    public GalleryAdapter(Context context, ArrayList<VideoItem> items, OnGalleryItemListener onGalleryItemListener) {
        this.context = context;
        this.items = items;
        this.callback = onGalleryItemListener;
    }

    private String formatSize(File file) {
        // For example, 1,500,000 bytes is about 1.4305 MB. Times 100 rounds to 143, then divided
        // by 100 gives "1.43 MB". A missing file has length 0, which gives "0.0 MB".
        double megabytes = file.length() / 1024.0 / 1024.0;
        return Math.round(megabytes * 100.0) / 100.0 + " MB";
    }

    /**
     * With si true the base is 1000 and SI letters are used. With si false the base is 1024 and
     * "i" is added. For example, 1,500,000 gives "1.5 MB" or "1.4 MiB". Values below the base print
     * as plain bytes, such as "512 B".
     */
    public static String humanReadableSize(long bytes, boolean si) {
        int unit = 1024;
        String str = "";
        if (si) {
            unit = 1000;
        }
        if (bytes < unit) {
            str = bytes + " B";
        } else {
            // The floor of the logarithm in the chosen base picks the unit. For 1,500,000 with
            // base 1000, 6.2 divided by 2.99 comes out near 2.06, which floors to 2, so charAt(1)
            // gives 'M'. For any long the exponent is at most 6, so the index stays within the six
            // letters.
            int log = (int) (Math.log(bytes) / Math.log(unit));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append((si ? "kMGTPE" : "KMGTPE").charAt(log - 1));
            // In SI mode str is still the empty string at this point, so nothing is appended after
            // the letter.
            stringBuilder.append(si ? str : "i");
            str = stringBuilder.toString();
            // The value is divided by the unit raised to the exponent and printed with one decimal
            // using the default locale, so some locales show a comma.
            str = String.format("%.1f %sB", bytes / Math.pow(unit, log), str);
        }
        return str;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder galleryViewHolder, final int i) {
        VideoItem videoItem = this.items.get(i);
        Bitmap thumbnail = BitmapFactory.decodeFile(new File(videoItem.thumbnailPath).getAbsolutePath());
        galleryViewHolder.thumbnail.setImageBitmap(thumbnail);
        this.currentFile = new File(videoItem.filePath);
        Log.i("vbnm", "onBindViewHolder: " + this.currentFile.getName());
        galleryViewHolder.nameView.setText(this.currentFile.getName());
        String size = formatSize(this.currentFile);
        galleryViewHolder.sizeView.setText(size);
        humanReadableSize(Long.parseLong(videoItem.size), true);
        String duration = "";
        // With no duration the field is left empty. Otherwise the string must parse as an int, or
        // parseInt throws.
        if (videoItem.duration != null) {
            duration = TimeFormatter.formatDuration(Integer.parseInt(videoItem.duration));
        }
        galleryViewHolder.durationView.setText(duration);
        galleryViewHolder.position = i;
        // A new listener is made on each bind and captures the bind-time index i. If the list
        // changes without a rebind, a tap uses the old index.
        galleryViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = items.get(i).getVideoPath();
                // Stores only the file name, so "/sdcard/DCIM/a.mp4" gives "a.mp4". Both static
                // fields are set before the callback because the callback receives no arguments.
                EditorUtils.outputPath = path.substring(path.lastIndexOf("/") + 1);
                EditorUtils.selectedVideoPath = path;
                callback.onGalleryItemClick();
            }
        });
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GalleryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public interface OnGalleryItemListener {
        void onGalleryItemClick();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        TextView durationView;
        LinearLayout itemLayout;
        int position;
        TextView nameView;
        CircleImageView thumbnail;
        TextView sizeView;

        public GalleryViewHolder(View view) {
            super(view);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.itemofvideo);
            this.thumbnail = (CircleImageView) view.findViewById(R.id.thumbImage);
            this.nameView = (TextView) view.findViewById(R.id.filename);
            this.nameView.setSelected(true);
            this.durationView = (TextView) view.findViewById(R.id.fileduration);
            this.durationView.setSelected(true);
            this.sizeView = (TextView) view.findViewById(R.id.filesize);
            this.sizeView.setSelected(true);
        }
    }
}
