/*
 * Binds a list of video items to square grid cells, three per row, each showing a thumbnail and a
 * formatted duration. The thumbnail comes from the item's stored thumbnail path through a Drawee
 * controller when one exists; otherwise ThumbnailLoader builds it from the video path. A click
 * posts message 555 to the supplied handler when the duration is at least 21000 ms, or message 444
 * carrying the video path otherwise.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.activity.ChoiceVideoActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ThumbnailLoader;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.DraweeLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class VideoChoiceAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    private int itemSize;

    private ArrayList<ChoiceVideoActivity.VideoItem> videos;

    public VideoChoiceAdapter(Context context,ArrayList<ChoiceVideoActivity.VideoItem> videos,Handler h){
        this.context=context;
        this.videos=videos;
        handler=h;
        // Cell side in pixels: if the screen is 1080 px wide and dpToPx(20) returns 60, each cell
        // is (1080-60)/3 = 340 px.
        itemSize=(MyApplication.deviceInfo.screenWidth-MyApplication.deviceInfo.dpToPx(20))/3;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated, looked up and sized only once; recycled views reuse the holder
        // stored in their tag.
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.yh_base_choice_video_item,null);
            holder=new ViewHolder();

            holder.container=(RelativeLayout)convertView.findViewById(R.id.video_rl);
            holder.image=(SimpleDraweeView)convertView.findViewById(R.id.video_img);
            holder.duration=(TextView)convertView.findViewById(R.id.video_duration);

            // Width and height are both itemSize, which keeps every cell square.
            holder.container.getLayoutParams().width=itemSize;
            holder.container.getLayoutParams().height=itemSize;
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        final ChoiceVideoActivity.VideoItem item=videos.get(position);
        if (!TextUtils.isEmpty(item.getThumbnailPath())){
            DraweeController con=DraweeLoader.buildController(holder.image,
                    Uri.parse(StringHelper.decode("")+item.getThumbnailPath()), itemSize, itemSize);
            holder.image.setController(con);
        }else{
            // The loader id also appends the position, so the same video at two positions gets two
            // different ids.
            ThumbnailLoader loader=new ThumbnailLoader(item.getPath(),item.getPath()+position);/*缩略图的id，我们这里直接使用视频路径代替*/
            loader.load(holder.image, -1, itemSize, itemSize);
        }
        holder.duration.setText(formatDuration(item.getDuration()));
        // A new listener is set on every bind, so a recycled view always acts on the item it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {/*点击事件*/
            @Override
            public void onClick(View v) {
                // Durations are in milliseconds: 20999 sends 444 with the path, while 21000 sends
                // 555 with no payload.
                if(item.getDuration()>=21000){
                    handler.obtainMessage(555).sendToTarget();
                }else {
                    handler.obtainMessage(444,item.getPath()).sendToTarget();
                }
            }
        });
        return convertView;
    }

    private String formatDuration(long duration){
        String d;
        // The pattern switches at one hour, 3,600,000 ms.
        String format=duration>=1000*60*60?StringHelper.decode(""):StringHelper.decode("");
        try{
            SimpleDateFormat sdf=new SimpleDateFormat(format);
            // A fixed time zone keeps the output independent of the device's default zone.
            sdf.setTimeZone(TimeZone.getTimeZone(StringHelper.decode("")));
            d=sdf.format(new Date(duration));
        }catch (Exception e){
            d=StringHelper.decode("");
        }
        return d;
    }

    class ViewHolder{
        RelativeLayout container;
        SimpleDraweeView image;
        TextView duration;
    }
}
