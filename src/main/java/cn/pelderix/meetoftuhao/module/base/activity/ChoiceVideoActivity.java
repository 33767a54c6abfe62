/*
 * Builds a list of the device's videos and returns the one the user picks. onCreate shows a
 * progress dialog and starts a worker thread, which fills videoItems through checkDateChanged and
 * then posts message 102 to the main-thread handler. The handler either shows the empty view or
 * binds a VideoChoiceAdapter over the finished list. The same handler is given to the adapter. On
 * message 444 it hands the string form of msg.obj back as the activity result and finishes.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.adapter.VideoChoiceAdapter;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;

import java.util.ArrayList;

public class ChoiceVideoActivity extends BaseActivity {
    private VideoChoiceAdapter adapter;
    private GridView gridView;
    private TextView emptyView;
    /**
     * Created during field initialisation on the main thread, so its messages run there; this lets
     * the worker thread hand off UI work simply by posting 102.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    dismissProgress();
                    // On an empty list the method returns before any adapter exists, so the grid
                    // stays without an adapter and only the empty text is visible.
                    if (videoItems.isEmpty()){
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }

                    // The adapter is only built after the worker has finished adding items, so it
                    // never sees a list that is still growing.
                    adapter = new VideoChoiceAdapter(ChoiceVideoActivity.this, videoItems, handler);
                    gridView.setAdapter(adapter);

                    break;
                case 555:
                    showToast2(StringHelper.decode(""));
                    break;
                case 444:
                    Intent intent = new Intent();
                    // msg.obj must be non-null here, because toString is called on it directly.
                    intent.putExtra(StringHelper.decode(""), msg.obj.toString());
                    ChoiceVideoActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    private ArrayList<VideoItem> videoItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_base_choice_video);
        gridView = (GridView) findViewById(R.id.base_video_girdview);
        emptyView = (TextView) findViewById(R.id.nullTx);

        TitleBar titleBar = new TitleBar(getSelf(), findViewById(R.id.yh_top));
        titleBar.setLeft(R.drawable.x_yh_top_back, StringHelper.decode(""));
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showProgressDialog(StringHelper.decode(""));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is created inside the worker and read by the handler only after message
                // 102 arrives, so the post orders the write before the read.
                videoItems = new ArrayList<>();
                checkDateChanged();
                handler.obtainMessage(102).sendToTarget();
            }
        }).start();
    }

    private void checkDateChanged() {
        String[] thumbColumns = {
                StringHelper.decode(""), StringHelper.decode("")
        };
        String[] mediaColumns = {
                StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode("")
        };
        ContentResolver cr = getContentResolver();
        // When the query returns null, no items are added but message 102 is still sent, so the
        // empty view is shown.
        Cursor mediaCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null,
                null, StringHelper.decode(""));
        if (mediaCursor != null) {

            if (mediaCursor.moveToFirst()) {
                do {
                    VideoItem item = new VideoItem();
                    item.setPath(mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(StringHelper.decode(""))));
                    item.setId(mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(StringHelper.decode(""))));
                    item.setDuration(mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    // This id becomes the single selection argument of the thumbnail query below,
                    // linking each video row to its thumbnail rows.
                    int id = mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(StringHelper.decode("")));

                    // 利用id作为第三方值，得到缩略图对象
                    Cursor thumbCursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                            StringHelper.decode(""), new String[]{
                                    "" + id
                            }, null);
                    // If no thumbnail row matches, thumbnailPath stays null for this item.
                    if (thumbCursor.moveToFirst()) {
                        item.setThumbnailPath(thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(StringHelper.decode(""))));
                    }
                    // Each per-video cursor is closed inside the loop, so only one thumbnail
                    // cursor is open at a time.
                    closeCursor(thumbCursor);
                    videoItems.add(item);
                } while (mediaCursor.moveToNext());
            }
            closeCursor(mediaCursor);
        }
    }

    /**
     * Accepts null or already closed cursors, so callers need no checks of their own.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }


    /**
     * A holder filled field by field from one media row in checkDateChanged; only thumbnailPath
     * may be left unset.
     */
    public class VideoItem {

        private int id;
        // 视频路径
        private String path;
        // 缩略图路径
        private String thumbnailPath;

        public String getPath() {
            return this.path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getThumbnailPath() {
            return this.thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        // 时长(毫秒)
        private long duration;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }


    }

}
