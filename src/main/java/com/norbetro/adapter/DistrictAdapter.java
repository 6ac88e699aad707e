/*
 * Lays out a flat list of names three to a grid row. When a name is tapped, a panel opens under
 * that row listing the cities found for that name and the adapter's locationName. getView binds
 * the three texts and attaches a RowClickListener to each filled cell; the listener queries
 * CityDatabase, fills the row's sub-grid with an AreaCityAdapter and animates the panel's height.
 * expandedHolder and expandedRow track the one open panel: a click first collapses it, and getView
 * closes it visually when its view is recycled for another row. A tap in the sub-grid reaches the
 * OnDistrictSelectListener as a City.
 */
package com.norbetro.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.city.CityDatabase;
import com.norbetro.model.City;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 每行显示三项名称，点击某项后在该行下方展开其下属城市
 */
public class DistrictAdapter extends BaseAdapter {
    private Context context;
    /**
     * Row p covers the indexes 3p, 3p+1 and 3p+2. A null list passed to the constructor leaves
     * this empty list in place, so the size checks below always have a list to read.
     */
    private List<String> rows = new ArrayList<String>();    // 每个成员代表一行中某一项的数据
    private String locationName;

    // 当前展开的行的holder
    private RowViewHolder expandedHolder;
    // 当前展开的行号
    private int expandedRow = -1;
    /**
     * Optional; while it is null, notifyCitySelected drops the chosen city.
     */
    private OnDistrictSelectListener cityClickListener;

    /**
     * The given list is stored by reference, not copied, so later edits to it show up once the
     * view is refreshed.
     */
    public DistrictAdapter(Context context, List<String> rows, String locationName) {
        this.context = context;
        this.locationName = locationName;

        if (rows != null) {
            this.rows = rows;
        }
    }

    /**
     * Only cells that have data get a listener. The flat index is position * 3 + column; for
     * example, row 2 with the middle cell gives index 7.
     */
    private void bindClickListeners(int position, final RowViewHolder holder) {
        if (holder == null) {
            return;
        }

        if (position * 3 < rows.size()) {
            int firstRow = position * 3 + 0;
            holder.leftName.setOnClickListener(new
                                                       RowClickListener(holder, position, firstRow, 0));
        }

        if (position * 3 + 1 < rows.size()) {
            int secondRow = position * 3 + 1;
            holder.middleName.setOnClickListener(new
                                                         RowClickListener(holder, position, secondRow, 1));
        }

        if (position * 3 + 2 < rows.size()) {
            int thirdRow = position * 3 + 2;
            holder.rightName.setOnClickListener(new
                                                        RowClickListener(holder, position, thirdRow, 2));
        }
    }

    /**
     * Returns all three cells to the normal text colour and item background. It runs before a new
     * highlight and when a panel closes, so that only one cell looks selected.
     */
    private void resetRowColors(RowViewHolder holder) {
        if (holder == null) {
            return;
        }

        holder.leftName.setTextColor(context.getResources().getColor(R.color.common_city_text_normal_color));
        holder.leftName.setBackgroundResource(R.drawable.city_bg_item);

        holder.middleName.setTextColor(context.getResources().getColor(R.color.common_city_text_normal_color));
        holder.middleName.setBackgroundResource(R.drawable.city_bg_item);

        holder.rightName.setTextColor(context.getResources().getColor(R.color.common_city_text_normal_color));
        holder.rightName.setBackgroundResource(R.drawable.city_bg_item);
    }

    /**
     * Clears the row first, then paints the chosen column (0 left, 1 middle, 2 right) white on the
     * selected background. Any other column value leaves the row cleared.
     */
    private void highlightSelected(RowViewHolder holder, int selected) {
        if (holder == null) {
            return;
        }

        resetRowColors(holder);

        TextView selectedView = null;
        switch (selected) {
            case 0:
                selectedView = holder.leftName;
                break;
            case 1:
                selectedView = holder.middleName;
                break;
            case 2:
                selectedView = holder.rightName;
                break;
            default:
                break;
        }

        if (selectedView != null) {
            selectedView.setTextColor(0xffffffff);
            selectedView.setBackgroundResource(R.drawable.city_bg_item_selected);
        }
    }

    /**
     * Forwards a sub-grid choice to the registered listener, if there is one.
     */
    private void notifyCitySelected(City city) {
        if (cityClickListener != null) {
            cityClickListener.onCityClick(city);
        }
    }

