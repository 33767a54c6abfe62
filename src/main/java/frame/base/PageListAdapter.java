/*
 * Abstract list adapter that shows a PageList and merges new pages into it. refreshPage,
 * appendPage and prependPage each hand the incoming page to the held list, drop entries whose keys
 * repeat and notify the view. When a cache key was given to the constructor, they also save the
 * whole list to CacheStore. Subclasses supply item keys, the data URL and a cache key. The paging
 * parameter for the next request comes from the list's cursor or page number.
 */
package frame.base;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.base.bean.PageList;
import frame.storage.CacheStore;
import frame.storage.Logger;

import java.util.HashSet;
import java.util.Vector;

/**
 * 分页表适配器<br>
 * 1. 初始化传入pageList <br>
 * 2. 下拉刷新 调用 refreshPage <br>
 * 3. 上拉加载更多 调用appendPage <br>
 * 4. 调用removeDuplicates去掉重复 <br>
 * 5. 如果上拉加载是添加到列表头部 调用 prependPage <br>
 * 6. 实现 getItemKey 返回每条记录的key如果返回了key, 就会将相同key的记录移除. <br>
 */
public abstract class PageListAdapter<T> extends BaseAdapter {

	public PageList<T> pageList;
    protected Context context;
    /**
     * Set only by the three-argument constructor; when it is null, pages are never saved. Saving
     * uses this field, not getCacheKey.
     */
    private String cacheKey;
	
	public PageListAdapter(Context context, PageList<T> pageList) {
		this.pageList = pageList;
        this.context=context;
	}
    public PageListAdapter(Context context, PageList<T> pageList,String cacheKey) {
        this.pageList = pageList;
        this.context=context;
        this.cacheKey=cacheKey;
    }
	
	@Override
	public int getCount() {
		return pageList.size();
	}

    /**
     * 获取指定位置的元素
     * @param idx
     * @return
     */
    public T getPageItem(int idx) {
        return pageList.get(idx);
    }

	@Override
	public Object getItem(int idx) {
		return pageList.get(idx);
	}

	@Override
	public long getItemId(int idx) {
		// The position doubles as the id, so ids are not stable across refreshes or removals.
		return idx;
	}

	/**
	 * 用于刷新整页
	 * 
	 * @param pageList
	 */
	public void refreshPage(PageList<T> pageList) {
		if (this.pageList != null) {
			this.pageList.refresh(pageList);
			// removeDuplicates ignores its argument and scans the whole held list.
			removeDuplicates(pageList);// 去掉重复
			notifyDataSetChanged();
            if(cacheKey!=null){
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+cacheKey);
                CacheStore.save(cacheKey, this.pageList);
            }

		}
	}

	/**
	 * 追加一页到当前列表中.
	 *
	 * @param pageList
	 */
	public void appendPage(PageList<T> pageList) {
		if (this.pageList != null) {
			this.pageList.append(pageList);
			removeDuplicates(pageList);// 去掉重复
			notifyDataSetChanged();
            if(cacheKey!=null){
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+cacheKey);

                CacheStore.save(cacheKey, this.pageList);
            }
		}
	}

	public void prependPage(PageList<T> pageList) {
		if (this.pageList != null) {
			this.pageList.prepend(pageList);
			removeDuplicates(pageList);// 去掉重复
            if(cacheKey!=null){
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+cacheKey);
                CacheStore.save(cacheKey, this.pageList);
            }
			notifyDataSetChanged();
		}
	}

	/**
	 * 去掉重复
	 */
	public void removeDuplicates(PageList<T> list){
		if (pageList != null) {
			if (pageList.size() > 0 && getItemKey(pageList.get(0)) != null) {
				HashSet<String> set = new HashSet<String>();
				Vector<T> vec=pageList.getList();
				for (int i = vec.size() - 1; i >= 0; i--) {
					String key= getItemKey(vec.get(i));
					if(key!=null){
						if(set.contains(key)){
							vec.remove(i);
						}else{
							set.add(key);
						}
					}
				}

			}
		}
	}

	public PageList<T> getPageList() {
		return pageList;
	}

	public void setPageList(PageList<T> pageList) {
		this.pageList = pageList;
	}

	/**
	 * 下拉刷新（首页）的分页参数
	 */
	public String getRefreshParam() {
		return "0";
	}

	/**
	 * 上拉加载更多的分页参数: 上一页给出的游标, 没有游标时为下一页的页码
	 */
	public String getLoadMoreParam() {
		// A cursor from the last page takes priority; otherwise the page number is sent as text,
		// for example page 2 gives "2".
		return pageList.getCursor() != null ? pageList.getCursor() : String.valueOf(pageList.getPage());
	}
	
	
	public abstract String getCacheKey();
	public abstract String getItemKey(T objt);
	public abstract String getDataUrl();
}
