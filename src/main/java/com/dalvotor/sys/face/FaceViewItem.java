/*
 * Pages face grids in a ViewPager: set 0 is the built-in faces from assets, other sets are GIF
 * packages on disk. setIndex clears the pages and the items list, then AddFace or AddNormal
 * creates one GridView page per screenful and fills items. Clicks from every grid come back to
 * onItemClick, which reads the cell's tag, "Delete" or a numeric index into items, and passes
 * "Delete" or that entry's key to the registered FaceViewOnItemClickListener.
 */
package com.dalvotor.sys.face;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceViewItem extends ViewPager implements
        OnItemClickListener {
    Context mContext;
    FaceViewPagerAdapter faceViewPagerAdapter;
    List<View> views;
    /**
     * Entry n's "key" is what a click on the cell tagged n reports.
     */
    List<Map<String, String>> items;
    FaceViewOnItemClickListener listenter;
    /**
     * Package directories listed by the constructor; index n above 0 selects faces[n-1].
     */
    File[] faces;

    public FaceViewItem(Context context, int position) {
        super(context);
        mContext = context;
        views = new ArrayList<View>();
        items = new ArrayList<Map<String, String>>();

        // Only entries ending in -face under Common.ROOT/gagaface count as packages; listFiles
        // returns null if the directory is missing or unreadable.
        File facepath = new File(Common.ROOT + "/gagaface");
        faces = facepath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith("-face");
            }
        });
        setIndex(position);
    }

    public FaceViewItem(Context context, int position, String name) {
        super(context);
        mContext = context;
        views = new ArrayList<View>();
        items = new ArrayList<Map<String, String>>();

        // This form lists the .gif files of the named package; setIndex(int, String) then loads
        // that package by name, not through faces.
        File facepath = new File(Common.faceAddress + "/" + name + "/" + name + "/");
        faces = facepath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".gif");
            }
        });
        setIndex(position, name);
    }

    public void setIndex(final int index) {
        ClearData();

        // Index 0 is the built-in set: 104 faces in 7 by 3 grids, keys from face_en.ini; e.g.
        // index 2 opens faces[1] as a 4 by 3 package.
        if (index == 0) {
            AddFace("face_", 104, "face_en.ini", 7, 3);
        } else {
            final String packagename = faces[index - 1].getName();
            AddNormal(packagename, 4, 3);
        }

        if (faceViewPagerAdapter == null) {
            faceViewPagerAdapter = new FaceViewPagerAdapter(views);
            setAdapter(faceViewPagerAdapter);
        }
        faceViewPagerAdapter.notifyDataSetChanged();
    }

    public void setIndex(final int index, final String name) {
        ClearData();

        if (index == 0) {
            AddFace("face_", 104, "face_en.ini", 7, 3);
        } else {
            // Named packages use 4 columns by 2 rows, one row fewer than packages chosen by
            // position.
            AddNormal(name, 4, 2);
        }
        if (faceViewPagerAdapter == null) {
            faceViewPagerAdapter = new FaceViewPagerAdapter(views);
            setAdapter(faceViewPagerAdapter);
        }
        faceViewPagerAdapter.notifyDataSetChanged();
    }

    private void AddNormal(final String name, int column, int row) {
        File faceFiledir = new File(Common.faceAddress + "/" + name + "/" + name + "/");
        if (faceFiledir.exists()) {
            // The filter also fills items as a side effect, one entry per accepted .gif, keyed
            // name_ plus the filename up to its first dot, e.g. pack_smile for smile.gif in pack.
            File[] facefiles = faceFiledir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    boolean result = false;
                    if (filename.endsWith(".gif")) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("key", name+"_"+filename.subSequence(0, filename.indexOf(".")));
                        items.add(map);
                        result=true;
                    }
                    return result;
                }
            });

            int count = facefiles.length;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            int total = column * row;
            // Page count rounds up: 10 files at 4 by 3, 12 per page, give 1 page; 13 give 2.
            int size = count % total > 0 ? count / total + 1 : count / total;
            for (int i = 0; i < size; i++) {
                View root = inflater.inflate(R.layout.finals_face_gird, null);
                GridView gridView = (GridView) root.findViewById(R.id.faces);
                gridView.setNumColumns(column);
                gridView.setHorizontalSpacing(0);
                gridView.setVerticalSpacing(0);
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridView.setCacheColorHint(0);
                gridView.setPadding(0, 0, 0, 0);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                gridView.setGravity(Gravity.CENTER);

                int start = i * total;
                // end is inclusive here, unlike AddFace: with 13 files and 12 per page, page 1
                // spans 12 to 12.
                int end = (i + 1) * total > count ? count - 1 : (i + 1) * total - 1;
                NewFaceViewGridAdapter adapter = new NewFaceViewGridAdapter(mContext, start, end, items, name);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(this);
                views.add(root);
            }
        }
    }

    private void ClearData() {
        // Empties pages and both lists before a set is rebuilt, so indices restart at 0.
        removeAllViews();
        views.clear();
        items.clear();
    }

    /**
     * Only stores the listener; existing grids call this view's onItemClick, which reads the field
     * at click time.
     */
    public void addOnItemClickListener(FaceViewOnItemClickListener listener) {
        this.listenter = listener;
    }

    public void AddFace(String title, int count, String res, int column, int row) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // one cell per page is kept for the delete button
        int total = column * row - 1;
        // Pages round up: 104 faces at 20 per page give 6 pages, the last holding faces 100 to
        // 103.
        int size = count % total > 0 ? count / total + 1 : count / total;
        for (int i = 0; i < size; i++) {
            View root = inflater.inflate(R.layout.finals_face_gird, null);
            GridView gridView = (GridView) root.findViewById(R.id.faces);
            gridView.setNumColumns(column);
            gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(0);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(0, 0, 0, 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setGravity(Gravity.CENTER);

            int start = i * total;
            // end is exclusive, one past the page's last face; FaceViewGridAdapter puts the delete
            // cell at that position.
            int end = (i + 1) * total > count ? count : (i + 1) * total;

            FaceViewGridAdapter adapter = new FaceViewGridAdapter(mContext, title, start, end);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);

            views.add(root);
        }

        // Each line of the res asset becomes one items entry in order, so line n is the key for
        // face index n.
        InputStream is = null;
        try {
            is = mContext.getAssets().open(res);

            InputStreamReader inputStreamReader = null;
            inputStreamReader = new InputStreamReader(is, "UTF-8");

            BufferedReader reader = new BufferedReader(inputStreamReader);
            String tmpStr = "";
            while ((tmpStr = reader.readLine()) != null) {
                HashMap<String, String> face_str = new HashMap<String, String>();
                face_str.put("key", tmpStr);
                items.add(face_str);
            }

            reader.close();
            inputStreamReader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null view is ignored; otherwise the tag must be "Delete" or a decimal index within
        // items.
        if (view != null) {
            String result = (String) view.getTag();
            if (result.equals("Delete")) {
                if (listenter != null) {
                    listenter.OnItemClicked("Delete");
                }
            } else {
                int index = Integer.parseInt(result);
                String value = items.get(index).get("key");
                if (listenter != null) {
                    listenter.OnItemClicked(value);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After normal measuring the layout params height is forced to 180 dp, so params must
        // already be set, as FaceView does before adding this view.
        getLayoutParams().height = Util.dip2px(getContext(), 180.0F);
    }

    /**
     * Number of grid pages, which FaceView uses to create its dot indicators.
     */
    public int getViews() {
        return views.size();
    }

}