    /**
     * Cells past the end of the list become INVISIBLE rather than GONE, so a short last row keeps
     * its three-column spacing, and null names show as empty text. For example, with 7 names row 2
     * shows index 6 and hides the middle and right cells.
     */
    private void bindRowTexts(int position, RowViewHolder holder) {
        if (holder == null) {
            return;
        }

        if (position * 3 < rows.size()) {
            String firstRow = rows.get(position * 3);
            holder.leftName.setVisibility(View.VISIBLE);
            holder.leftName.setText(firstRow != null ? firstRow : "");
        } else {
            holder.leftName.setVisibility(View.INVISIBLE);
        }

        if (position * 3 + 1 < rows.size()) {
            String secondRow = rows.get(position * 3 + 1);
            holder.middleName.setVisibility(View.VISIBLE);
            holder.middleName.setText(secondRow != null ? secondRow : "");
        } else {
            holder.middleName.setVisibility(View.INVISIBLE);
        }

        if (position * 3 + 2 < rows.size()) {
            String thirdRow = rows.get(position * 3 + 2);
            holder.rightName.setVisibility(View.VISIBLE);
            holder.rightName.setText(thirdRow != null ? thirdRow : "");
        } else {
            holder.rightName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the first name in the row, or null for a negative or out-of-range row.
     */
    public String getRowAt(int position) {
        return position >= 0 && position * 3 < rows.size() ? rows.get(position * 3) : null;
    }

    public void setCityClickListener(OnDistrictSelectListener l) {
        this.cityClickListener = l;
    }

    @Override
    public int getCount() {
        // Ceiling of size / 3. For 7 names, 7 / 3 = 2 and the remainder of 1 adds a row, giving 3;
        // 0 names give 0 rows.
        int count = rows.size() / 3;

        if (rows.size() % 3 > 0) {
            count++;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return getRowAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RowViewHolder holder = null;

        // On first use the row layout is inflated and its views are cached in a RowViewHolder on
        // the tag; later calls reuse that holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_expand_city, null);

            TextView leftName = (TextView) convertView.findViewById(R.id.expand_city_item_name_left_view);
            TextView middleName = (TextView) convertView.findViewById(R.id.expand_city_item_name_middle_view);
            TextView rightName = (TextView) convertView.findViewById(R.id.expand_city_item_name_right_view);

            View leftContainer = convertView.findViewById(R.id.expand_city_item_container);
            View leftArrow = convertView.findViewById(R.id.expand_city_item_left_arrow);
            View middleArrow = convertView.findViewById(R.id.expand_city_item_middle_arrow);
            View rightArrow = convertView.findViewById(R.id.expand_city_item_right_arrow);

            GridView subGrid = (GridView) convertView.findViewById(R.id.expand_city_item_grid_view);

            holder = new RowViewHolder();
            holder.leftName = leftName;
            holder.middleName = middleName;
            holder.rightName = rightName;
            holder.leftContainer = leftContainer;
            holder.leftArrow = leftArrow;
            holder.middleArrow = middleArrow;
            holder.rightArrow = rightArrow;
            holder.subGrid = subGrid;

            convertView.setTag(holder);
        } else {
            holder = (RowViewHolder) convertView.getTag();
        }

        bindRowTexts(position, holder);
        // When the recycled view is the one holding the open panel but now shows a different row,
        // its panel, arrows and highlight are hidden so they do not appear under the wrong names.
        // expandedHolder and expandedRow are left unchanged.
        if (holder == expandedHolder && position != expandedRow) {
            holder.leftContainer.setVisibility(View.GONE);
            holder.leftArrow.setVisibility(View.INVISIBLE);
            holder.middleArrow.setVisibility(View.INVISIBLE);
            holder.rightArrow.setVisibility(View.INVISIBLE);
            resetRowColors(holder);
        }
        // Listeners are rebound on every call because each one captures this row's position and
        // flat indexes.
        bindClickListeners(position, holder);

        return convertView;
    }

    /**
     * Holds the views of one row: the three name cells, the panel that expands below them with its
     * sub-grid, and one arrow per column that points at the cell whose cities are shown.
     */
    private class RowViewHolder {
        TextView leftName;
        TextView middleName;
        TextView rightName;
        View leftContainer;   // target of height animation
        View leftArrow;
        View middleArrow;
        View rightArrow;
        GridView subGrid;
    }

    /**
     * Click handler for one cell. It captures the holder, the row number, the flat index into rows
     * and the column (0–2) at bind time.
     */
    private class RowClickListener implements View.OnClickListener {

        private RowViewHolder holder;
        private int row;
        private int index;
        private int column;

        RowClickListener(RowViewHolder holder, int row, int index, int column) {
            this.holder = holder;
            this.row = row;
            this.index = index;
            this.column = column;
        }

        /**
         * Builds, without starting, a 150 ms animator that sets the view's layout height to a
         * fraction of its measured full height: 0→1 to open and 1→0 to close. With a measured
         * height of 400 px, a value of 0.5 gives 200 px. Returns null for a null view.
         */
        private ValueAnimator createHeightAnimator(final View view, boolean spread) {
            if (view == null) {
                return null;
            }

            // Measured once up front, so every frame scales the same target height.
            final int height = DisplayUtils.measureHeight(view);
            ValueAnimator heightAnimator = null;
            if (spread) {
                heightAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(150);
            } else {
                heightAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(150);
            }

            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curHeight = (int) ((float) animation.getAnimatedValue() * height);

                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = curHeight;

                    view.requestLayout();
                }
            });

            return heightAnimator;
        }

