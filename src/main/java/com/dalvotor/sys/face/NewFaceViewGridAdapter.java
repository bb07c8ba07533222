/*
 * Grid adapter that shows one page slice, from start to end inclusive, of a shared list of face
 * maps. Each cell loads its GIF from a local file when that file exists.
 */
package com.dalvotor.sys.face;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.Common;

import java.io.File;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class NewFaceViewGridAdapter extends BaseAdapter{
    private Context mContext;
    private int start ,end;
    private List<Map<String, String>> list;
    private String rootPath;

    public NewFaceViewGridAdapter(Context context ,int start, int end,List<Map<String, String>> list,String rootPath){
        this.mContext = context;
        this.start=start;
        this.end = end;
        this.list=list;
        this.rootPath = rootPath;
    }

    @Override
    public int getCount() {
        // Inclusive range: start 0 and end 20 give 21 cells, so end must be below list.size().
        return end-start+1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        GifImageView mView;
        // Converts the grid position to a list index; with start 21, cell 3 reads list index 24.
        position=start+position;
        Map<String, String> map = list.get(position);
        String facekey=map.get("key");
        // The file name is the key after its first underscore, so "f_smile" becomes "smile.gif".
        // With no underscore, indexOf gives -1 and the whole key is used. A null key throws.
        String filepath=Common.faceAddress+rootPath+"/"+rootPath+"/"+facekey.substring(facekey.indexOf("_")+1,facekey.length())+".gif";
        // A new view is inflated on every call; convertView is not reused.
        view=View.inflate(mContext, R.layout.finals_face_item, null);
        mView = (GifImageView) view.findViewById(R.id.item_iv_face);
        File facefile=new File(filepath);
        if(facefile.exists()){
            Uri uri=Uri.parse("file:/"+filepath);
            mView.setImageURI(Uri.parse("file://"+filepath));
        }else{
            String faceurl=map.get("url");
        }
        // The tag holds the absolute list index as a string, not the grid position.
        view.setTag(position+"");
        return view;
    }

}
