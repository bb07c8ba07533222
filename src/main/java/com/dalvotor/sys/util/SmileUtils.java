/*
 * Turns message text into a SpannableString in which bracketed tokens such as "[smile]" are
 * overlaid with face images, and offers helpers that strip such tokens. getMessage fills four
 * static lookup maps on its first call and reuses them afterwards: two from asset ini files, one
 * from plist files inside face packs under Common.ROOT/face, and one from a single plist under
 * Common.ROOT/uface. getExpressionString then drops every token after the fiftieth, and
 * dealExpression attaches one ImageSpan per token it can resolve, trying the maps in a fixed
 * order.
 */
package com.dalvotor.sys.util;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.face.FaceDecodeContentHandler;
import com.dalvotor.sys.face.FaceUnDownloadHandler;
import com.dalvotor.sys.face.FaceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SmileUtils {
	

	 /**
	  * Shared image loader that getExpressionString replaces on every call, just before
	  * dealExpression reads it.
	  */
	 private static FaceUtils  faceUtils;
	
	/**
	 * Asset-backed maps from a line of text to a resource name such as "face_07"; null until the
	 * first getMessage call.
	 */
	static Map<String,String> enKey = null;
	static Map<String,String> cnKey = null;
	/**
	 * Token to a file path relative to Common.ROOT/face, filled from the face pack plists.
	 */
	public static Map<String,String> downloadKey=null;
    /**
     * Token to a remote path whose last segment names a file under Common.ROOT/uface.
     */
    public static Map<String,String> undownloadKey=null;
	
	/**
	 * Each map is loaded only while it is still null, so files added after the first call are not
	 * seen by later calls.
	 */
	public static SpannableString getMessage(String text) {
		if(enKey == null) {
			enKey = new HashMap<String, String>();
			readResource("face_en.ini", enKey, "face_");
		}
		if(cnKey == null) {
			cnKey = new HashMap<String, String>();
			readResource("face_cn.ini", cnKey, "face_");
		}
		if(downloadKey==null){
			downloadKey=new HashMap<String,String>();
			readResource(downloadKey);
		}
		
		if(undownloadKey==null){
			undownloadKey=new HashMap<String,String>();
			readUndownloadResource(undownloadKey);
		}
		
		return getExpressionString(text, enKey, cnKey,downloadKey,undownloadKey);
	}
	
	/**
	 * 读取资源
	 * @param res
	 * @param map
	 * @param title
	 */
	static void readResource(String res, Map<String,String> map, String title) {
		try {
			
			InputStream is = GaGaApplication.getInstance().getAssets().open(res);
			InputStreamReader inputStreamReader = null;
			inputStreamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String tmpStr = "";
            // The line index becomes a two-digit suffix: the third line (count 2) maps to
            // "face_02" for the title used here, and index 100 or more gives three digits. A
            // repeated line keeps the index of its last occurrence, because put overwrites.
            int count = 0;
            while ((tmpStr = reader.readLine()) != null) {
				String face_res = title + String.format("%02d", count);
				map.put(tmpStr, face_res);
				count ++;
            }
            reader.close();
            inputStreamReader.close();
            is.close();
           
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 扫描face目录下的zip包，解析每个同名目录中的第一个plist文件
     * @param downloadKey
     *
     */
	public static void readResource(Map<String,String> downloadKey) {
		List<File> list = new ArrayList<File>();
		// Each .zip is expected to have a directory of the same name, minus ".zip", beside it that
		// holds the extracted plist.
		File root = new File(Common.ROOT + "/face");
		File[] subfile = root.listFiles(new FileFilter() {
			  @Override
			  public boolean accept(File file) {
			    if(file.getName().endsWith(".zip")){
			    	return true;
			    }
			    return false;
			  }
		});
		if(subfile!=null && subfile.length==0){
			subfile=null;
		}
	  if (subfile != null) {
		  for(int i=0; i<subfile.length; i++) {
			  final String newfile= subfile[i].getName().replace(".zip", "");
			  File splist_root = new File(Common.ROOT + "/face/"+ newfile);
			  File[] splist_file = splist_root.listFiles(new FileFilter() {
				  @Override
				  public boolean accept(File file) {
				    if(file.getName().endsWith(".plist")){
				    	return true;
				    }
				    return false;
				  }
			  });
			  if(splist_file!=null && splist_file.length==0){
				  splist_file=null;
			  }
			  
			  // listFiles gives no ordering guarantee, so with several plists in one directory,
			  // which one is read is not fixed; directories with none are skipped.
			  if (splist_file != null && splist_file.length > 0) {
				  list.add(splist_file[0]);
			  }
		  }
	  }
	  
	  for(int i=0; i<list.size(); i++) {
		  try {
			  
				FileInputStream fis = new FileInputStream(list.get(i));
				try {
				SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
				SAXParser saxParser = saxParserFactory.newSAXParser();
				// The handler fills the shared map and is given the pack directory name;
				// dealExpression later treats each value as a path under Common.ROOT/face.
				FaceDecodeContentHandler handler = new FaceDecodeContentHandler(downloadKey, list.get(i).getParentFile().getName());
				saxParser.parse(fis, handler);
				} finally {
				fis.close();
				}
				
		  } catch (Exception e1) {
				e1.printStackTrace();
				
		  }
	  }
	}
	
	
	public static void readUndownloadResource(Map<String,String> undownloadKey)
	{
		// Only this one fixed plist is read, and only if it exists; otherwise the map stays empty.
		File splist_root = new File(Common.ROOT + "/uface/ali/ali.plist");
		if(splist_root.exists()){
		  try {
			  
				FileInputStream fis = new FileInputStream(splist_root);
				try {
				SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
				SAXParser saxParser = saxParserFactory.newSAXParser();
				// The handler gets a fixed base URL along with the map; dealExpression uses only
				// the last path segment of each value.
				FaceUnDownloadHandler handler = new FaceUnDownloadHandler(undownloadKey,"https://faces.example/Content/blue/emotions/");
				saxParser.parse(fis, handler);
				} finally {
				fis.close();
				}
				
		  } catch (Exception e1) {
				e1.printStackTrace();
				
		  }
		}
	}
	
	static SpannableString getExpressionString(String text, Map<String,String> enKey, Map<String,String> cnKey,Map<String,String> downloadkey,Map<String,String> undownloadKey) {
		// Matches '[' followed by one or more non-bracket characters and then ']': "[smile]"
		// matches, "[]" does not, and in "[[a]" only "[a]" matches.
		Pattern sinaPatten = Pattern.compile("\\[[^\\[\\]]+\\]", Pattern.CASE_INSENSITIVE);
		String s = replaceFace(text, sinaPatten);
		
		SpannableString spannableString = new SpannableString(s);
		faceUtils = new FaceUtils(GaGaApplication.getInstance());
		
		// Exceptions from image loading are logged here, and spans set before the failure stay on
		// the returned string.
		try {
			dealExpression(spannableString, enKey, cnKey,downloadkey,undownloadKey, sinaPatten, 0);
			
		}
		catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}
	
	/**
	 * Keeps the first 50 bracket tokens and deletes every later one while the matcher scans the
	 * unmodified input. sum passes StringUtil.replace the total length already removed: with 52
	 * tokens of "[a]", the 51st is removed with sum 0 and the 52nd with sum 3.
	 */
	private static String replaceFace(String text , Pattern patten){
		Matcher matcher = patten.matcher(text);
		int count = 0;
		int sum = 0;
		while (matcher.find()) {
			if(count >= 50){
				text = StringUtil.replace(text,"", matcher.start(), matcher.end(), sum);
				sum += matcher.group().length();
			}
			count ++;
		}
		return text;
	}
	
	/**
	 * Unlike replaceFace, deletes only tokens listed in the application's face list and leaves
	 * other bracketed text in place; any exception yields an empty string rather than the input.
	 */
	public static String removeFace(String oldText){
		String newText = "";
		try {
			newText = oldText;
			Pattern patten = Pattern.compile("\\[[^\\[\\]]+\\]", Pattern.CASE_INSENSITIVE);
			Matcher matcher = patten.matcher(newText);
			int sum = 0;
			List<String> faceList = GaGaApplication.getInstance().getFaceList();
			while (matcher.find()) {
				if(!faceList.contains(matcher.group()))
					continue;
				newText = StringUtil.replace(newText,"", matcher.start(), matcher.end(), sum);
				sum += matcher.group().length();
			}
		} catch (Exception e) {
			L.e("",e);
			newText = "";
		}
		return newText;
	}

	/**
	 * Handles one token per call. It scans from the start of the string, skips matches before
	 * start, spans the first token it can resolve, recurses from that token's end, then breaks its
	 * own loop, so recursion depth grows with the number of resolved tokens.
	 */
	static void dealExpression(SpannableString spannableString,
			Map<String,String> enKey, Map<String,String> cnKey,Map<String,String> downloadkey, Map<String, String> undownloadKey,Pattern patten, int start) throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			
			if (matcher.start() < start) {
				continue;
			}
			String value;
            File mFile=null;
			// Tokens starting with "[face" bypass the maps: the text inside the brackets is the
			// resource name, so "[face_03]" gives "face_03".
			if(key.startsWith("[face")){
				value=key.substring(1, key.length() - 1);
			}else{
                  // Lookup order is downloaded packs, then the uface map, then the English and the
                  // Chinese asset maps. The first hit wins, and a pack file missing on disk or a
                  // token found nowhere stays as plain text.
                  value=downloadkey.get(key);
                  if(value!=null){
                	   mFile =new File(Common.ROOT + "/face/" + value);
                	   if(!mFile.exists())continue;
                  }else{
                	  value=undownloadKey.get(key);
                	  if(value!=null){
                		  // Only the file name after the last '/' is used, and its existence is
                		  // not checked here.
                		  String name=value.substring(value.lastIndexOf("/")+1);
                		  mFile =new File(Common.ROOT + "/uface/" + name);
                	  }else{
                   	      value = enKey.get(key);
                   	      if (value == null) {
               					value = cnKey.get(key);
               					if (value == null) {
               						continue;
               					}
               				}
                	  }
                  }
			}
			
			Bitmap bitmap ;
			if(mFile!=null){
				bitmap= faceUtils.getBitmap(mFile.getAbsolutePath());
			}else{
				bitmap= faceUtils.getFace(value);
			}
			
			ImageSpan imageSpan = new ImageSpan(GaGaApplication.getInstance(),bitmap);

			int end = matcher.start() + key.length();
			spannableString.setSpan(imageSpan, matcher.start(), end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// No recursion when the token ends the string, since nothing is left to scan.
			if (end < spannableString.length()) {
				dealExpression(spannableString, enKey, cnKey,downloadkey,undownloadKey, patten,
						end);
			}
			break;
		}
	}
	
	/**
	 * Strips every bracket token, recognized or not, and reports whether only whitespace remains:
	 * " [a] [b] " gives true and "[a]hi" gives false.
	 */
	public static boolean onlyFace(String str){
		Pattern sinaPatten = Pattern.compile("\\[[^\\[\\]]+\\]", Pattern.CASE_INSENSITIVE);
		Matcher matcher = sinaPatten.matcher(str);
		int sum = 0;
		while (matcher.find()) {
			str = StringUtil.replace(str,"", matcher.start(), matcher.end(), sum);
			sum += matcher.group().length();
		}
		return StringUtil.isEmpty(str.trim());
	}
	
	
}
