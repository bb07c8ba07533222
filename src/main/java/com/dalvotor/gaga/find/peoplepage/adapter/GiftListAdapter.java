/*
 * Binds gift items from the inherited mList into rows showing an image and a name, with Glide
 * loading each image from the URL that Util.getPicUrl builds. When the adapter is built with
 * isMyGift true, tapping a row's image or name opens GiftDetailActivity for that gift; otherwise
 * taps do nothing.
 */
package com.dalvotor.gaga.find.peoplepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.GiftDetailActivity;
import com.dalvotor.sys.pojo.GiftObj;
import com.dalvotor.sys.util.Util;

public class GiftListAdapter extends ArrayListAdapter<GiftObj> {
    private Context mCtx;
    /**
     * Shared across getView calls; it points only at the holder of the row being bound at that
     * moment.
     */
    Holder holder;
    boolean isMyGift = false;

    public GiftListAdapter(Activity context, boolean isMyGift) {
        super(context);
        mCtx = context;
        this.isMyGift = isMyGift;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are cached in its tag; a recycled row reuses them.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.giftlist_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.gift);
            holder.giftName=(TextView)convertView.findViewById(R.id.gift_name);
            holder.giftParent = (RelativeLayout) convertView.findViewById(R.id.layout_first);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Listeners are rebound on every bind so that a recycled row opens the gift at its current
        // position, not the one it was first built for.
        if (mList.size() > 0) {
            holder.giftParent.setVisibility(View.VISIBLE);
            Glide.with(mCtx).load(Util.getPicUrl(mList.get(position).getImageUrl())).into(holder.imageView);
            holder.giftName.setText(mList.get(position).getGoodsName());
            IntentToGiftDetail(holder.giftName, position);
            IntentToGiftDetail(holder.imageView, position);
        } else {
            holder.giftParent.setVisibility(View.GONE);
        }
        return convertView;

    }

    void IntentToGiftDetail(View v, final int postion) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMyGift) {
                    // The detail screen receives the buyer id, goods id and uuid of the tapped
                    // item, read from mList at the moment of the tap.
                    Intent it = new Intent(mCtx, GiftDetailActivity.class);
                    it.putExtra("buygagaid", mList.get(postion).getBuyGagaId());
                    it.putExtra("giftid", mList.get(postion).getGoodsId());
                    it.putExtra("uuid", mList.get(postion).getUuid());
                    mCtx.startActivity(it);
                }
            }
        });
    }

    static class Holder {
        ImageView imageView;
        RelativeLayout giftParent;
        TextView giftName;
    }
}
