/*
 * Adapter for a card picker that allows at most one selected card. The caller gives it a list with
 * setCards and can preselect a card by agreement number with initSelectIndex. Each row shows the
 * card's details, and its select button is marked selected only at selectIndex. setSelectItem
 * toggles the selection and redraws, and getSelectItem reports the chosen position, or -1 when
 * none is chosen.
 */
package com.dalvotor.gaga.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.CardInfo;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyCardAdapter extends BaseAdapter {
    private List<CardInfo> cards = new ArrayList<CardInfo>();
    private Context mContext;
    /**
     * -1 means no card is selected; otherwise this is a position in cards.
     */
    private int selectIndex = -1;

    MyCardAdapter(Context ctx) {
        mContext = ctx;
    }

    public void setCards(List<CardInfo> cards) {
        // A null list is ignored and the previous list stays, so cards is never null; a non-null
        // list is kept as the same object.
        if (cards != null) {
            this.cards = cards;
        }
    }

    /**
     * A blank id clears the selection. An id that matches no card leaves the old index as it was.
     * Because the loop does not stop at a match, duplicates resolve to the last one; for agreement
     * numbers A, B, B and id B, the index becomes 2.
     */
    public void initSelectIndex(String cardId) {
        if (StringUtil.isBlank(cardId)) {
            selectIndex = -1;
        } else {
            for (int i = 0; i < cards.size(); i++) {
                String masapayAgreementNo = cards.get(i).getMasapayAgreementNo();
                if (StringUtil.equals(masapayAgreementNo, cardId)) {
                    selectIndex = i;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int arg0) {
        return cards.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        Holder holder = new Holder();

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_card, null);
            holder.card_icon = (ImageView) convertView.findViewById(R.id.card_icon);
            holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
            holder.card_holder = (TextView) convertView.findViewById(R.id.card_holder);
            holder.card_validity_peroid = (TextView) convertView.findViewById(R.id.card_validity_peroid);
            holder.card_number = (TextView) convertView.findViewById(R.id.card_number);
            holder.card_select = (Button) convertView.findViewById(R.id.card_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (cards != null && cards.size() > 0) {
            CardInfo cardInfo = cards.get(position);
            holder.card_holder.setText(cardInfo.getCreditholderName());
            holder.card_number.setText(Util.getCardNumber(cardInfo.getCardNumber()));
            holder.card_validity_peroid.setText(cardInfo.getExpirationYear() + "/" + cardInfo.getExpirationMonth());

            holder.card_name.setText(cardInfo.getOrgCode());
            if (cardInfo.getOrgCode().equalsIgnoreCase("VISA")) {
                holder.card_icon.setImageResource(R.drawable.visa);
            } else if (cardInfo.getOrgCode().equalsIgnoreCase("Master")) {
                holder.card_icon.setImageResource(R.drawable.master_card);
            } else if (cardInfo.getOrgCode().equalsIgnoreCase("JCB")) {
                holder.card_icon.setImageResource(R.drawable.jcb);
            } else {
                holder.card_icon.setImageDrawable(null);
            }

            // The state is set both ways because a recycled row may still show the previous card's
            // selection.
            if (position == selectIndex) {
                holder.card_select.setSelected(true);
            } else {
                holder.card_select.setSelected(false);
            }

        }
        return convertView;

    }

    /**
     * Choosing the selected index again clears it. For example, if the index is 2,
     * setSelectItem(2) gives -1, and setSelectItem(0) then gives 0.
     */
    public void setSelectItem(int index) {
        if (selectIndex == index) {
            selectIndex = -1;
        } else {
            selectIndex = index;
        }
        // Copying and refilling keeps the same list object with the same cards in the same order;
        // notifyDataSetChanged is what redraws the rows.
        List<CardInfo> tempCards = new ArrayList<CardInfo>(cards);
        cards.clear();
        cards.addAll(tempCards);
        notifyDataSetChanged();
    }

    /**
     * Returns a position in cards, or -1 when nothing is selected.
     */
    public int getSelectItem() {
        return selectIndex;
    }

    public class Holder {
        ImageView card_icon;
        TextView card_name;
        TextView card_holder;
        TextView card_validity_peroid;
        TextView card_number;
        Button card_select;
    }
}
