/*
 * Search screen for users. Tapping the hint area swaps it for an edit bar and raises the keyboard.
 * The confirm button puts a NearbyUserList fragment for the keyword into the result container.
 * Each confirm builds a fresh PageList and fragment, so earlier results are replaced rather than
 * added to. Logged-out users are sent through ActivityLauncher, and the screen finishes before any
 * view is bound.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.find.nearby.NearbyUserList;
import cn.pelderix.meetoftuhao.module.freshfeel.nearby.UserListAdapter;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

public class SearchActivity extends BaseActivity {
    private LinearLayout searchLayout, cancelLayout, confirmLayout, returnLayout;
    private EditText searchEdit;
    private LinearLayout searchBar;
    private RelativeLayout searchHint, resultLayout;
    private NearbyUserList resultFragment;
    private String keyword;
    private InputMethodManager inputManager;
    /**
     * The page size and starting index given to every NearbyUserList. This class never changes
     * either value.
     */
    private int pageSize = 2;
    private int pageIndex = 0;
    /**
     * Replaced on each confirmed search. The new list is handed to the adapter that the new
     * fragment receives.
     */
    PageList<User> userPage = new PageList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.currentUser == null) {
            ActivityLauncher.launchIfLoggedIn(getSelf(), SearchActivity.class);
            this.finish();
        } else {
            setContentView(R.layout.yh_find_search);
            checkDateChanged();
        }
    }

    /**
     * Despite its name, this only binds views and attaches the shared click listener. It must run
     * after setContentView.
     */
    private void checkDateChanged() {
        searchLayout = (LinearLayout) findViewById(R.id.find_search_search_ly);
        searchLayout.setOnClickListener(clickListener);

        confirmLayout = (LinearLayout) findViewById(R.id.find_search_searchpage_confirm_ly);
        confirmLayout.setOnClickListener(clickListener);

        searchEdit = (EditText) findViewById(R.id.find_search_searchpage_et);
        searchBar = (LinearLayout) findViewById(R.id.find_search_searchpage_ly);

        searchHint = (RelativeLayout) findViewById(R.id.find_search_rl);

        cancelLayout = (LinearLayout) findViewById(R.id.find_search_searchpage_cancel_ly);
        cancelLayout.setOnClickListener(clickListener);

        resultLayout = (RelativeLayout) findViewById(R.id.find_search_listview_rl);

        returnLayout = (LinearLayout) findViewById(R.id.find_search_return_ll);
        returnLayout.setOnClickListener(clickListener);
    }

    /**
     * Both callbacks are empty, so an empty or non-empty result changes nothing on this screen.
     */
    private NearbyUserList.Listener resultListener = new NearbyUserList.Listener() {
        @Override
        public void onEmpty() {

        }

        @Override
        public void onNotEmpty() {

        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.find_search_return_ll:
                    SearchActivity.this.finish();
                    break;
                case R.id.find_search_search_ly:
                    searchHint.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);
                    // The focus flags are set before requestFocus, because a view that is not
                    // focusable ignores the request.
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    inputManager = (InputMethodManager) getSystemService(StringHelper.decode(""));
                    // The second argument, 2, equals InputMethodManager.HIDE_NOT_ALWAYS.
                    inputManager.toggleSoftInput(0, 2);
                    break;
                case R.id.find_search_searchpage_confirm_ly:
                    // The keyword is not trimmed, so only an exactly empty string shows the tip. A
                    // keyword made of spaces is still searched.
                    keyword = searchEdit.getText().toString();
                    if (keyword.equals("")) {
                        showEmptyTip();
                    } else {
                        resultLayout.setVisibility(View.VISIBLE);

                        userPage = new PageList<User>();
                        resultFragment = new NearbyUserList(createResultAdapter(userPage), pageSize, pageIndex, keyword, resultListener);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                        // replace removes any earlier results fragment in the container before
                        // adding the new one.
                        ft.replace(R.id.find_search_listview_rl, resultFragment);
                        ft.commit();

                        // Failures while hiding the keyboard are caught and ignored, so the
                        // results still appear.
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(StringHelper.decode(""));
                            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        } catch (Exception e) {

                        }

                    }
                    break;
                // Clears only the text; the edit bar and any results stay visible.
                case R.id.find_search_searchpage_cancel_ly:
                    searchEdit.setText("");
                    break;
                default:
                    break;
            }
        }
    };


    private PageListAdapter<User> createResultAdapter(PageList<User> objectList) {
        return new UserListAdapter(getSelf(), objectList);
    }

    private void showEmptyTip() {
        Toast.makeText(SearchActivity.this, StringHelper.decode(""), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
