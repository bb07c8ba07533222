package com.dalvotor.sys.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.db.WordDao;
import com.dalvotor.sys.pojo.Word;
import com.dalvotor.sys.util.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class WordTask extends AsyncTask<Integer, Integer, String> {
    private Context context;
    private String Url;
    private String fileAdress;

    public WordTask(Context context) {
        this.context = context;
        Url = Common.workUrl;
        fileAdress = Common.workAddress;
    }

    @Override
    protected void onPreExecute() {
        // UI Thread before doInBackgroud(
    }

    /**
     * Do in backgroud
     */
    @Override
    protected String doInBackground(Integer... params) {
        L.d("开始获取敏感词");
        HttpClient httpClient = null;
        HttpGet currentHttpRequest = null;
        InputStream inStream = null;
        HttpParams httpParameters = new BasicHttpParams();
        httpClient = new DefaultHttpClient(httpParameters);
        FileOutputStream outputStream = null;
        // 设置超时
        httpClient.getParams().setIntParameter("http.socket.timeout", 50000);
        httpClient.getParams().setIntParameter("http.connection.timeout", 50000);

        currentHttpRequest = null;
        try {
            currentHttpRequest = new HttpGet(new URI(Url));
            HttpResponse response = httpClient.execute(currentHttpRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                inStream = response.getEntity().getContent();
                File file = new File(fileAdress);
                File folder = file.getParentFile();
                if (folder != null && !folder.exists())
                    folder.mkdirs();
                if (folder.mkdirs()) {
                    file.createNewFile();
                }
                outputStream = new FileOutputStream(file);
                byte[] b = new byte[1024];
                int j = 0;
                while ((j = inStream.read(b)) > 0) {
                    outputStream.write(b, 0, j);
                }
                outputStream.close();
                String json = readFile();
                L.e("wordjson", json);
                parseJson(json);

                L.d("敏感词保存成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
            }
        }

        return "";
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    /**
     * 读取本地文件
     */
    private String readFile() {
        try {
            FileInputStream fis = new FileInputStream(fileAdress);
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder("");
            for (String line = null; (line = bufReader.readLine()) != null;) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析返回的json
     */
    private String parseJson(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            ArrayList<Word> words = new ArrayList<Word>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Word word = new Word();
                JSONObject obj = (JSONObject)jsonArray.get(i);
                word.setId(obj.getString("id"));
                word.setSaveDate(obj.getInt("saveDate"));
                word.setMatching(obj.getInt("matching"));
                word.setWord(obj.getString("word"));
                word.setTimestamp(obj.getInt("timestamp"));
                JSONArray jsonArray2 = obj.getJSONArray("uses");
                String[] use = new String[jsonArray2.length()];
                for (int j = 0; j < jsonArray2.length(); j++) {
                    use[j] = jsonArray2.getString(j);
                }
                word.setUses(use);
                words.add(word);
            }
            // 保存到数据库
            if (words != null && words.size() > 0) {
                WordDao wd = new WordDao(context);
                wd.saveWord(words);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

    }

}
