/*
 * Parses a JSON reply that lists emoticon packages and writes one XML file per package under a
 * gagaface folder beneath Common.ROOT. The file maps each face key to its URL. getResult is the
 * working entry point: when the status is 1, it builds two maps keyed by package name and hands
 * both to craeteFaceFile. One map holds the display image, the other the map of emotion name to
 * URL. craeteFaceFile creates a "<name>-face" directory holding "<name>-face.xml" for each
 * package. It skips any name whose canonical path resolves outside the base folder.
 */
package com.dalvotor.sys.face;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.dalvotor.sys.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class GetNewFace {
    Context mContext;
    Handler mHandler;

    public GetNewFace(Context context, Handler handler){
        this.mContext=context;
        this.mHandler=handler;
    }

    public  void GetFaceInfo(String packagename){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("packagename",packagename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only status 1 does anything. The content must be a JSON object with a "PackageList" array. A
     * missing key anywhere throws a JSONException, which is caught and printed, so no files are
     * written at all, because craeteFaceFile runs only after the whole list has parsed.
     */
    public void getResult(int status,String content){
        if(status==1){
            File rootfile=null;
            final String path=Common.ROOT+"/gagaface/";
            rootfile=new File(path);
            if(!rootfile.exists()){
                // mkdir creates only the last level, so this relies on Common.ROOT already
                // existing.
                rootfile.mkdir();
            }
            String packageName =null;
            String imgurl=null;
            JSONObject packageobj=null;
            JSONArray emotionlist=null;
            JSONObject emotion=null;
            String ename = null;
            String eurl = null;
            // Both maps are keyed by package name, so a later package with the same name
            // overwrites the earlier one in each map.
            Map<String, String> packagemessage=new HashMap<String, String>();
            Map<String, Map<String,String>> motionpacklist=new HashMap<String, Map<String,String>>();
            try {
                JSONObject obj=new JSONObject(content);
                JSONArray packagelist=obj.getJSONArray("PackageList");
                for (int i = 0; i < packagelist.length(); i++) {
                    // A fresh map per package keeps emotions from leaking between packages; a
                    // repeated Ename inside one package keeps only its last Eurl.
                    Map<String,String> emotionmap=new HashMap<String, String>();
                    packageobj=packagelist.getJSONObject(i);
                    packageName = packageobj.getString("PackageName");
                    // The value is discarded, but getString still throws if "PackageId" is absent,
                    // which aborts the parse.
                    packageobj.getString("PackageId");
                    imgurl=packageobj.getString("DisplayImg");
                    emotionlist=packageobj.getJSONArray("EmotionList");
                    for (int j = 0; j < emotionlist.length(); j++) {
                        emotion=emotionlist.getJSONObject(j);
                        emotion.getString("PackageId");
                        ename=emotion.getString("Ename");
                        eurl=emotion.getString("Eurl");
                        emotionmap.put(ename, eurl);
                    }
                    packagemessage.put(packageName, imgurl);
                    motionpacklist.put(packageName,emotionmap);
                }
                craeteFaceFile(packagemessage,motionpacklist,false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Iterates the keys of packmessagemap and looks up each emotion map in mpackagelist by the
     * same key, so the two maps must share keys. An IOException ends the loop and skips all
     * remaining packages, because the try wraps the whole loop.
     */
    private void craeteFaceFile(Map<String, String> packmessagemap,Map<String, Map<String,String>> mpackagelist,boolean flag){
        File packagefile=null;
        File xmlfile=null;
        String path=null;
        FileOutputStream fos=null;
        XmlSerializer serializer=null;
        try {
            Set<String> packagenames = packmessagemap.keySet();
            Iterator<String> it=packagenames.iterator();
            while (it.hasNext()) {
                final String packagename=it.next();
                final String s = packmessagemap.get(packagename);

                new Thread(new Runnable() {

                    public void run() {
                    }
                }).start();

                // For package "cat" this gives ROOT/gagaface/cat-face, and the XML file becomes
                // ROOT/gagaface/cat-face/cat-face.xml.
                path=Common.ROOT+"/gagaface"+"/"+packagename+"-face";
                packagefile=new File(path);
                xmlfile=new File(path+"/"+packagename+"-face.xml");
                File facebase=new File(Common.ROOT+"/gagaface");
                // A name such as "../x" resolves outside the base folder and fails this check;
                // continue skips only that package.
                if(!isWithin(facebase, packagefile) || !isWithin(facebase, xmlfile)){
                    continue;
                }
                if(!packagefile.exists()){
                    packagefile.mkdirs();		//	new File  创建 文件名--文件夹的名称
                }
                // createNewFile returns false for an existing file, and the FileOutputStream below
                // truncates it either way, so each run rewrites the file.
                xmlfile.createNewFile();  //  创建 文件的名字

                fos=new FileOutputStream(xmlfile);
                serializer=Xml.newSerializer();
                serializer.setOutput(fos, "UTF-8");
                serializer.startDocument("UTF-8", true);
                Map<String, String> emotionmap=mpackagelist.get(packagename);
                Set<String> faceset = emotionmap.keySet();
                // Output shape: a gagaface root holding one face element per entry, each with key
                // and url children.
                serializer.startTag(null, "gagaface");
                Iterator<String> faceit=faceset.iterator();
                while (faceit.hasNext()) {
                    String facename=faceit.next();
                    String faceurl=emotionmap.get(facename);

                    serializer.startTag(null, "face");
                    serializer.startTag(null, "key");
                    serializer.text(facename);
                    serializer.endTag(null, "key");
                    serializer.startTag(null, "url");
                    serializer.text(faceurl);
                    serializer.endTag(null, "url");
                    serializer.endTag(null, "face");
                }
                serializer.endTag(null, "gagaface");
                serializer.endDocument();
                fos.flush();
                // fos is reused across packages, so the finally block only ever closes the stream
                // of the last or failing package.
                fos.close();

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The added separator stops sibling names from
     * matching: with base /r/gagaface, the path /r/gagafaceX/a fails because it does not start
     * with "/r/gagaface/". The base itself fails too. IOException propagates to the caller's
     * catch.
     */
    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

}
