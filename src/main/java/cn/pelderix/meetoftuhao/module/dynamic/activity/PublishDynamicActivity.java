/*
 * Builds and submits a post made of text plus either several pictures or one recorded video.
 * onCreate checks the current user's binding, finds the views, attaches the picture grid adapter
 * and dialogs, and then sets up state from the launch intent: a restricted mode, preset text, or
 * an entry of PublishQueue.pending to edit. Camera, photo selector and video recorder results
 * arrive through onActivityResult, and grid events arrive through uiHandler. Both update
 * selectedPaths, contentKind and the video fields that these methods share. The publish click
 * copies that state into publishState, removes the edited draft when editing, enqueues the new
 * state on PublishQueue and finishes.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.activity.RecordVideoActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.PublishPicAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.view.AvatarPickDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ThumbnailLoader;

import frame.image.BitmapUtils;
import frame.listener.DebounceClickListener;
import frame.storage.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 发布动态
 */
public class PublishDynamicActivity extends DynamicShowStateActivity

{
	/**
	 * The same list object is handed to PublishPicAdapter, so changes made here show in the grid
	 * after notifyDataSetChanged.
	 */
	private LinkedList<String> selectedPaths = new LinkedList<String>(); // 选中的图片地址集
	/**
	 * Rebuilt on each publish click with one bean per selected path, in order. When editing, beans
	 * from the draft are reused.
	 */
	private List<PublishImgFileBean> imageBeans = new ArrayList<PublishImgFileBean>();

	/**
	 * Passed as the limit to both the adapter and the photo selector. uiHandler refuses a new pick
	 * once selectedPaths reaches it, and its toast shows this value minus one.
	 */
	private int maxPicCount = 6; // 可选照片动态总数
	/**
	 * Edge length of one grid cell in pixels, set in onCreate and used by refreshPicLayout to size
	 * the grid.
	 */
	private int picWidth; // 图片宽
	/**
	 * Sent as the post's category id: 0 while the toggle is checked, 1 while it is unchecked, and
	 * null for text-only posts.
	 */
	private Integer syncFlag = 0; // 同步动态
	/**
	 * Set to 1 when a picture is added, 2 when a video is recorded, and back to 0 when the last
	 * picture is removed. It decides which branch the publish click takes.
	 */
	private Integer contentKind = -1; // 动态类型 -1未知、0文字、1图片、2视频
	private PublishStateBean publishState = new PublishStateBean(); // 发表状态对象

	private LinearLayout backLayout;
	private TextView titleText;
	private RelativeLayout addLayout;
	private ImageView addImage;
	private ImageView videoImage;
	private ImageView playImage;
	private EditText contentEdit;
	private TextView countText;
	private ImageView publishImage;
	private RelativeLayout picLayout;
	private GridView picGrid;
	private RelativeLayout syncLayout;
	private TextView syncText;
	private ToggleButton syncToggle;
	private LinearLayout publishButton;

	private PhotoDetailDialog picDialog;
	private AvatarPickDialog choiceDialog;
	private List<String> topics = new ArrayList<String>();
	private PublishPicAdapter picAdapter;
	private String videoPath;
	private Double videoDuration;
	private String videoCover;
	/**
	 * Read from the launch intent. It selects one of three setup branches in refreshState, or none
	 * of them.
	 */
	private String publishMode;
	private String presetContent;
	private File cameraFile;
	/**
	 * Type restriction from the intent, -1 when absent. When a repost draft is edited, the draft's
	 * privacy replaces it. It is stored as the post's privacy.
	 */
	private int contentType;
	/**
	 * The queued entry being edited. It is only set when isEditing is true.
	 */
	private PublishStateBean draftState;
	private boolean isEditing = false;
	/**
	 * True only when an edited draft has a privacy greater than 0. The publish click then enforces
	 * the media requirement for it.
	 */
	private boolean isRepost = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.log(StringHelper.decode(""), StringHelper.decode(""));

		/***未绑定邀请码时进入绑定界面****/
		if(MyApplication.currentUser.getBindStatus() == 0 && TextUtils.isEmpty(MyApplication.currentUser.getInvitationCode())) {
			// Redirects only when the bind status is 0 and there is no invitation code. The return
			// skips all view setup, because the activity is already finishing.
			openActivity(BindInvitationCodeActivity.class);
			finish();
			return;
		}

		MyApplication.pendingDynamic = null;
		setContentView(R.layout.yh_dynamic_publish);

