/*
 * Loads pages of liked-user lists through the inherited api and passes each result to a
 * GetDataListener as an android Message. The type selects the request: 1 calls LikeUserList, 2
 * calls LikeMeList and 3 calls LikeEachother. onLoadMore asks for the given page and reports what
 * 2 or onFail. onRefresh always asks for page 1 and reports what 1 on success or what 3 on
 * failure.
 */
package com.dalvotor.gaga.chat;

import android.content.Context;
import android.os.Message;

import com.dalvotor.gaga.news.action.GetDataListener;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.MayKnowListResponse;

import java.util.List;

/**
 * 喜欢列表
 */
public class LikesAction extends BaseAction {

    public LikesAction(Context context) {
        super(context);
    }


    // 加载更多
    public void onLoadMore(final GetDataListener listener, final int type, int page) {
        // Success needs both result 0 and a non-null response. Any other result, or a failure,
        // calls onFail instead.
        ApiCallback<MayKnowListResponse> loadcCallback = new ApiCallback<MayKnowListResponse>() {

            @Override
            public void onSucess(int result, MayKnowListResponse response) {
                if (result == 0 && response != null) {
                    List<Contact> LikesList = response.getLikes();
                    Message message = Message.obtain();
                    // what 2 marks a load-more page, while onRefresh uses 1 for a fresh first
                    // page. This lets one handler tell them apart.
                    message.what = 2;
                    message.obj = LikesList;
                    if (listener != null)
                        listener.onSucess(message);
                } else {
                    if (listener != null)
                        listener.onFail();
                }
            }

            @Override
            public void onFailure(int errorType) {
                if (listener != null)
                    listener.onFail();
            }

            @Override
            public void onFinish() {
            }
        };
        // Every request is made for the current user's gagaId.
        String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
        switch (type) {
            case 1:
                // 我喜欢的列表
                api.LikeUserList(gagaId, page, loadcCallback);
                break;
            case 2:
                // 喜欢我的列表
                api.LikeMeList(gagaId, page, loadcCallback);
                break;
            case 3:
                // 相互喜欢列表
                api.LikeEachother(gagaId, page, loadcCallback);
                break;
            // Any type other than 1 to 3 sends no request, so the listener is never called.
            default:
                break;
        }
    }

    // 刷新
    public void onRefresh(final GetDataListener listener, final int type) {
        // Unlike onLoadMore, failures here arrive through listener.onSucess with what 3, never
        // through onFail.
        ApiCallback<MayKnowListResponse> refreshCallback = new ApiCallback<MayKnowListResponse>() {

            @Override
            public void onSucess(int result, MayKnowListResponse response) {
                if (result == 0 && response != null) {
                    if (type == 2) {
                        // Only a successful refresh of type 2 resets the global UnRead_LikeMe
                        // counter to 0. Load-more pages and other types leave it unchanged.
                        Common.UnRead_LikeMe = 0;
                    }
                    List<Contact> LikesList = response.getLikes();
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = LikesList;
                    if (listener != null)
                        listener.onSucess(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 3;
                    if (listener != null)
                        listener.onSucess(message);
                }
            }

            @Override
            public void onFailure(int errorType) {
                Message message = Message.obtain();
                message.what = 3;
                if (listener != null)
                    listener.onSucess(message);
            }

            @Override
            public void onFinish() {
            }
        };
        // The page is fixed at 1, so a refresh always restarts the list from its first page.
        String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
        switch (type) {
            case 1:
                // 我喜欢的列表
                api.LikeUserList(gagaId, 1, refreshCallback);
                break;
            case 2:
                // 喜欢我的列表
                api.LikeMeList(gagaId, 1, refreshCallback);
                break;
            case 3:
                // 相互喜欢列表
                api.LikeEachother(gagaId, 1, refreshCallback);
                break;
            default:
                break;
        }
    }

}
