/*
 * RecyclerView adapter that lists the items held by a ProfileModel, either invite income rows or
 * tribute rows. The layout is chosen from the model's type, read once: type 1 inflates the income
 * item layout and any other type the supply layout. Rows are bound by checking each item's class.
 * Because the adapter reads the model's own item list, it needs notifyDataSetChanged after the
 * model merges a page.
 */
package com.taltelix.sdk.invite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelix.sdk.R;
import com.taltelix.sdk.invite.bean.InvIncomePageInfo;
import com.taltelix.sdk.invite.bean.TributePageInfo;
import com.taltelix.sdk.util.MoneyFormatUtils;

public class ProfileAdapter extends RecyclerView.Adapter{

    private Context context;
    private ProfileModel model;
    private int modelType;
    private LayoutInflater inflater;

    /**
     * A null model is rejected at once, because every count and bind reads from it; modelType is
     * captured only here.
     */
    public ProfileAdapter(Context context, ProfileModel model) {
        if (model == null) {
            throw new IllegalArgumentException("ProfileModel can not be null");
        }
        this.context = context;
        this.model = model;
        this.modelType = model.getModelType();
        inflater = LayoutInflater.from(context);
    }


    /**
     * Only view type 0 exists, since getItemViewType always returns 0; any other type throws.
     */
    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                if (modelType == 1) {
                    return new ProfileViewHolder(inflater.inflate(R.layout.planetsdk_item_invite_profile, parent, false));
                } else {
                    return new ProfileViewHolder(inflater.inflate(R.layout.planetsdk_item_supply_profile, parent, false));
                }

            }
            default:
                throw new IllegalArgumentException("Unexpected view type");
        }
    }

    @Override
    public int getItemCount() {
        // A null item list shows as an empty list rather than failing.
        return model.getItems() == null ? 0 : model.getItems().size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ProfileViewHolder viewHolder = (ProfileViewHolder) holder;
        bindViewHolder(viewHolder, position);
    }

    /**
     * Both item kinds share one holder. Income items fill the name, the date and three amounts,
     * each formatted by MoneyFormatUtils into the rmb string; tribute items fill the name, the
     * date and two coin values. The date is the formatted seconds timestamp with the suffix string
     * appended. Items of any other class leave the recycled row as it was.
     */
    public void bindViewHolder(ProfileViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                Context context = this.context;
                Object item = model.getItems().get(position);
                String suffix = context.getString(R.string.planetsdk_invite_profile_suffix);
                if (item instanceof InvIncomePageInfo.InvIncomeItem) {
                    InvIncomePageInfo.InvIncomeItem invIncomeItem = (InvIncomePageInfo.InvIncomeItem) item;
                    holder.nameView.setText(invIncomeItem.name);
                    holder.dateView.setText(InviteDateUtils.formatTimestamp(invIncomeItem.inviteDate) + suffix);
                    holder.alreadyView.setText(context.getString(R.string.planetsdk_invite_profile_rmb, MoneyFormatUtils.formatAmount(invIncomeItem.alreadyOfAccount)));
                    holder.outView.setText(context.getString(R.string.planetsdk_invite_profile_rmb, MoneyFormatUtils.formatAmount(invIncomeItem.outOfAccount)));
                    holder.totalView.setText(context.getString(R.string.planetsdk_invite_profile_rmb, MoneyFormatUtils.formatAmount(invIncomeItem.totalEarnings)));
                } else if(item instanceof TributePageInfo.TributeItem) {
                    TributePageInfo.TributeItem tributeItem = (TributePageInfo.TributeItem) item;
                    holder.nameView.setText(tributeItem.name);
                    holder.dateView.setText(InviteDateUtils.formatTimestamp(tributeItem.apprenticeDate) + suffix);
                    holder.lastTributeView.setText(context.getString(R.string.planetsdk_invite_profile_coin, tributeItem.lastDayTributeValue));
                    holder.totalTributeView.setText(context.getString(R.string.planetsdk_invite_profile_coin, tributeItem.totalTributeValue));
                }
                break;
            }
            default:
                break;
        }
    }



    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holds every view that either layout might contain. Ids missing from the inflated layout
     * leave their field null, and each bind branch touches only the views of its own row kind.
     */
    public static class ProfileViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView dateView;
        private TextView alreadyView;
        private TextView outView;
        private TextView totalView;
        private TextView lastTributeView;
        private TextView totalTributeView;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            alreadyView = (TextView) itemView.findViewById(R.id.tv_already);
            outView = (TextView) itemView.findViewById(R.id.tv_out);
            totalView =  (TextView) itemView.findViewById(R.id.tv_total);
            lastTributeView = (TextView) itemView.findViewById(R.id.tv_last_tribute);
            totalTributeView = (TextView) itemView.findViewById(R.id.tv_total_tribute);
        }
    }
}
