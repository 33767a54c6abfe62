/*
 * Shows the publish jobs held in PublishQueue.pending and their upload status. It refreshes when a
 * matching broadcast arrives while the screen is resumed. The list field is the queue's own list
 * object, not a copy, so removing a row here removes the job from the queue, and changes made
 * elsewhere show up on the next refreshList. Tapping a row with status 2 opens a dialog. One
 * choice opens PublishDynamicActivity with the row's position, and the other deletes the entry.
 * Rows are drawn as text-only (type 0), image (type 1) or video (type 2).
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;
import cn.pelderix.meetoftuhao.utils.ThumbnailLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态发布状态
 */
public class DynamicUploadStateActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private TextView emptyView;
    private ListView listView;
    private List<PublishStateBean> states;
    private UploadStateAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_dynamic_upload_state_list);

        TitleBar titleBar = new TitleBar(getSelf(), findViewById(R.id.yh_top));
        titleBar.setup(Integer.valueOf(R.drawable.x_yh_top_back),StringHelper.decode(""));
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // checkDateChanged only binds the views and the list. No adapter exists until refreshList
        // first runs in onResume.
        checkDateChanged();
    }

    private void checkDateChanged() {
        states = PublishQueue.pending;
        emptyView = (TextView) findViewById(R.id.nullTx);
        listView = (ListView) findViewById(R.id.dynamic_upload_state_listview);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Status 0 does nothing, and only status 2 gets the dialog; any other status is ignored on
        // tap.
        if(states.get(position).getStatus() == 0){

        }else
         if(states.get(position).getStatus() == 2){
            ListDialog dialog = new ListDialog(DynamicUploadStateActivity.this,R.style.Dialog);
                dialog.setCustom1Text(StringHelper.decode(""));
                dialog.setCustom1Color(StringHelper.decode(""));
                dialog.setCustom2Text(StringHelper.decode(""));
                dialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
                    @Override
                    public void onClick2() {
                        // The position passed along is the row's index in the shared pending list
                        // at the moment of the tap.
                        Intent intent = new Intent(DynamicUploadStateActivity.this, PublishDynamicActivity.class);
                        intent.putExtra(StringHelper.decode(""), StringHelper.decode(""));
                        intent.putExtra(StringHelper.decode(""),position);
                        startActivity(intent);
                    }
                });
                dialog.setOnCustom2ClickListener(new ListDialog.OnCustom2ClickListener() {
                    @Override
                    public void onClick3() {
                        // This removes the entry from PublishQueue.pending itself, and refreshList
                        // then updates both the empty view and the rows.
                        states.remove(position);
                        refreshList();
                    }
                });
                dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so it only listens while
        // the screen is in front. Calling refreshList on resume picks up any changes made while
        // the screen was paused.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringHelper.decode(""));
        registerReceiver(uploadReceiver, intentFilter);
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(uploadReceiver);
    }


    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the single action added to the filter should arrive here, but the action is
            // checked again before redrawing.
            if (intent.getAction().equals(StringHelper.decode(""))) {
                // 更新发布状态列表
                refreshList();

            }
        }
    };

    private void refreshList() {

        // The empty hint is toggled on every refresh, since entries can be removed either here or
        // in the queue.
        if (states.isEmpty()) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);

        // The first call creates the adapter over the same list object. Later calls only notify
        // it, which is enough because the adapter reads that same list.
        if (adapter == null) {
            adapter = new UploadStateAdapter(DynamicUploadStateActivity.this, states);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class UploadStateAdapter extends BaseAdapter {

        private Context context;
        private List<PublishStateBean> items;

        public UploadStateAdapter(Context context, List<PublishStateBean> items) {
            this.context = context;
            // A null list becomes a new empty list, so getCount returns 0; any other list is kept
            // as given, not copied.
            this.items = items == null ? new ArrayList<PublishStateBean>() : items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, since entries have no id of their own.
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;
            // Child views are looked up once per inflated row and stored in the tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_upload_state_item, null);
                holder = new ViewHolder();
                holder.pvLayout = (LinearLayout) convertView.findViewById(R.id.upload_state_item_pv_ly);
                holder.pvImage = (SimpleDraweeView) convertView.findViewById(R.id.upload_state_item_pv_img);
                holder.pvPlayIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_pv_play);
                holder.pvNumText = (TextView) convertView.findViewById(R.id.upload_state_item_pv_num_tx);
                holder.pvStateIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_pv_icon);
                holder.pvStateText = (TextView) convertView.findViewById(R.id.upload_state_item_pv_state_tx);

                holder.textLayout = (RelativeLayout) convertView.findViewById(R.id.upload_state_item_text_rl);
                holder.textView = (TextView) convertView.findViewById(R.id.upload_state_item_text_tx);
                holder.textIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_text_icon);
                holder.textStateText = (TextView) convertView.findViewById(R.id.upload_state_item_text_state_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PublishStateBean bean = items.get(pos);
            // Every branch sets the visibility of both layouts because a recycled row may last
            // have shown the other kind of entry.
            if (bean.getType() == 0) {
                holder.pvLayout.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.textView.setText(StringHelper.decode("") + bean.getContent());
                if (bean.getStatus() == 2) {
                    holder.textIcon.setVisibility(View.VISIBLE);
                    holder.textStateText.setText(StringHelper.decode(""));
                } else {
                    holder.textIcon.setVisibility(View.GONE);
                    holder.textStateText.setText(StringHelper.decode(""));
                }
            } else {
                holder.textLayout.setVisibility(View.GONE);
                holder.pvLayout.setVisibility(View.VISIBLE);
                if (bean.getType() == 1) {
                    holder.pvPlayIcon.setVisibility(View.GONE);
                    holder.pvNumText.setVisibility(View.VISIBLE);

                    if (bean.getImages() != null && !bean.getImages().isEmpty()) {
                        // The first image's path, with a prefix, is used as the thumbnail URI, and
                        // the counter shows the total; for example, three images display "3".
                        holder.pvImage.setImageURI(Uri.parse(StringHelper.decode("") +
                                ((PublishImgFileBean) bean.getImages().get(0)).getPath()));
                        holder.pvNumText.setText("" + bean.getImages().size());
                    }
                } else if (bean.getType() == 2) {
                    holder.pvPlayIcon.setVisibility(View.VISIBLE);
                    holder.pvNumText.setVisibility(View.GONE);
                    // The video path is passed as both constructor arguments, and the thumbnail is
                    // loaded straight into the row's image view.
                    ThumbnailLoader loader = new ThumbnailLoader(bean.getVideoPath(), bean.getVideoPath());
                    loader.load(holder.pvImage, -1);
                }
                // Status 2 shows the state icon together with its own text; every other status
                // hides the icon and shows the other text.
                if (bean.getStatus() == 2) {
                    holder.pvStateIcon.setVisibility(View.VISIBLE);
                    holder.pvStateText.setText(StringHelper.decode(""));
                } else {
                    holder.pvStateIcon.setVisibility(View.GONE);
                    holder.pvStateText.setText(StringHelper.decode(""));
                }
            }
            return convertView;
        }

        /**
         * Holds the views for text-only rows and for image or video rows; getView shows one group
         * and hides the other.
         */
        class ViewHolder {

            //纯文字
            private RelativeLayout textLayout;
            private TextView textView;

            private ImageView textIcon;
            private TextView textStateText;

            //图片或视频
            private LinearLayout pvLayout;
            private SimpleDraweeView pvImage;
            private ImageView pvPlayIcon;
            private TextView pvNumText;

            private ImageView pvStateIcon;
            private TextView pvStateText;

        }
    }
}
