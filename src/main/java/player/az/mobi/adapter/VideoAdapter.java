/*
 * Supplies the rows of a list of VideoObject items. getCount sizes the list from the caller's own
 * list, which is held rather than copied, so both methods read whatever it holds when they are
 * called. For each position, getView fills an item_video row with the title, the duration plus
 * file size, the date and the thumbnail.
 */
package player.az.mobi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import player.az.mobi.R;
import player.az.mobi.model.VideoObject;

public class VideoAdapter extends BaseAdapter {

    private Context mContext;
    private List<VideoObject> mListVideo;

    public VideoAdapter(Context mContext, List<VideoObject> mListVideo) {
        this.mContext = mContext;
        this.mListVideo = mListVideo;
    }

    @Override
    public int getCount() {
        return mListVideo.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VideoObject video = mListVideo.get(position);

        // A new row is inflated on every call and replaces the passed convertView. attachToRoot
        // false leaves adding the row to the parent to the list view.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);

        final ViewHolder holder = new ViewHolder();

        // get views from item_video.xml
        holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
        holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
        holder.thumbImage = (ImageView) convertView.findViewById(R.id.imgIcon);

        //Get DetailFile//
        File file = new File(video.getPath());
        // File.length gives 0 for a missing path, so such a video shows "0 B".
        long lengthFile = file.length();
        String sizeFile = "";
        // Sizes of 1024 bytes or more are shown in MB with two decimals: 2,621,440 bytes becomes
        // 2560 KB and then "2.50 MB", while 1536 bytes shows "0.00 MB". Smaller sizes print raw
        // bytes, such as "512 B". String.format uses the default locale, so the decimal mark can
        // be a comma.
        if (lengthFile >= 1024) {
            float val = lengthFile / 1024f;
            float finalSize = val / 1024;
            sizeFile = String.format("%.2f MB", finalSize);
        } else {
            sizeFile = lengthFile + " B";
        }

        //Show Value to Convertview//
        holder.txtTitle.setText(video.getName());
        // Duration and size share one field, such as "03:25 2.50 MB".
        holder.txtTime.setText(video.getDuration() + " " + sizeFile);
        holder.txtDate.setText(video.getDate());
        holder.thumbImage.setImageBitmap(video.getThumb());

        return convertView;
    }

    class ViewHolder {
        ImageView thumbImage;
        TextView txtTitle, txtTime, txtDate;
    }
}
