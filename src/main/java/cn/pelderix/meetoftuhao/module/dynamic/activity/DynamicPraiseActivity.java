/*
 * Shows the users who praised one dynamic, whose id comes from the launching intent. A
 * PraiseListFragment is placed in the list container with a PraiseUserAdapter built over the users
 * PageList, and the return area closes the screen.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.PraiseUserAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.detail.PraiseListFragment;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

public class DynamicPraiseActivity extends BaseActivity {

	long dynamicId;
	
	PageList<User> users = new PageList<User>();

	private PraiseListFragment praiseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_praise_main);
		((LinearLayout) findViewById(R.id.dynamic_praise_top_return_ll))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
		// -111 marks an intent that carries no id, and that case calls finish.
		dynamicId = getIntent().getLongExtra(StringHelper.decode(""), -111L);
		if (dynamicId == -111L) {
			finish();
		}
		praiseFragment = new PraiseListFragment(createAdapter(users), dynamicId);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.dynamic_praise_listview_rl, praiseFragment);
		fragmentTransaction.commit();
	}

	private PageListAdapter<User> createAdapter(PageList<User> userList) {
		// The users list goes into this adapter, which is then handed to the fragment along with
		// the dynamic id.
		return new PraiseUserAdapter(getActivity(), userList);
	}

}
