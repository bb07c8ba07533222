/*
 * Serves news-zone lists and country lists by answering from local storage first and then from the
 * network, and keeps small JSON caches for meet data. One shared instance holds an app Context and
 * an ApiImpl; callers get it through getInstance and drop it with releaseObject. Zone lists go to
 * and from GaGaDBManager as Gson JSON of the whole NewsListResponse keyed by entry, while country
 * lists and meet data live in SharedPreferences. Results reach callers through GetDataListener as
 * Message objects, so one request can produce a cached answer followed by a fresh one.
 */
package com.dalvotor.sys.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.dalvotor.gaga.news.action.GetDataListener;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.CountryListResponse;
import com.dalvotor.sys.pojo.NewsListResponse;
import com.dalvotor.sys.pojo.NewsObj;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.List;

public class CacheManager {

    private ApiImpl api;
    private Context context;
    /**
     * Shared instance; its Context is whichever one the first getInstance call passed in.
     */
    private static CacheManager instance;

    /**
     * Key names inside the MeetData preferences file for the two meet-data lists.
     */
    String RecommandCatch = "RecommandCatch";
    String NewsLatestCatch = "NewsLatestCatch";
    String MeetData="MeetData";

    private CacheManager(Context context) {
        this.context = context;
        api = new ApiImpl(context);
    }

