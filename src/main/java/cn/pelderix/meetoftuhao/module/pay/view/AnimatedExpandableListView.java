/*
 * Animates group expansion and collapse in an ExpandableListView by showing one container view in
 * place of an animating group's children and animating that container's height.
 * expandGroupAnimated and collapseGroupAnimated record per-group state in the adapter and then
 * expand the group or refresh the list. While a group is marked animating, the adapter reports
 * lastExpandedChild+1 children: those before lastExpandedChild get zero height, and the one at
 * lastExpandedChild is a GroupContainerView that draws the measured real children while
 * ExpandAnimation changes its height. When the animation ends, the adapter clears the flag, really
 * collapses the group if it was collapsing, and refreshes so the real child views come back. Both
 * animated methods rely on setAdapter having received an AnimatedExpandableListAdapter.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.pelderix.meetoftuhao.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 完美的动画过渡ExpandableListView The ExpandableListView that animates.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    
    private static final String TAG = AnimatedExpandableListAdapter.class.getSimpleName();
    
    /**
     * Set by setAdapter; until then both animated methods would dereference null.
     */
    private AnimatedExpandableListAdapter animatedAdapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // super.setAdapter has already run when this check fails, so the rejected adapter stays
        // installed. A null adapter fails instanceof, and the toString call then throws
        // NullPointerException.
        if (!(adapter instanceof AnimatedExpandableListAdapter)) {
            throw new ClassCastException(adapter.toString() + StringHelper.decode(""));
        }
        animatedAdapter = (AnimatedExpandableListAdapter) adapter;
        // Back-reference that the adapter uses to read the animation duration.
        animatedAdapter.setListView(this);
    }

    /**
     * 显示动画展开子list
     *
     * @param groupPos 需要展开的组
     */
    @SuppressLint("NewApi")
    public boolean expandGroupAnimated(final int groupPos) {

        boolean resultvaled = false;

        // 最后一组直接使用系统自带的展开动画
        if (groupPos == animatedAdapter.getGroupCount() - 1) {
            // On API 14 and above the last group uses the platform's animated expandGroup. Below
            // that it falls through to the custom path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                resultvaled = expandGroup(groupPos, true);
                return resultvaled;
            }
        }

        // 如果该组的视图已在列表底部或之下，只展开而不做动画
        long packedGroupPos = getPackedPositionForGroup(groupPos);
        int flatPos = getFlatListPosition(packedGroupPos);
        int first = getFirstVisiblePosition();
        // With no flat position found, the group is still marked expanding from child 0 and
        // expanded.
        if (flatPos == -1) {
            animatedAdapter.markExpanding(groupPos, 0);
            resultvaled = expandGroup(groupPos);
            return resultvaled;
        }
        int shiftedGroupPosition = flatPos - first;
        // Only a group row currently on screen is checked. If its bottom is at or below the list's
        // bottom, it expands without animation and its stored collapse height is reset to -1, so a
        // later collapse measures again.
        if (shiftedGroupPosition >= 0 && shiftedGroupPosition < getChildCount()) {
            View v = getChildAt(shiftedGroupPosition);
            if (v.getBottom() >= getBottom()) {
                animatedAdapter.resetCollapsedHeight(groupPos);
                resultvaled = expandGroup(groupPos);
                return resultvaled;
            }
        }

        // 标记为正在展开，然后调用expandGroup
        animatedAdapter.markExpanding(groupPos, 0);
        resultvaled = expandGroup(groupPos);
        return resultvaled;
    }

    /**
     * A group row at or below the list's bottom, or one scrolled off screen, collapses at once.
     * Otherwise the group is only marked collapsing and the list refreshed; the real collapseGroup
     * call waits for the animation's end callback. The return value is therefore isGroupExpanded,
     * which stays true until then for a group that was expanded.
     */
    public boolean collapseGroupAnimated(final int groupPosition) {
        long packedGroupPos = getPackedPositionForGroup(groupPosition);
        int flatPos = getFlatListPosition(packedGroupPos);
        int first = getFirstVisiblePosition();
        if (flatPos != -1) {
            int shiftedGroupPosition = flatPos - first;
            if (shiftedGroupPosition >= 0 && shiftedGroupPosition < getChildCount()) {
                View v = getChildAt(shiftedGroupPosition);
                if (v.getBottom() >= getBottom()) {
                    // 组位于列表底部，没有动画

                    return collapseGroup(groupPosition);
                }
            } else {
                // 组不在屏幕上，没有动画
                return collapseGroup(groupPosition);
            }
        }

        // Turns the first visible flat row into a group/child pair. If that row is a child of this
        // group, the collapse starts there. For example, if child 3 is first visible, children 0
        // to 2 get zero height and measuring starts at child 3.
        long pos = getExpandableListPosition(first);
        int firstChildPos = getPackedPositionChild(pos);
        int firstGroupPos = getPackedPositionGroup(pos);

        // 如果第一个可见项是该组的子项，从该子项开始折叠
        int lastChild = 0;
        if (firstChildPos != -1 && firstGroupPos == groupPosition) {
            lastChild = firstChildPos;
        } else {
            lastChild = 0;
        }

        animatedAdapter.markCollapsing(groupPosition, lastChild);
        animatedAdapter.notifyDataSetChanged();
        return isGroupExpanded(groupPosition);
    }
    
    /**
     * Milliseconds, as taken by Animation.setDuration, for both the expand and the collapse
     * animation.
     */
    private int getAnimationDuration() {
        return 300;
    }

    /**
     * 展开的缩放动画
     */
    private static class ExpandAnimation extends Animation {
        private View targetView;

        private int startHeight = 0;

        private int deltaHeight;

        private GroupState groupState;

        /**
         * Applies the start height at construction so the first frame begins there. Each frame
         * sets height = start + (int)(delta × time) and copies it into groupState.collapsedHeight,
         * so a collapse started during an expand continues from the current height. Example: start
         * 0, end 400, time 0.25 gives 100.
         */
        private ExpandAnimation(View target, int startHeight, int endHeight, GroupState groupState) {
            this.startHeight = startHeight;
            deltaHeight = endHeight - startHeight;
            targetView = target;
            this.groupState = groupState;
            targetView.getLayoutParams().height = startHeight;
            targetView.requestLayout();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                int newHeight = startHeight + (int) (deltaHeight * interpolatedTime);
                targetView.getLayoutParams().height = newHeight;
                groupState.collapsedHeight = newHeight;
                targetView.requestLayout();
            } else {
                // The last frame sets the exact end height, with no loss from the int cast.
                int newHeight = startHeight + deltaHeight;
                targetView.getLayoutParams().height = newHeight;
                groupState.collapsedHeight = newHeight;
                targetView.requestLayout();
            }
        }

    }

    /**
     * 用于渲染扩展项组的视图
     */
    private static class GroupContainerView extends View {
        /**
         * Real child views drawn by hand. They are never added as Android children; they are only
         * laid out and drawn by this view.
         */
        private List<View> childViews = new ArrayList<View>();
        private Drawable divider;
        private int dividerWidth;
        private int dividerHeight;

        public GroupContainerView(Context context) {
            super(context);
        }

        /**
         * A null divider is ignored and keeps any divider set earlier.
         */
        public void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
            if (divider != null) {
                this.divider = divider;
                this.dividerWidth = dividerWidth;
                this.dividerHeight = dividerHeight;
                divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }
        }

        public void addChildView(View v) {
            // Positions the child at top 0, using the container's current width and the child's
            // measured height.
            v.layout(0, 0, getWidth(), v.getMeasuredHeight());
            childViews.add(v);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        	// Every child is laid out at the same top-left point (l, t). dispatchDraw moves the
        	// canvas down between children to stack them.
        	super.onLayout(changed, l, t, r, b);
			int childCount = childViews.size();
			for (int index = 0; index < childCount; index++) {
				final View child = childViews.get(index);
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();

				child.layout(l, t, l + width, t + height);
			 }
        }

        public void clearChildViews() {
            childViews.clear();
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
        	// Each child is drawn clipped to its measured height. The divider, if set, is drawn at
        	// the same origin, and then the canvas moves down by the divider height and the child
        	// height.
        	canvas.save();
            if (divider != null) {
                divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }  
            int childCount = childViews.size();
        	for(int i=0;i<childCount;i++){
        		View child = childViews.get(i);
        		canvas.save();  
                canvas.clipRect(0, 0, getWidth(), child.getMeasuredHeight());  
                child.draw(canvas);  
                canvas.restore(); 
                if (divider != null) {
                    divider.draw(canvas);
                    canvas.translate(0, dividerHeight);
                }
                canvas.translate(0, child.getMeasuredHeight());  
            }
            canvas.restore();
            
        }
    }

    /**
     * 保持状态的子列表.
     */
    private static class GroupState {
        /**
         * animating makes the adapter serve the container, expanding gives the direction,
         * lastExpandedChild is the first child placed in the container, and collapsedHeight is the
         * container's current height, with -1 meaning not set.
         */
        boolean animating = false;
        boolean expanding = false;
        int lastExpandedChild;
        int collapsedHeight = -1;
    }

    /**
     * 支持展开/折叠动画的适配器基类
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private AnimatedExpandableListView listView;

        /**
         * Keyed by group position. Entries are created on demand and never removed in this class.
         */
        private SparseArray<GroupState> groupStates = new SparseArray<GroupState>();
        
        private void setListView(AnimatedExpandableListView listView) {
            this.listView = listView;
        }

        /**
         * 清除折叠高度
         */
        public void resetCollapsedHeight(int groupPos) {
            // Sets -1 so the next collapse starts from a fresh measurement.
            getGroupState(groupPos).collapsedHeight = -1;
        }
        
        /**
         * 获取子项类型的偏移量
         * 
         * @param groupPosition
         * @param childPosition
         * @return 
         */
        public int getChildTypeOffset(int groupPosition, int childPosition) {
            // Subclasses return a type from 0 to getExtraChildTypeCount()-1. getChildType adds 1
            // because type 0 belongs to the container.
            return 0;
        }

        /**
         * 获取孩子额外类型数
         * 
         */
        public int getExtraChildTypeCount() {
            return 1;
        }

        
        /**
         * 取完整子类型计数
         * 
         */
        @Override
        public final int getChildTypeCount() {
            // The extra type is for the container, which keeps recycled container views apart from
            // real child views.
            return getExtraChildTypeCount() + 1;
        }
        
        /**
         * 获取组的状态，不存在时创建
         * @param groupPosition 
         * 
         */
        private GroupState getGroupState(int groupPosition) {
            GroupState groupState = groupStates.get(groupPosition);
            if (groupState == null) {
                groupState = new GroupState();
                groupStates.put(groupPosition, groupState);
            }
            return groupState;
        }

        private void markExpanding(int groupPosition, int firstChildPosition) {
            // Marking the group animating makes the list see the shortened child count and the
            // container. firstChildPosition becomes lastExpandedChild.
            GroupState state = getGroupState(groupPosition);
            state.animating = true;
            state.lastExpandedChild = firstChildPosition;
            state.expanding = true;

        }

        private void markCollapsing(int groupPosition, int firstVisibleChildPosition) {
            GroupState state = getGroupState(groupPosition);
            state.animating = true;
            state.lastExpandedChild = firstVisibleChildPosition;
            state.expanding = false;
        }

        private void clearAnimating(int groupPosition) {
            getGroupState(groupPosition).animating = false;
        }

        /**
         * Subclasses build child views here instead of in getChildView. During animation it is
         * also called with a null convertView to measure children.
         */
        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent);

        /**
         * The real count. getChildrenCount reports fewer children while the group animates.
         */
        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * 该方法为final，子类请重写getChildTypeOffset()
         * 
         * @see android.widget.ExpandableListAdapter#getChildType(int, int)
         */
        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return (getGroupState(groupPosition).animating) ? 0 : getChildTypeOffset(groupPosition, childPosition) + 1;
        }

        protected ViewGroup.LayoutParams createChildLayoutParams() {
            // Third argument is the view type, 0.
            return new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
        }

        /**
         * 该方法为final，子类请实现getRealChildView()
         */
        @Override
        public final View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                final ViewGroup parent) {
            GroupState groupState = getGroupState(groupPosition);
            if (groupState.animating) {
                // 动画期间用容器视图代替真实的子视图
                if (!(convertView instanceof GroupContainerView)) {
                    convertView = new GroupContainerView(parent.getContext());
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                }
                // Children before the start position take no height.
                if (childPosition < groupState.lastExpandedChild) {
                    // 动画起点之前的子项高度设为0
                    convertView.getLayoutParams().height = 0;
                } else {
                    // Children from lastExpandedChild onward are measured and added until their
                    // summed height reaches the list height, and the rest is estimated from the
                    // average. Example: list height 1000, start 0, 10 children of 300 each. After
                    // child 3, h is 1200, so h += 1200/4 × 6, which makes 3000.
                    final ExpandableListView expandableListView = (ExpandableListView) parent;
                    GroupContainerView containerView = (GroupContainerView) convertView;
                    containerView.clearChildViews();

                    containerView.setDivider(expandableListView.getDivider(), parent.getMeasuredWidth(), expandableListView.getDividerHeight());
                    // 只测量并添加足以填满列表高度的子视图
                    final int containerWidth = parent.getWidth();
                    final int widthMeasuredSpec = MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY);
                    int heightMeasuredSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    int h = 0;
                    int containerHeight = parent.getHeight();
                    final int count = getRealChildrenCount(groupPosition);
                    for (int i = groupState.lastExpandedChild; i < count; i++) {
                        View child = getRealChildView(groupPosition, i, i == count - 1, null, parent);
                        // 确定所需的布局参数
                        LayoutParams params = (LayoutParams) child.getLayoutParams();
                        // A child without layout params gets the ones from
                        // createChildLayoutParams.
                        if (params == null) {
                            params = (LayoutParams) createChildLayoutParams();
                            child.setLayoutParams(params);
                        }

                        // 宽度使用列表的宽度，高度优先使用布局参数中的固定值
                        int h2 = params.height;
                        // A positive fixed height is measured exactly. Zero or a negative value
                        // such as WRAP_CONTENT or MATCH_PARENT is measured unconstrained.
                        child.measure(widthMeasuredSpec,
                                h2 > 0 ? MeasureSpec.makeMeasureSpec(h2, MeasureSpec.EXACTLY) : heightMeasuredSpec);

                        h += child.getMeasuredHeight();
                        if (h < containerHeight) {
                            containerView.addChildView(child);
                        } else {
                            containerView.addChildView(child);
                            // 超出列表高度后不再添加，按已测量子项的平均高度估算剩余子项的总高度
                            h += h / (i + 1) * (count - i - 1);
                            break;
                        }
                    }
                    
                    // tag记录容器当前的动画状态：0无动画，1展开中，2折叠中
                    Object tagObject = containerView.getTag();
                    // If the container is already animating in the same direction, getChildView
                    // calls during the relayouts are skipped instead of restarting it.
                    final int startOffset;
                    if (tagObject == null) {
                        startOffset = 0;
                    } else {
                        startOffset = (Integer) tagObject;
                    }
                    final GroupContainerView container = containerView;
                    final GroupState gs = groupState;
                    if (gs.expanding && (startOffset != 1)) {
                        // 展开动画：高度从0到测量出的高度
                        Animation a = new ExpandAnimation(containerView, 0, h, gs);
                        // The duration is read through listView, so setListView must have run.
                        a.setDuration(listView.getAnimationDuration());
                        a.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                // 展开完成，清除动画状态并刷新列表
                                clearAnimating(groupPosition);
                                notifyDataSetChanged();
                                container.setTag(0);
                            }
                        });
                        container.startAnimation(a);
                        container.setTag(1);
                    } else if (!gs.expanding && (startOffset != 2)) {
                        // 折叠动画：高度从当前高度到0
                        if (gs.collapsedHeight == -1) {
                            // -1 means no height is recorded, so the collapse starts from the
                            // measured total. A height left by an interrupted expand is used
                            // instead.
                            gs.collapsedHeight = h;
                        }
                        Animation a = new ExpandAnimation(containerView, gs.collapsedHeight, 0, gs);
                        a.setDuration(listView.getAnimationDuration());
                        a.setAnimationListener(new Animation.AnimationListener() {

                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                // Only now is the group really collapsed. collapsedHeight goes
                                // back to -1 and the tag back to 0, ready for the next animation.
                                clearAnimating(groupPosition);
                                expandableListView.collapseGroup(groupPosition);
                                notifyDataSetChanged();
                                gs.collapsedHeight = -1;
                                container.setTag(0);
                            }
                        });
                        container.startAnimation(a);
                        container.setTag(2);

                    }
                    convertView = containerView;
                }
            } else {
                // With no animation, the call goes straight to the subclass and passes the
                // recycled view through.
                convertView = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            return convertView;
        }

        /**
         * 将此方法设置为最终方法。使用getRealChildrenCount ()
         * 
         * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            GroupState groupState = getGroupState(groupPosition);
            // Example: with lastExpandedChild 3 the list sees 4 children. Indexes 0 to 2 have zero
            // height and index 3 is the container holding the rest.
            return groupState.animating ? groupState.lastExpandedChild + 1 : getRealChildrenCount(groupPosition);
        }

    }
}