		publishMode = getIntent().getStringExtra(StringHelper.decode(""));
		contentType = getIntent().getIntExtra(StringHelper.decode(""), -1);
		// Worked example: a 1080 px wide screen where dpToPx(78) gives 234 yields (1080 - 234) / 4
		// = 211 px per cell.
		picWidth = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(78)) / 4;

		// The order matters. Views must be found before the adapter is attached to picGrid.
		// refreshState can then fill selectedPaths and call refreshPicLayout, which needs both the
		// views and picAdapter.
		checkDateChanged();
		showFailedState();
		refreshState();
		initStateViews();
	}

    /***
	 * 初始化控件
	 */
	private void checkDateChanged()
	{
		backLayout = (LinearLayout)findViewById(R.id.dynamic_publish_back_ly);
		titleText = (TextView)findViewById(R.id.yh_prompt_top_tx);
		addLayout = (RelativeLayout)findViewById(R.id.dynamic_publish_add_rl);
		addImage = (ImageView)findViewById(R.id.dynamic_publish_add_img);
		videoImage = (ImageView)findViewById(R.id.dynamic_publish_video_img);
		playImage = (ImageView)findViewById(R.id.dynamic_publish_play_img);
		contentEdit = (EditText)findViewById(R.id.dynamic_publish_content_et);
		contentEdit.addTextChangedListener(contentWatcher);
		countText = (TextView)findViewById(R.id.dynamic_publish_content_tv);
		publishImage = (ImageView)findViewById(R.id.dynamic_publish_publish_btn_iv);
		picLayout = (RelativeLayout)findViewById(R.id.dynamic_publish_pic_rl);
		picGrid = (GridView)findViewById(R.id.dynamic_publish_pic_gv);
		syncLayout = (RelativeLayout)findViewById(R.id.dynamic_publish_sync_rl);
		syncText = (TextView)findViewById(R.id.dynamic_publish_sync_tx);
		syncToggle = (ToggleButton)findViewById(R.id.dynamic_publish_sync_tbtn);
		publishButton = (LinearLayout)findViewById(R.id.dynamic_publish_publish_btn1);

		backLayout.setOnClickListener(clickListener);
		addLayout.setOnClickListener(new DebounceClickListener(clickListener,300));
		publishButton.setOnClickListener(new DebounceClickListener(clickListener,500));
		// Maps the toggle's state to syncFlag and updates the label. refreshState uses the same
		// mapping in reverse when it restores a draft.
		syncToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{

					syncFlag = 0;
					syncText.setText(StringHelper.decode(""));
				}
				else
				{
					syncFlag = 1;
					syncText.setText(StringHelper.decode(""));
				}
			}
		});
	}

	/***
	 * 显示发表失败状态
	 */
	private void showFailedState()
	{
		// The adapter shares selectedPaths and uiHandler. Grid cells report taps back as messages
		// 1177, 114 and 115.
		picAdapter = new PublishPicAdapter(this, uiHandler, selectedPaths, maxPicCount);
		picGrid.setAdapter(picAdapter);
	}

	/***
	 * 刷新状态
	 */
	private void refreshState()
	{
		playImage.setVisibility(View.GONE);
		picDialog = new PhotoDetailDialog(this, uiHandler, true);
		choiceDialog = new AvatarPickDialog(this, R.style.Dialog);
		// The chosen option is matched by its type string: the first opens the camera, the second
		// opens the photo selector, and the third starts video recording.
		choiceDialog.setListener(new AvatarPickDialog.AvatarPickListener()
		{
			@Override
			public void onHeadTypeSelected(String type)
			{
				if (TextUtils.equals(type, StringHelper.decode("")))
				{ // 相机
					openCamera();
				}
				else if (TextUtils.equals(type, StringHelper.decode("")))
				{
					openPhotoSelector();
				}
				else if (TextUtils.equals(type, StringHelper.decode("")))
				{	
					// Below API level 14, a version dialog is shown instead of the recorder. The
					// recorder's result comes back under request code 111.
					if (Build.VERSION.SDK_INT < 14)
				    {
						showVersionDialog();
				    }
					else
					{
						Intent intent = new Intent(PublishDynamicActivity.this, RecordVideoActivity.class);
						startActivityForResult(intent, 111);
					}
				}
			}
		});

		// Restricted mode hides the sync row, forces syncFlag to 1 and unchecks the toggle.
		if (publishMode != null && publishMode.equals(StringHelper.decode("")))
		{
			syncLayout.setVisibility(View.GONE);
			titleText.setText(StringHelper.decode(""));
			syncText.setText(StringHelper.decode(""));
			syncFlag = 1;
			syncToggle.setChecked(false);

			// 视频类型时点击添加直接进入录制
			if (contentType == 2)
			{
				// When the restriction is video, this listener replaces the one from
				// checkDateChanged. Tapping add then records directly instead of opening the
				// choice dialog.
				addLayout.setOnClickListener(new DebounceClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (Build.VERSION.SDK_INT < 14)
					    {
							showVersionDialog();
					    }
						else 
						{
							Intent intent = new Intent(PublishDynamicActivity.this, RecordVideoActivity.class);
							startActivityForResult(intent, 111);
						}
					}
				},300));
			}
		}
		else if (publishMode != null && publishMode.equals(StringHelper.decode("")))
		{
			// The preset text is placed with the cursor at its end.
			presetContent = getIntent().getStringExtra(StringHelper.decode(""));
			contentEdit.setTextColor(Color.parseColor(StringHelper.decode("")));
			contentEdit.setText(presetContent);
			contentEdit.setSelection(presetContent.length());
		}
		else if (publishMode != null && publishMode.equals(StringHelper.decode("")))
		{
			// The index defaults to 0. It is used only when it falls inside PublishQueue.pending,
			// and otherwise nothing is restored.
			int draftIndex = getIntent().getIntExtra(StringHelper.decode(""), 0);
			if (PublishQueue.pending != null && PublishQueue.pending.size() > draftIndex)
			{
				isEditing = true;
				draftState = PublishQueue.pending.get(draftIndex);

				if (!TextUtils.isEmpty(draftState.getContent()))
				{
					contentEdit.setTextColor(Color.parseColor(StringHelper.decode("")));
					contentEdit.setText(draftState.getContent());
					contentEdit.setSelection(draftState.getContent().length());
				}

				// The toggle is checked unless the stored category id is exactly 1. This mirrors
				// the listener, which maps checked to 0 and unchecked to 1.
				syncToggle.setChecked((draftState.getCategoryId() == null || draftState.getCategoryId().intValue() != 1));

				if (draftState.getType() == 1)
				{ // 图片
					if (draftState.getImages() != null && !draftState.getImages().isEmpty())
					{
						contentKind = 1;
						// Copies the draft's picture paths into the shared list, and then
						// refreshes the grid from that list.
						for (int i = 0; i < draftState.getImages().size(); i++)
						{
							selectedPaths.add(draftState.getImages().get(i).getPath());
						}
						refreshPicLayout();
					}
				}
				else if (draftState.getType() == 2)
				{ // 视频
					contentKind = 2;
					addImage.setVisibility(View.GONE);
					playImage.setVisibility(View.VISIBLE);
					videoPath = draftState.getVideoPath();
					videoDuration = draftState.getVideoDuration();
					videoCover = draftState.getVideoCover();
					// The thumbnail is loaded from the video file itself, with its path used as
					// both arguments.
					new ThumbnailLoader(videoPath, videoPath).load(videoImage, -1);
				}

				// A privacy value greater than 0 marks a repost. contentType is restored from it,
				// and the restricted-mode setup is applied again.
				if (draftState.getPrivacy() > 0)
				{ // 转发
					isRepost = true;
					contentType = draftState.getPrivacy();
					syncLayout.setVisibility(View.GONE);
					titleText.setText(StringHelper.decode(""));
					syncText.setText(StringHelper.decode(""));
					syncFlag = 1;
					syncToggle.setChecked(false);

					// 视频类型时点击添加直接进入录制
					if (contentType == 2)
					{
						addLayout.setOnClickListener(new DebounceClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (Build.VERSION.SDK_INT < 14)
							        showVersionDialog();
								else 
								{
									Intent intent = new Intent(PublishDynamicActivity.this, RecordVideoActivity.class);
									startActivityForResult(intent, 111);
								}
							}
						},300));
					}
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Hides the state view on each resume while a draft is being edited.
		if (isEditing)
		{
			hideStateView();
		}
	}

	/***
	 * 打开拍摄界面
	 */
	private void openCamera()
	{
		Intent camera = new Intent(StringHelper.decode(""));

        // A timestamp in the name keeps the file unique for each shot. Parent folders are created
        // first, and an existing file with the same name is replaced by an empty one.
        cameraFile = new File(MyApplication.externalDir, StringHelper.decode("") + String.valueOf(System.currentTimeMillis()) + StringHelper.decode(""));
        cameraFile.getParentFile().mkdirs();
        if (cameraFile.exists()){
            cameraFile.delete();
            try {
                cameraFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //相机
        Uri uri = Uri.fromFile(cameraFile);
        camera.putExtra(StringHelper.decode(""), uri);
        try {
            camera.putExtra(StringHelper.decode(""), true);
            // Request code 1 is handled in onActivityResult. If no activity can handle the intent,
            // the exception is only printed.
            startActivityForResult(camera, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }  
             
	}

	/***
	 * 打开图片选择器
	 */
	private void openPhotoSelector()
	{
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		intent.putExtra(StringHelper.decode(""), true);
		intent.putExtra(StringHelper.decode(""), maxPicCount); // 图片数量
		// The current selection is passed in so the selector can show it. Its result under code 3
		// replaces the list.
		intent.putExtra(StringHelper.decode(""), selectedPaths); // 已选照片
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK are ignored, so cancelling leaves the current pictures and
		// video unchanged.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				if (cameraFile != null)
				{
					contentKind = 1;
					// A camera shot is appended to the selection, while the selector's result
					// replaces it.
					selectedPaths.add(cameraFile.getPath());
					refreshPicLayout();
				}
				break;
			case 3:
				ArrayList<String> choosedPaths = data.getStringArrayListExtra(StringHelper.decode(""));
				if (choosedPaths != null && !choosedPaths.isEmpty())
				{
					contentKind = 1;
					selectedPaths.clear();
					selectedPaths.addAll(choosedPaths);
					refreshPicLayout();
				}
				break;
			case 111://录制视频完毕
				   contentKind = 2;
				   addLayout.setVisibility(View.VISIBLE);
				   addImage.setVisibility(View.GONE);
				   playImage.setVisibility(View.VISIBLE);
				   videoPath = data.getExtras().getString(StringHelper.decode(""));
				   // -1000.0 marks a missing duration and is turned into null on the next line.
				   videoDuration = data.getExtras().getDouble(StringHelper.decode(""), -1000.0);
				   videoCover = data.getExtras().getString(StringHelper.decode(""));
				   if (videoDuration == -1000.0) videoDuration = null;
				   new ThumbnailLoader(videoPath, videoPath).load(videoImage, -1);
				   break;
			}
		}
	}

	/***
	 * 删除多余的图片
	 */
	private void trimExtraPics()
	{
		// Drops paths from the end until at most 9 remain. For example, 11 paths lose two, leaving
		// 9.
		selectedPaths.removeLast();
		if (selectedPaths.size() > 9)
		{
			trimExtraPics();
		}
	}

	/***
	 * 刷新图片布局
	 */
	private void refreshPicLayout()
	{
		// 改变发布按钮样式
		if (contentEdit.getText().toString().length() == 0 && selectedPaths.size() == 1)
		{
			// The "on" image is used only when the text is empty and exactly one path is selected.
			// The same test runs in afterTextChanged.
			publishImage.setImageResource(R.drawable.issue_dynamic_btn_confirm_on);
		}
		else
		{
			publishImage.setImageResource(R.drawable.issue_dynamic_btn_confirm_off);
		}

		if (selectedPaths.size() > 0)
		{
			// A hidden add icon or a visible play icon means a video was displayed. Its play icon
			// and thumbnail are cleared before the pictures are shown.
			if (!addImage.isShown() || playImage.isShown())
			{ // 隐藏视频相关
				playImage.setVisibility(View.GONE);
				videoImage.setImageBitmap(null);
			}
			picLayout.setVisibility(View.VISIBLE);

			// 高度调整
			if (selectedPaths.size() < 4)
			{
				// The grid grows by rows: 1–3 paths take one row, 4–8 take two rows plus 12 dp,
				// and 9 or more take three rows plus 24 dp. With cells of 211 px and 12 dp = 36
				// px, 5 paths give 458 px.
				picGrid.getLayoutParams().height = picWidth;
			}
			else if (selectedPaths.size() >= 4 && selectedPaths.size() <= 8)
			{
				picGrid.getLayoutParams().height = picWidth * 2 + MyApplication.deviceInfo.dpToPx(12);
			}
			else if (selectedPaths.size() > 8)
			{
				picGrid.getLayoutParams().height = picWidth * 3 + MyApplication.deviceInfo.dpToPx(24);
				if (selectedPaths.size() > 9)
				{
					trimExtraPics();
				}
			}

			if (picAdapter == null)
			{
				picAdapter = new PublishPicAdapter(this, uiHandler, selectedPaths, maxPicCount);
				picGrid.setAdapter(picAdapter);
			}
			else
			{
				picAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			// With no pictures left, the post falls back to text. The grid is still refreshed so
			// it shows the empty state.
			contentKind = 0;
			picAdapter.notifyDataSetChanged();
		}
	}

	/***
	 * 处理句子
	 * 
	 * @param content
	 * @return
	 */
	protected String normalizeText(String content)
	{
		// remove leading and tailing whitespace
		content = content.trim();
		// Runs after trimming, so leading and trailing whitespace never reaches the replacement.
		content = content.replaceAll(StringHelper.decode(""), "\n\n");
		return content;
	}

	/***
	 * 分析话题
	 * 
	 * @param content
	 * @param separator
	 * @return
	 */
	private String extractTopics(String content, String separator)
	{
		// Takes the text between the first two separators, adds it with its separators to topics,
		// removes every copy of it, and recurses while a separator remains. For example, aSxSbSyS
		// with separator S adds SxS and then SyS and returns ab. An empty topic such as SS stops
		// the recursion.
		String topic = substringBetween(content, separator, separator);
		if ((topic != null) && !"".equals(topic))
		{
			topics.add(separator + topic + separator);
			content = content.replace(separator + topic + separator, "");
			int startIndex = content.indexOf(separator);
			if (startIndex > -1)
			{
				content = extractTopics(content, separator);
			}
		}
		return content;
	}

	/***
	 * 按规则截取字符串
	 * 
	 * @param str
	 * @param open
	 * @param close
	 * @return
	 */
	private String substringBetween(String str, String open, String close)
	{
		// Returns the text between the first open and the next close after it, or an empty string
		// when either is missing. With an empty close, everything after open is returned. For
		// example, aSxSb with S as both gives start 1, end 3 and returns x.
		int openLength = open.length();
		int start = str.indexOf(open);
		if (openLength >= 0 && start >= 0)
		{
			int end;
			if (close != null && close.length() != 0)
			{
				end = str.indexOf(close, start + openLength);
			}
			else
			{
				end = 0;
			}
			if (end >= 0)
			{
				String content = "";
				if (openLength > 0)
				{
					if (end > 0)
					{
						content = str.substring(start + openLength, end);
					}
					else
					{
						content = str.substring(start + openLength);
					}
				}
				return content;
			}
		}
		return "";
	}

	// ---------------------------------------------------------------------------------
	// - Callback
	// ---------------------------------------------------------------------------------

	/***
	 * 处理图片列表发来的事件
	 */
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Tapping the add cell shows a toast once the limit is reached. Otherwise the choice
			// dialog opens, with the video option only when no picture is chosen and the post is
			// not restricted to pictures.
			case 1177: // 选择图片或者相机拍摄
				if (selectedPaths.size() >= maxPicCount)
				{
					showToast2(new StringBuilder().append(StringHelper.decode("")).append(maxPicCount - 1).append(StringHelper.decode("")).toString());
				}else{
					if (choiceDialog != null && !choiceDialog.isShowing() )
					{
						//已选图片或限定为图片时不显示视频选项
						if (contentKind!=1 && contentType!=1) choiceDialog.showVideoOption();
						else choiceDialog.hideVideoOption();
						choiceDialog.show();
					}
				}
				break;
			case 114: // 查看大图详情
				// msg.arg1 is the tapped position. The viewer receives every selected path so it
				// can page through all of them.
				int imgPosition = msg.arg1;
				List<MultiPictureBean> gallery = new ArrayList<MultiPictureBean>();
				for (int i = 0; i < selectedPaths.size(); i++)
				{
					MultiPictureBean picBean = new MultiPictureBean();
					picBean.setUrl(selectedPaths.get(i));
					gallery.add(picBean);
				}
				picDialog.setPhotos(imgPosition, gallery);
				picDialog.show();
				break;
			case 115: // 删除图片
				int rmvPosition = msg.arg1;
				// rmvPosition is an int, so LinkedList.remove(int) removes by index and not by
				// value.
				selectedPaths.remove(rmvPosition);
				refreshPicLayout();
				break;
			}
		}
	};

	/***
	 * 监听输入框输入
	 */
	TextWatcher contentWatcher = new TextWatcher()
	{
		private CharSequence charSequence;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Updates the character count label on each change.
			countText.setText(s.length() + StringHelper.decode(""));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			charSequence = s;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// 改变发布按钮样式
			if (s.length() == 0 && selectedPaths.size() == 1)
			{
				publishImage.setImageResource(R.drawable.issue_dynamic_btn_confirm_on);
			}
			else
			{
				publishImage.setImageResource(R.drawable.issue_dynamic_btn_confirm_off);
			}

			selectionStart = contentEdit.getSelectionStart();
			selectionEnd = contentEdit.getSelectionEnd();
			// Once charSequence is longer than 140 characters, the range before the cursor is
			// deleted. The text is then set again with the cursor at its end.
			if (charSequence.length() > 140)
			{
				s.delete(selectionStart - 1, selectionEnd);
				contentEdit.setText(s);
				contentEdit.setSelection(s.length());
			}
		}
	};

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.dynamic_publish_back_ly:
				InputMethodManager imm = (InputMethodManager)getSystemService(StringHelper.decode(""));
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				finish();
				break;
			case R.id.dynamic_publish_publish_btn1: // 发布按钮
				// Trimmed and normalized text is used both for the empty check and as the stored
				// content.
				String content = normalizeText(contentEdit.getText().toString());
				if (contentKind == 2)
				{  // 视频
					publishState.setVideoPath(videoPath);
					publishState.setVideoDuration(videoDuration);
					publishState.setVideoCover(videoCover);
					// When an edited draft keeps the same video path, the draft's uploaded URLs
					// and thumbnail are carried over.
					if (isEditing && videoPath.equals(draftState.getVideoPath()))
					{
						publishState.setVideoUrl(draftState.getVideoUrl());
						publishState.setThumbPath(draftState.getThumbPath());
						publishState.setThumbUrl(draftState.getThumbUrl());
						publishState.setVoiceUrl(draftState.getVoiceUrl());
					}
				}
				else if (contentKind == 1)
				{  // 图片
					imageBeans.clear();
					for (int i = 0; i < selectedPaths.size(); i++)
					{
						// A draft bean with the same path is reused as it is. New paths get a
						// fresh bean with dimensions read by decodeBounds, and the size is left
						// unset when that returns null.
						if (isEditing)
						{
							PublishImgFileBean drafImgBean = null;
							for (PublishImgFileBean draftImgBean : draftState.getImages())
							{
								if (selectedPaths.get(i).equals(draftImgBean.getPath()))
								{
									drafImgBean = draftImgBean;
									break;
								}
							}
							if (drafImgBean != null)
							{
								imageBeans.add(drafImgBean);
								continue;
							}
						}
						PublishImgFileBean imgBean = new PublishImgFileBean();
						imgBean.setPath(selectedPaths.get(i));
						BitmapFactory.Options options = BitmapUtils.decodeBounds(selectedPaths.get(i));
						if (options != null)
						{
							imgBean.setWidth((double)options.outWidth);
							imgBean.setHeight(options.outHeight);
						}
						imageBeans.add(imgBean);
					}
					publishState.setImages(imageBeans);
				}
				else
				{
					// With no media, restricted or repost posts are rejected only for content
					// types 1 and 2. Otherwise an empty normalized text is rejected.
					if ((publishMode != null && publishMode.equals(StringHelper.decode(""))) || isRepost)
					{ // 限定类型时必须带图片或视频
						if (contentType == 1)
						{ // 图片
							showToast2(StringHelper.decode(""));
							return;
						}
						else if (contentType == 2)
						{ // 视频
							showToast2(StringHelper.decode(""));
							return;
						}
					}
					else if (content.equals(""))
					{
						showToast2(StringHelper.decode(""));
						return;
					}
					contentKind = 0;
					// A text-only post carries a null category id.
					syncFlag = null; // 不能设置同步
				}
				// Fills topics from the content, and the list is then stored on the post.
				extractTopics(content, StringHelper.decode(""));
				publishState.setTopicNames(topics);
				publishState.setType(contentKind);
				publishState.setContent(content);
				publishState.setCategoryId(syncFlag);
				publishState.setPrivacy(contentType);
				if (isEditing)
				{
					// Removes the draft before the state is queued, so the edited post is not
					// queued twice.
					PublishQueue.pending.remove(draftState); // 先移除草稿
				}
				PublishQueue.enqueue(publishState); // 删除之后重新放入
				// Hides the keyboard before finishing, as the back button does.
				InputMethodManager mgr = (InputMethodManager)getSystemService(StringHelper.decode(""));
				mgr.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				finish();
				break;
			}
		}
	};
}