        /**
         * The position parameter here is the column. The method shows the arrow under that column,
         * loads the cities for locationName and parent, and installs them in the sub-grid. An
         * empty parent, a column outside 0–2 or an empty result leaves the grid with no adapter.
         */
        private void bindSubCities(String parent, int position, RowViewHolder holder) {
            if (TextUtils.isEmpty(parent) || position < 0 || position >= 3) {
                holder.subGrid.setAdapter(null);
                return;
            }

            if (position == 0) {
                holder.leftArrow.setVisibility(View.VISIBLE);
                holder.middleArrow.setVisibility(View.INVISIBLE);
                holder.rightArrow.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                holder.leftArrow.setVisibility(View.INVISIBLE);
                holder.middleArrow.setVisibility(View.VISIBLE);
                holder.rightArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.leftArrow.setVisibility(View.INVISIBLE);
                holder.middleArrow.setVisibility(View.INVISIBLE);
                holder.rightArrow.setVisibility(View.VISIBLE);
            }

            List<City> cities = CityDatabase.getCitiesByLeaderAndProvince(context, locationName, parent);
            if (cities == null || cities.size() <= 0) {
                holder.subGrid.setAdapter(null);
            } else {
                int right = holder.subGrid.getPaddingLeft();
                int left = holder.subGrid.getPaddingRight();

                // Fits three columns per sub-grid row: the screen width minus both paddings minus
                // three 10 dp gaps, divided by three. For example, a 1080 px screen with 30 px
                // padding on each side and 10 dp = 30 px gives (1080 − 60 − 90) / 3 = 310 px.
                int itemWidth = (DisplayUtils.getScreenWidth() - right - left - DisplayUtils.dpToPx(context, 10.0f) * 3) / 3;

                final AreaCityAdapter adapter = new AreaCityAdapter(context, cities, itemWidth);
                holder.subGrid.setAdapter(adapter);

                // Only City items are passed on. Any other item, or an exception while reading the
                // item, is ignored.
                holder.subGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            Object item = parent.getItemAtPosition(position);
                            if (item == null || !(item instanceof City)) {
                                return;
                            }

                            City city = (City) item;
                            notifyCitySelected(city);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                adapter.notifyDataSetChanged();
            }
        }

        /**
         * An index outside rows does nothing. With no panel open, the row is filled, highlighted
         * and opened at once. With a panel open, the highlight moves immediately, the open panel
         * animates shut, and only when that ends is the new panel filled, recorded and animated
         * open; the same happens when the clicked cell is in the row already open. Exceptions are
         * printed and swallowed.
         */
        @Override
        public void onClick(View v) {
            try {
                String parent = null;
                if (index < 0 || index >= rows.size()) {
                    return;
                }

                if (expandedHolder != null) {
                    resetRowColors(expandedHolder);
                    highlightSelected(holder, column);

                    // shrink the grid then expand
                    ValueAnimator heightAnimator = createHeightAnimator(expandedHolder.leftContainer, false);
                    if (heightAnimator != null) {
                        heightAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The old panel is hidden and the state cleared before the new row
                                // is bound. When both are the same holder, its sub-grid and
                                // visibility are then set afresh for the new column.
                                expandedHolder.leftContainer.setVisibility(View.GONE);
                                expandedHolder = null;

                                String parent = rows.get(index);

                                bindSubCities(parent, column, holder);
                                holder.leftContainer.setVisibility(View.VISIBLE);

                                expandedHolder = holder;
                                expandedRow = row;

                                ValueAnimator heightAnimator = createHeightAnimator(holder.leftContainer, true);
                                if (heightAnimator != null) {
                                    heightAnimator.start();
                                }
                            }
                        });

                        heightAnimator.start();
                    }
                } else {
                    parent = rows.get(index);

                    bindSubCities(parent, column, holder);
                    holder.leftContainer.setVisibility(View.VISIBLE);

                    highlightSelected(holder, column);
                    // Recorded before the animation starts, so a click during the opening
                    // animation treats this panel as the open one.
                    expandedHolder = holder;
                    expandedRow = row;

                    ValueAnimator heightAnimator = createHeightAnimator(holder.leftContainer, true);
                    if (heightAnimator != null) {
                        heightAnimator.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the City tapped in an expanded panel.
     */
    public interface OnDistrictSelectListener {
        public void onCityClick(City city);
    }
}
