/*
 * Feeds an ExpandableListView with favourites grouped under a date-like group name, where each
 * group holds a list of FavouriteEntity children. Group rows show the group name, reformatted by
 * DateFormatUtil, in italic sans-serif. Child rows show the title, block name, cover image and
 * read count, plus an option image taken from tagList by matching dayorder. After
 * setStatusType(status_edit), each child shows a selection overlay; tapping it toggles the
 * entity's isSelected flag and refreshes the list. The delete icon hands its entity to the
 * FavoriteListener. Both data lists are kept by reference, so the caller refreshes the adapter
 * after changing them.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.selmevia.fm820.Entity.ArticleTag;
import com.selmevia.fm820.Entity.FavouriteEntity;
import com.selmevia.fm820.Entity.FavouriteGroupEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.ArticleBlockColor;
import com.selmevia.fm820.utils.DateFormatUtil;
import com.selmevia.fm820.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavoriteAdapter extends BaseExpandableListAdapter {
    /**
     * 待编辑状态
     */
    public static final int status_edit = 0;
    /**
     * 待编辑状态之前的状态
     */
    public static final int status_no_edit = 1;
    private Context mContext;
    private LayoutInflater inflater = null;
    /**
     * 收藏组
     */
    private List<FavouriteGroupEntity> groupList;
    /**
     * Searched by configOption: the first tag whose configid equals an entity's dayorder supplies
     * that row's option image.
     */
    private List<ArticleTag> tagList;

    /**
     * 侧滑删除对象
     */
    private FavoriteListener cancelFavoriteListener = null;

    /**
     * 当前的状态类型，默认不为编辑状态
     */
    private int statusType = status_no_edit;

    /**
     * Both lists are stored as given rather than copied, and the inflater is fetched once here and
     * reused for every group and child row.
     */
    public FavoriteAdapter(Context context, List<FavouriteGroupEntity> group_list, List<ArticleTag> tagList) {
        this.mContext = context;
        this.groupList = group_list;
        this.tagList = tagList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置当前列表的状态类型
     *
     * @param type 需要设置的类型
     */
    public void setStatusType(int type) {
        // Only stores the value: rows already on screen keep their old overlay state until the
        // list is rebound, for example by notifyDataSetChanged.
        this.statusType = type;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having no children, so expanding it shows
        // nothing.
        return groupList.get(groupPosition).getChildEntities() == null ? 0 : groupList
                .get(groupPosition).getChildEntities().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public FavouriteEntity getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getChildEntities()
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        // Group ids are simply the group positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group and child positions through the base class's combined-id scheme, so ids
        // follow positions rather than entity identity.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return super.getCombinedChildId(groupId, childId);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = new GroupViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.favourite_group_item, null);
        }
        // The group row stores no holder in its tag, so the TextView is found again and restyled
        // on every bind, including for recycled views.
        holder.groupName = (TextView) convertView.findViewById(R.id.tv_collect_date);
        StringUtils.setTextFont(holder.groupName, Typeface.SANS_SERIF, Typeface.ITALIC);
        // The raw group name is passed to DateFormatUtil.strToEnglishDate with true, and the
        // returned text is what the row shows.
        holder.groupName.setText(DateFormatUtil.strToEnglishDate(groupList.get(groupPosition).getGroupName(), true));
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final FavouriteEntity entity = getChild(groupPosition, childPosition);
        Log.d("id", groupPosition + "," + childPosition);
        ChildViewHolder viewHolder;
        // A recycled child view carries the ChildViewHolder that was put in its tag when the row
        // was first inflated below.
        if (convertView != null) {
            viewHolder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.favourite_child_item, null);
            viewHolder = new ChildViewHolder();
            viewHolder.ivArticleBand = (ImageView) convertView.findViewById(R.id.iv_article_band);
            viewHolder.ivOption = (ImageView) convertView.findViewById(R.id.iv_option);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvBlockName = (TextView) convertView.findViewById(R.id.tv_block_name);
            viewHolder.tvReadCount = (TextView) convertView.findViewById(R.id.tv_read_count);
            viewHolder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.sdl_layout);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.ivDelecteSelect = (ImageView) convertView.findViewById(R.id.iv_delete_selected);
            convertView.setTag(viewHolder);

        }
        // Runs on every bind because rows are recycled: the overlay must be shown or hidden each
        // time, or a row reused from edit mode would keep it. Selected children get the
        // translucent red colour and the others get translucent white.
        if (statusType == status_edit) {
            viewHolder.ivDelecteSelect.setVisibility(View.VISIBLE);
            if (groupList.get(groupPosition).getChildEntities().get(childPosition).isSelected) {
                viewHolder.ivDelecteSelect.setBackgroundResource(R.color.alpha_30_red_c90000);
            } else {
                viewHolder.ivDelecteSelect.setBackgroundResource(R.color.alpha_40_white);
            }
        } else {
            viewHolder.ivDelecteSelect.setVisibility(View.GONE);
        }
        // A null child skips both listeners and data, leaving the recycled view's previous content
        // in place.
        if (entity != null) {
            setListener(viewHolder, entity, groupPosition, childPosition, convertView, parent);
            setData(viewHolder, entity);
        }
        return convertView;
    }

    /**
     * Overwrites every data field of the child row on each bind, so a recycled row never keeps a
     * previous entity's text or images.
     */
    private void setData(ChildViewHolder viewHolder, FavouriteEntity entity) {

        viewHolder.tvBlockName.setText(entity.block_name);
        viewHolder.tvTitle.setText(entity.title);
        ImageLoader.getInstance().displayImage(entity.posturl, viewHolder.ivArticleBand,
                ImageLoaderOptions.option(R.drawable.favourite_band_default));
        setReadCount(viewHolder.tvReadCount, entity.readcount);
        // Styles the block name from dayorder, the same key configOption matches against tagList.
        ArticleBlockColor.configColor(viewHolder.tvBlockName, entity.dayorder);
        configOption(viewHolder, entity);
    }

    private void setListener(ChildViewHolder viewHolder, final FavouriteEntity entity, final int groupPosition, final int childPosition,
                             final View convertView, final ViewGroup parent) {
        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter itself never removes the entity from groupList; the listener's owner
                // must update the data and refresh. With no listener set, the tap does nothing.
                if (cancelFavoriteListener != null) {
                    cancelFavoriteListener.deleteFavorite(entity);
                }
            }
        });
        viewHolder.ivDelecteSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips isSelected on the entity stored in groupList at the captured positions.
                // notifyDataSetChanged then rebinds the rows so getChildView repaints the overlay
                // colour.
                if (groupList.get(groupPosition).getChildEntities().get(childPosition).isSelected) {
                    groupList.get(groupPosition).getChildEntities().get(childPosition).isSelected = false;
                } else {
                    groupList.get(groupPosition).getChildEntities().get(childPosition).isSelected = true;
                }
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    private void configOption(ChildViewHolder viewHolder, FavouriteEntity entity) {
        // Clears ivOption first so that a recycled row whose earlier entity matched a tag does not
        // keep that image when this entity has no match.
        ImageLoader.getInstance().displayImage(null, viewHolder.ivOption, ImageLoaderOptions.option(0));
        for (ArticleTag tag : tagList) {
            // The first tag whose configid equals dayorder supplies the option image; when no tag
            // matches, ivOption stays empty.
            if (entity.dayorder == tag.configid) {
                ImageLoader.getInstance().displayImage(tag.option,
                        viewHolder.ivOption, ImageLoaderOptions.option(R.drawable.img_default_article));
                break;
            }
        }

    }

    private void setReadCount(TextView tvReadCount, long readCount) {
        // Counts of 10000 and above are shown in units of 万 with one truncated decimal. For
        // 123456, 123456/10000 = 12 and (123456 % 10000)/1000 = 3456/1000 = 3, giving "阅读 12.3万".
        // 19999 gives "1.9万" because there is no rounding, and 9999 stays "阅读 9999".
        if (readCount >= 10000) {
            tvReadCount.setText("阅读 " + readCount / 10000 + "." + (readCount % 10000) / 1000 + "万");
        } else {
            tvReadCount.setText("阅读 " + readCount);
        }
    }

    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        Log.d("msg", msg);
    }

    private OnSwipeChildClickListener mOnSwipeChildClickListener;

    public void setOnSwipeChildClickListener(OnSwipeChildClickListener onSwipeChildClickListener) {
        this.mOnSwipeChildClickListener = onSwipeChildClickListener;
    }

    /**
     * The listener set here receives the entity when a row's delete icon is tapped; until one is
     * set, delete taps are ignored.
     */
    public void setFavoriteListener(FavoriteListener listener) {
        this.cancelFavoriteListener = listener;
    }

    /**
     * Same parameter list as ExpandableListView.OnChildClickListener.onChildClick.
     */
    public interface OnSwipeChildClickListener {
        boolean onChildClick(ExpandableListView p_lv_favourite, View child_view, int group_position, int child_position, long id);
    }

    /**
     * Callback for deleting one favourite, called from the delete icon with the row's entity.
     */
    public interface FavoriteListener {
        void deleteFavorite(FavouriteEntity entity);
    }

    static class GroupViewHolder {
        TextView groupName;
    }

    /**
     * Caches a child row's views in the row's tag so a recycled row can be rebound without calling
     * findViewById again.
     */
    static class ChildViewHolder {

        public TextView tvBlockName;
        public ImageView ivArticleBand;
        public TextView tvTitle;
        public ImageView ivOption;
        public TextView tvReadCount;
        public SwipeLayout swipeLayout;
        public ImageView ivDelete;
        public ImageView ivDelecteSelect;
    }
}
