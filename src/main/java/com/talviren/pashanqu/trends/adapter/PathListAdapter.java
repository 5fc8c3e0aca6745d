/*
 * Shows a list of recorded paths (trajectories) in a RecyclerView, one item_path row each. A row
 * shows the user's avatar and name, the start and end point names, a relative creation time, the
 * length and the cumulative rise. Taps go to the OnPathItemClickListener: the avatar reports the
 * user, and either info block reports the trajectory id. The listener is set separately through
 * setOnPathItemClickListener, after construction.
 */
package com.talviren.pashanqu.trends.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.dto.TrajectoryInfoDto;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;
import com.talviren.pashanqu.util.DateUtil;

import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PathListAdapter extends ListBaseAdapter<TrajectoryInfoDto> {
    private LayoutInflater inflater;
    /**
     * Called by every row's click handlers; it is set through setOnPathItemClickListener.
     */
    private OnPathItemClickListener listener;

    public PathListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Click handlers are rebuilt on every bind, so a recycled holder reports the item now at
        // this position.
        final TrajectoryInfoDto trajectory = getItems().get(position);
        if (holder instanceof PathViewHolder) {
            // The HeadImgUrlPashanqu and NickNamePashanqu values win whenever they are non-empty;
            // otherwise the plain avatar URL and nickname are used.
            String avatar = TextUtils.isEmpty(trajectory.getUserInfoDto().getHeadImgUrlPashanqu()) ? trajectory.getUserInfoDto().getHeadImgUrl() : trajectory.getUserInfoDto().getHeadImgUrlPashanqu();
            String userName = TextUtils.isEmpty(trajectory.getUserInfoDto().getNickNamePashanqu()) ? trajectory.getUserInfoDto().getNickname() : trajectory.getUserInfoDto().getNickNamePashanqu();
            // Further down, createTime is read as epoch milliseconds. The length is treated as
            // metres and shown in km with two decimals, e.g. 1500 gives "1.50km", with
            // Locale.CHINA keeping a dot as the decimal mark. A null cumulative rise shows as 0,
            // and any other value is cut to an int.
            ImageLoader.getInstance().loadCircle(context, avatar, R.drawable.default_avatar, ((PathViewHolder) holder).avatar);
            ((PathViewHolder) holder).userName.setText(userName);
            ((PathViewHolder) holder).startEnd.setText(trajectory.getStartPointName() + "-" + trajectory.getEndPointName());
            ((PathViewHolder) holder).time.setText(DateUtil.formatRelativeDate(new Date(trajectory.getCreateTime())));
            ((PathViewHolder) holder).length.setText(String.format(Locale.CHINA, "%.2fkm", trajectory.getPathLength() / 1000.0));
            ((PathViewHolder) holder).altitude.setText(String.format(Locale.CHINA, "上升%d米", trajectory.getCumulativeRise() == null ? 0 : trajectory.getCumulativeRise().intValue()));

            ((PathViewHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUserClick(trajectory.getUserInfoDto());
                }
            });

            // One handler serves both the user-info and path-info blocks, so tapping either opens
            // the same trajectory.
            View.OnClickListener trajectoryClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTrajectoryClick(trajectory.getId());
                }
            };
            ((PathViewHolder) holder).userInfoLayout.setOnClickListener(trajectoryClickListener);
            ((PathViewHolder) holder).pathInfoLayout.setOnClickListener(trajectoryClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_path, parent, false);
        return new PathViewHolder(itemView);
    }

    /**
     * Row clicks call this listener directly, so it has to be set before rows can be tapped.
     */
    public void setOnPathItemClickListener(OnPathItemClickListener listener){
        this.listener = listener;
    }

    /**
     * onUserClick gets the row's whole UserInfoDto; onTrajectoryClick gets only the trajectory id.
     */
    public interface OnPathItemClickListener {
        void onUserClick(UserInfoDto user);

        void onTrajectoryClick(int trajectoryId);
    }

    private static class PathViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.path_avatar)
        ImageView avatar;
        @ViewInject(R.id.path_user_name)
        TextView userName;
        @ViewInject(R.id.path_time)
        TextView time;
        @ViewInject(R.id.path_start_end)
        TextView startEnd;
        @ViewInject(R.id.path_length)
        TextView length;
        @ViewInject(R.id.path_altitude)
        TextView altitude;
        @ViewInject(R.id.path_item_pathinfo)
        LinearLayout pathInfoLayout;
        @ViewInject(R.id.path_item_userinfo)
        LinearLayout userInfoLayout;

        public PathViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
