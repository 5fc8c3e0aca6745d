/*
 * Shows a list of city names, one row per string, each with an optional right-hand arrow, and
 * reports taps on a name to a listener along with the row's position. Unlike the other adapters it
 * keeps its own list and context: getItemCount and binding read cityNames, and rows are inflated
 * with inflaterContext through createCityHolder. The constructor argument fixes the arrow's
 * visibility for the whole list.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;

import java.util.List;

public class ChooseCityAdapter extends ListBaseAdapter<ChooseCityAdapter.CityViewHolder> {
    /**
     * Callback for a tap on a city name; view is the tapped TextView and position is the row index
     * at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    private List<String> cityNames;
    private Context inflaterContext;
    /**
     * Compared with 0 at bind time. View.VISIBLE is 0, so passing it shows the arrow and any other
     * value hides it.
     */
    private int moreVisibility;
    private OnItemClickListener itemClickListener;

    /**
     * cityNames is kept by reference and must be non-null before the list asks for its count.
     */
    public ChooseCityAdapter( Context context,List<String> cityNames, int visibility) {
       this.cityNames=cityNames;
        this.inflaterContext=context;
        this.moreVisibility=visibility;

    }

    /**
     * Inflates with inflaterContext, since this constructor never sets the inherited context field.
     */
    public  CityViewHolder createCityHolder(ViewGroup parentView, int viewType) {
        View view = LayoutInflater.from(inflaterContext).inflate(R.layout.item_choose_city, parentView, false);
        return new CityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts cityNames, not the inherited items list.
        return cityNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CityViewHolder) {
            ((CityViewHolder) holder).nameText.setText(cityNames.get(position));
            // 0 时展示右边的箭头
            if(moreVisibility==0){
                ((CityViewHolder) holder).moreIcon.setVisibility(View.VISIBLE);
            }else {
                ((CityViewHolder) holder).moreIcon.setVisibility(View.GONE);
            }
            ((CityViewHolder) holder).nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before setOnItemClickListener is called does nothing. The listener
                    // sits on the name text only, and position is the index captured when this row
                    // was bound, not read again at tap time.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v,position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityHolder(parent, viewType);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
    static class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView moreIcon;
        public CityViewHolder(View itemView) {
            super(itemView);

        // Views are looked up by id directly rather than injected, so these fields carry no
        // annotations.
        nameText = (TextView) itemView.findViewById(R.id.choose_city_name);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);

        }
    }
}