    /**
     * Creates the instance on the first call; later calls return it and ignore their context
     * argument until releaseObject clears it.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /**
     * Starts the cached read, which answers later with what 1. Then it runs either the network
     * fetch for the same entry or, when offline, one onFail posted 1500 ms later on the calling
     * thread's Looper.
     */
    public void getNewsObjs(final int entry, final GetDataListener listener, final String gagaid) {

        getNewsObjsFromDb(entry, listener);
        if (Util.isNetworkAvailable(context)) {
            getNewsObjsFromNet(entry, listener, gagaid);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            }, 1500);
        }

    }

    /**
     * Fetches page 1 of the zone list chosen by entry and turns the status code into a listener
     * message. Status 0 gives what 2 with the zones and refreshes the cache, 105 gives what 4 with
     * no payload, and any other status or a transport failure gives onFail.
     */
    private void getNewsObjsFromNet(final int entry, final GetDataListener listener, final String gagaid) {
        ApiCallback<NewsListResponse> newsCallback = new ApiCallback<NewsListResponse>() {

            @Override
            public void onSucess(int StatusCode, NewsListResponse result) {
                if (StatusCode == 0) {

                    // Only the square list (entry 1) records a query time, stored under the gagaid
                    // key.
                    if(entry == 1 && context != null) {
                        saveQueryTime(gagaid, result.getQueryTime());
                    }

                    List<NewsObj> zones = result.getZones();
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = zones;
                    if (listener != null) {
                        listener.onSucess(msg);
                    }
                    // Save to the local cache
                    if (context != null) {
                        // The listener is told before this cache write. The whole response is
                        // stored so getNewsObjsFromDb can parse it back as NewsListResponse.
                        // Context is null after releaseObject, and then the write is skipped.
                        GaGaDBManager.getInstance().onInit(context);
                        Gson gson = new Gson();
                        String json = gson.toJson(result,
                                NewsListResponse.class);
                        GaGaDBManager.getInstance().saveCacheZones(json, entry);
                    }

                } else if (StatusCode == 105) {
                    result.getZones();
                    Message msg = Message.obtain();
                    msg.what = 4;
                    if (listener != null) {
                        listener.onSucess(msg);
                    }
                } else {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            }

            @Override
            public void onFailure(int errorType) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        };

        // Entries 1 to 4 select the square, friend, recommend and own-zone requests; any other
        // value sends no request, so the listener hears nothing from this path.
        switch (entry) {
            case 1:
                api.ZoneSquareList(gagaid, 1, newsCallback, "");
                break;
            case 2:
                api.ZoneFriendList(gagaid, 1, newsCallback);
                break;
            case 3:
                api.ZoneRecommendList(gagaid,1, newsCallback);
                break;
            case 4:
                api.ZoneMeList(gagaid, 1, gagaid, newsCallback);
                break;
            default:
                break;
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private void saveQueryTime(String gagaid,String queryTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("queryTime", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(gagaid,queryTime).apply();
    }

    /**
     * Reads the cached JSON for entry off the main thread and parses it in onPostExecute. With
     * nothing cached or unparsable JSON, an exception is caught and no message is sent.
     */
    private void getNewsObjsFromDb(final int entry, final GetDataListener listener) {
        // onInit runs on the caller's thread before the background read uses the manager.
        GaGaDBManager.getInstance().onInit(context);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String zonecache = GaGaDBManager.getInstance().getCacheZones(
                        entry);
                return zonecache;
            }
            @Override
            protected void onPostExecute(String result) {
                try {
                    Gson gson = new Gson();
                    NewsListResponse newsResult = gson.fromJson(result,
                            NewsListResponse.class);

                    if (listener != null) {
                        List<NewsObj> zones = newsResult.getZones();
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = zones;
                        listener.onSucess(msg);
                    }
                }catch (Exception e){

                }
            }
        }.execute();
    }

    /**
     * Caches meet data; type 0 is the recommended list, type 1 the latest list.
     */
    public void saveMeetDataCatch(int type, String json) {
        SharedPreferences sp = context.getSharedPreferences(MeetData, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread; types other than 0 and 1 store
        // nothing.
        if(type==0){
            sp.edit().putString(RecommandCatch, json).commit();
        }else if(type==1){
            sp.edit().putString(NewsLatestCatch, json).commit();
        }
    }

    /**
     * Clears both meet-data keys at once because they share one preferences file.
     */
    public void clearMeetDataCatch() {
        SharedPreferences sp = context.getSharedPreferences(MeetData, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * Only type 0 reads the recommended list; every other type reads the latest list, and a
     * missing value returns an empty string.
     */
    public String getCatchMeetData(int type) {
        SharedPreferences sp = context.getSharedPreferences(MeetData, Context.MODE_PRIVATE);
        if(type==0){
            return sp.getString(RecommandCatch, "");
        }else{
            return sp.getString(NewsLatestCatch, "");
        }
    }

    /**
     * Local first, then network: with a stored list the listener can get onSucess twice, the
     * second time with fresh data. The listener must be non-null because both paths call it
     * directly.
     */
    public void getCountryList(final GetDataListener listener, final String language) {
        getCountryListFromLocal(listener, language);
        getCountryListFromNet(listener,language);
    }

    private void getCountryListFromNet(final GetDataListener listener, final String language) {
        ApiCallback<CountryListResponse>  countryCallback = new ApiCallback<CountryListResponse>(){

            @Override
            public void onSucess(int StatusCode, CountryListResponse result) {
                if(StatusCode==0){
                    if(result!=null){
                        Message msg = Message.obtain();
                        msg.obj = result;
                        listener.onSucess(msg);

                        // Saved only after the listener has run, keyed by the requested language.
                        saveCountryList(result,language);
                    }else{
                        listener.onFail();
                    }
                }else{
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(int errorType) {
                listener.onFail();
            }

        };
        // A blank language falls back to the server language code from Util, the same key
        // saveCountryList and getCountryListFromLocal pick, so reads and writes stay aligned.
        if(StringUtil.isBlank(language)) {
            api.CountryList(Util.getLanguage_Server(context), countryCallback);
        }else{
            api.CountryList(language,countryCallback);
        }
    }

    private void saveCountryList(CountryListResponse result, String language) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(result,
                    CountryListResponse.class);

            SharedPreferences sp = context.getSharedPreferences("country_list", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            if(StringUtil.isNotBlank(language)) {
                edit.putString(language, json);
            }else{
                edit.putString(Util.getLanguage_Server(context), json);
            }

            // Synchronous commit; serialization or write errors are logged and swallowed.
            edit.commit();
        }catch (Exception e){
            L.e("",e);
        }
    }

    private void getCountryListFromLocal(final GetDataListener listener, String language) {
        SharedPreferences sp = context.getSharedPreferences("country_list", Context.MODE_PRIVATE);
        String countryJson = "";
        if(StringUtil.isBlank(language)) {
            countryJson= sp.getString(Util.getLanguage_Server(context), "");
        }else{
            countryJson=sp.getString(language,"");
        }
        // An empty or missing value sends nothing, and bad JSON is only logged without onFail,
        // leaving the network path to answer.
        if(StringUtil.isNotBlank(countryJson)){
            try {
                Gson gson = new Gson();
                CountryListResponse cresp = gson.fromJson(countryJson, CountryListResponse.class);
                Message msg = Message.obtain();
                msg.obj = cresp;
                listener.onSucess(msg);
            }catch (Exception e){
                L.e("",e);
            }
        }
    }

    //主动置空
    public void releaseObject() {
        // The next getInstance builds a fresh manager. This object loses its context, which the
        // context checks in the zone callback allow for.
        instance = null;
        context = null;
    }
}
