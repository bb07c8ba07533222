/*
 * Shows two lists as one: commonCountryList rows come first, then countryList, and a position p at
 * or past the common size maps to countryList[p - commonSize]. getView puts a sort-key header
 * above a full-list row whenever the key changes. It also shows the location code with a "+" when
 * type is 1. getSections fills the maps that getPositionForSection and getSectionForPosition read.
 * Until it runs, those two methods return SparseIntArray's default 0. The setters only replace the
 * references, so the caller must call notifyDataSetChanged.
 */
package com.dalvotor.gaga.launch;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.Country;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.view.SideAdapter;

import java.util.ArrayList;
import java.util.List;

public class CountryLIstAdapter extends SideAdapter implements SectionIndexer {
	private List<Country> countryList = new ArrayList<Country>();
	private List<Country> commonCountryList = new ArrayList<Country>();
	private Context context;
	private int type;

	/**
	 * Both maps are rebuilt on each getSections call; positions of common rows are never entered.
	 */
	private SparseIntArray sectionOfPosition;  
	private SparseIntArray positionOfSection;
	
	private  ArrayList<String> list ;  
	public CountryLIstAdapter(Context context, List<Country> commomCountryList, List<Country> countryList,int type) {
		super();
		this.context = context;
		this.commonCountryList = commomCountryList;
		this.countryList = countryList;
		this.type = type;
	}

	@Override
	public int getCount() {
		// For example, 3 common and 10 full rows give 13 rows, and position 5 is countryList[2].
		return countryList.size() + commonCountryList.size();
	}

	@Override
	public Country getItem(int position) {
		return position < commonCountryList.size() ? commonCountryList
				.get(position) : countryList.get(position
				- commonCountryList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Country country = position < commonCountryList.size() ? commonCountryList
				.get(position) : countryList.get(position
				- commonCountryList.size());

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_country_item,
					null);
			holder = new ViewHolder();
			holder.country_name = (TextView) convertView
					.findViewById(R.id.tv_country_name);
			holder.country_code = (TextView) convertView
					.findViewById(R.id.tv_country_code);
			holder.sort_key = (TextView) convertView
					.findViewById(R.id.sort_key);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row hides its header first; every branch below then sets the header again
			// for this row.
			holder.sort_key.setVisibility(View. GONE);
		}
		if (type == 1) {
			holder.country_code.setVisibility(View. VISIBLE);
			holder.country_code.setText("+" + country.getLocationCode());
		} else {
			holder.country_code.setVisibility(View. GONE);
		}
		holder.country_name.setText(country.getCountryName());

		String sortKey = country.getSortKey();
		// Common rows never show a header. A later row shows its key only when the key is non-null
		// and differs from the previous row's. The first full-list row always shows its non-empty
		// key.
		if (position < commonCountryList.size()) {
			holder.sort_key.setVisibility(View. GONE);
		} else if (position != commonCountryList.size()) {
			// Here position is past the first full-list row, so getItem(position - 1) is the
			// previous full-list country.
			if (sortKey != null && !sortKey.equals(getItem(position - 1).getSortKey())){
				if (StringUtil.isEmpty(sortKey)){
					holder.sort_key.setVisibility(View. GONE);
				}else{
					holder.sort_key.setVisibility(View. VISIBLE);
					holder.sort_key.setText(sortKey);
				}
			} else {
				holder.sort_key.setVisibility(View. GONE);
			}
		} else {
			if (StringUtil.isEmpty(sortKey)){
				holder.sort_key.setVisibility(View. GONE);
			}else{
				holder.sort_key.setVisibility(View. VISIBLE);
				holder.sort_key.setText(sortKey);
			}
		}
		return convertView;

	}

	private class ViewHolder {
		TextView country_name;
		TextView country_code;
		TextView sort_key;
	}

	@Override
	public Object[] getSections() {  
          //建立列表与首字母之间的映射。（比如：列表0-12项。A，列表13-15项。B..）  
        positionOfSection = new SparseIntArray();  
        sectionOfPosition = new SparseIntArray();  
        int count = getCount();  
        list = new ArrayList<String>();  
        // Starting at the common size keeps common rows out of every section.
        for(int i = commonCountryList.size(); i < count; i++){  
                  String letter = getItem(i).getSortKey();  
                  int section = list.size() - 1;  
                  // The first full-list row opens section 0. No positionOfSection entry is written
                  // for it, so getPositionForSection(0) returns the default 0, the top of the
                  // list.
                  if(section == -1){  
                        list.add(letter);  
                        sectionOfPosition.put(i, ++section);  
                  }else{  
                        // A new section starts only when the key differs from the last section's
                        // key. If that key is null, no new section is opened and later rows stay
                        // in it. With 2 common rows and keys A, A, B, positions 2 and 3 fall in
                        // section 0, position 4 opens section 1, and the sections are [A, B].
                        if(list.get(section) != null && !list.get(section).equals(letter)){  
                              list.add(letter);  
                              positionOfSection.put(++section, i);  
                        }  
                        sectionOfPosition.put(i, section);  
                  }  
         }  
        return list.toArray(new String[list.size()]);  
  }  

  @Override 
  public int getPositionForSection(int section){ 
        return positionOfSection.get(section);  
  }
  @Override 
  public int getSectionForPosition(int position){ 
        return sectionOfPosition.get(position); 
  }
	
	public List<Country> getCountryList() {
		return countryList;
	}

	public void setCountryList(List<Country> countryList) {
		this.countryList = countryList;
	}

	public List<Country> getCommonCountryList() {
		return commonCountryList;
	}

	public void setCommonCountryList(List<Country> commonCountryList) {
		this.commonCountryList = commonCountryList;
	}

}
