/*
 * Inflates profile_header_view once and keeps its buttons, video grid, video container and empty
 * marks in public fields. The page that owns it fills and wires these views, since this class adds
 * no listeners or logic of its own.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import cn.pelderix.meetoftuhao.R;

/**
 * Header of the videos-and-photos page: the videos grid with its "add video" button and empty mark, then the
 * "add photo" button and the photos' empty mark.
 */
public class ProfileHeaderView {

	public View rootView;
	public Button addVideoButton;
	public Button addPhotoButton;
	/** Holds the videos grid; its height follows the number of videos. */
	public View videoContainer;
	public GridView videoGridView;
	public View videoEmptyView;
	public View picEmptyView;

	public ProfileHeaderView(Context context) {
		// With a null parent, the root's own layout parameters are dropped, so whatever adds
		// rootView must supply them.
		rootView = LayoutInflater.from(context).inflate(R.layout.profile_header_view, null);
		addVideoButton = (Button) rootView.findViewById(R.id.user_videoandphoto_addvideo_btn);
		addPhotoButton = (Button) rootView.findViewById(R.id.user_videoandphoto_addphoto_btn);
		videoContainer = rootView.findViewById(R.id.profile_header_view_video_container);
		videoGridView = (GridView) rootView.findViewById(R.id.profile_header_view_video_gv);
		videoEmptyView = rootView.findViewById(R.id.profile_header_view_video_empty_img);
		picEmptyView = rootView.findViewById(R.id.profile_header_view_pic_empty_img);
	}
}
