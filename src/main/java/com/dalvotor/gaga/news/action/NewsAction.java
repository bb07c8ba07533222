/*
 * Drives the news-feed screen: it fetches feed pages, single posts and cached lists, and reports
 * results to a GetDataListener, mostly as a Message whose what code tells the caller which outcome
 * occurred. Like, unlike, reply and translate actions first confirm through CheckZoneIsExist that
 * the post still exists, then call the API and update the shared NewsAdapter, so setAdapter must
 * be called before those responses arrive. The entry value given at construction picks which feed
 * LoadMore pages through and which cached list onrefresh reads. showEmptyLayout and showNewsLayout
 * switch between the two views supplied by the setters.
 */
package com.dalvotor.gaga.news.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.news.CommentDialog;
import com.dalvotor.gaga.news.NewsAdapter;
import com.dalvotor.gaga.news.action.CheckZoneIsExist.CheckZoneIsExistCallBack;
import com.dalvotor.gaga.translatepackage.MyTranslationActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.cache.CacheManager;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Comment;
import com.dalvotor.sys.pojo.NewsListResponse;
import com.dalvotor.sys.pojo.NewsObj;
import com.dalvotor.sys.pojo.TransCountResult;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.SmileUtils;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.ConfirmDialog.DialogClickListener;
import com.dalvotor.sys.view.refreshlistview.EmptyRefreshLayout;
import com.dalvotor.sys.view.refreshlistview.PullToRefreshList;

import java.util.List;

import org.json.JSONObject;

/**
 * 该类包含新闻界面的一些业务。
 * 1、ZoneMeList  获取动态列表
 * 2、LikeZone      点赞
 * 3、LikeZoneCancel  取消点赞
 * 4、CommentPublish  发表评论
 * 5、ZoneDetail 获取动态详细数据
 * 
 */
public class NewsAction extends BaseAction {

	/**
	 * Shared list adapter that successful like, reply, translate and delete responses update; it
	 * stays null until setAdapter is called.
	 */
	private NewsAdapter adapter;
	private EmptyRefreshLayout empty_layout;
	private PullToRefreshList news_layout;
	/**
	 * Feed selector: 1, 2 and 3 pick the square, friend and recommend lists in LoadMore, and any
	 * other value picks the user's own list; it is also passed to the cache lookup in onrefresh.
	 */
	private int entry;

	public NewsAction(Context context, int entry) {
		super(context);
		this.entry = entry;
		this.api = new ApiImpl(context);
	}

	/**
	 * 取消赞
	 * 
	 * @param zoneId
	 */
	public void cancleZan(final String zoneId, final ImageView zan_image) {
		// 防止重复点击
		zan_image.setEnabled(false);

		// The button, disabled above, is enabled again in the unlike request's onFinish or when the
		// check fails.
		new CheckZoneIsExist(context).beginCheck(zoneId,
				new CheckZoneIsExistCallBack() {

					@Override
					public void onSucess(int statusCode) {
						final String gagaId = GaGaApplication.getInstance()
								.getUser_2().getGagaId();
						// Reached only after the existence check returned status 0; the adapter's
						// like state is set to 0 only when the unlike call itself also returns 0.
						api.LikeZoneCancel(gagaId, zoneId,
								new ApiCallback<String>() {

									public void onSucess(int statusCode,
											String responseInfo) {
										if (statusCode == 0) {// 成功
											adapter.refreshZanState(zoneId, 0);
										}
									}

									public void onFailure(int statusCode) {
									}

									public void onFinish() {
										super.onFinish();
										// 恢复点击状态
										zan_image.setEnabled(true);
									}
								});
					}

					@Override
					public void onFail(int statusCode) {
						// The check failed because the post is gone, the request failed or the
						// JSON body could not be built. The button is re-enabled here because no
						// unlike request will run to do it.
						zan_image.setEnabled(true);
						Util.showAlert(context,context.getString(R.string.Dynamic_has_been_deleted));
					}
				});
	}

	/**
	 * 点赞
	 * 
	 * @param zoneId
	 */
	public void addZan(final String zoneId, final ImageView zan_image) {
		// 防止重复点击
		zan_image.setEnabled(false);
		// The user id is read once at tap time, before the check, whereas cancleZan reads it
		// inside the callback.
		final String gagaId = GaGaApplication.getInstance().getUser_2()
				.getGagaId();
		new CheckZoneIsExist(context).beginCheck(zoneId,
				new CheckZoneIsExistCallBack() {

					@Override
					public void onSucess(int statusCode) {
						// Runs only after the check passes; a like that fails leaves the adapter
						// unchanged, and onFinish re-enables the button.
						api.LikeZone(gagaId, zoneId, new ApiCallback<String>() {

							public void onSucess(int statusCode,
									String responseInfo) {
								if (statusCode == 0) {// 成功
									adapter.refreshZanState(zoneId, 1);
								}
							}

							public void onFailure(int statusCode) {
							}

							public void onFinish() {
								super.onFinish();
								// 恢复点击状态
								zan_image.setEnabled(true);
							}

						});
					}

					@Override
					public void onFail(int statusCode) {
						zan_image.setEnabled(true);
						Util.showAlert(context,context.getString(R.string.Dynamic_has_been_deleted));
					}
				});
	}

	/**
	 * 添加回复
	 * 
	 * @param zoneId
	 */
	@SuppressLint("NewApi")
	public void addReply(final String zoneId, final String commentedGagaId,
			final String commentedNickname) {
		try {
			CommentDialog cd = new CommentDialog(context, commentedNickname);

			cd.setOnReplyListener(new com.dalvotor.gaga.news.CommentDialog.OnReplyListener() {
				
				@Override
				public void onReply(final String text) {

					// Text rejected by Util.isWordMatch never reaches the server, and the
					// existence check is skipped.
					if(!Util.isWordMatch(context, text)){
						Util.showAlert(context,R.string.content_not_match);
						return;
					}
					
					new CheckZoneIsExist(context).beginCheck(zoneId,
							new CheckZoneIsExistCallBack() {

								@Override
								public void onSucess(int statusCode) {
									// The length limit is enforced in submitReply, after the
									// existence check.
									submitReply(zoneId, commentedGagaId,
											commentedNickname, text);
								}

								@Override
								public void onFail(int statusCode) {
									Util.showAlert(context,context.getString(R.string.Dynamic_has_been_deleted));
								}
							});

				}
			});
			cd.show();
		} catch (Exception e) {

		}
	}
	/**
	 * 提交评论内容
	 * @param zoneId
	 * @param commentedGagaId
	 * @param commentedNickname
	 * @param text
	 */
	public void submitReply(final String zoneId,
			final String commentedGagaId,
			final String commentedNickname,
			final String text) {
		// Length is measured by Util.getLength: a text of length 501 only shows the alert and
		// sends nothing, while 500 is still accepted.
		if (Util.getLength(text) > 500) {
			Util.showAlert(context,R.string.content_not_more);
		} else {
			final String gagaId = GaGaApplication.getInstance().getUser_2()
					.getGagaId();
			api.CommentPublish(gagaId, zoneId, commentedGagaId, text,
					new ApiCallback<String>() {

						public void onSucess(int statusCode,
								String responseInfo) {
							if (statusCode == 0) {// 成功
								try {
									// The server returns the new comment's id. The Comment is
									// built locally from that id, the current user's nickname and
									// the typed text, so the post's list updates without being
									// reloaded.
									String commendId = new JSONObject(
											responseInfo)
											.getString("commentId");
									Comment comment = new Comment();
									comment.setGagaId(gagaId);
									comment.setCommentId(commendId);
									comment.setNickname(GaGaApplication
											.getInstance().getUser_2()
											.getNickname());
									comment.setCommentedGagaId(commentedGagaId);
									comment.setCommentedNickname(commentedNickname);
									comment.setCommentContent(text);
									adapter.addReply(zoneId, comment);
								} catch (Exception e) {
									// A missing commentId or a malformed body is only logged, and
									// the adapter is left unchanged.
									L.e("", e);
								}
							} else {
								Util.showAlert(context,context.getString(R.string.operate_fail));
							}
						}
					});
		}
	}
	public void setAdapter(NewsAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 初次进入界面获取personal数据.
	 * 
	 * @param listener
	 */
	public void onrefresh(final GetDataListener listener) {
		// The feed shown on first entry comes from CacheManager, keyed by entry and the current
		// user, and the cache manager reports the result to the listener.
		String gagaid = GaGaApplication.getInstance().getUser_2().getGagaId();
		// 从缓存中获取数据
		CacheManager.getInstance(context.getApplicationContext()).getNewsObjs(
				entry, listener, gagaid);
	}

	/**
	 * 刷新.
	 * 
	 * @param listener
	 *            get data listener.
	 */

	public void refresh(final GetDataListener listener, final String contactId) {

		// Always requests page 1 of contactId's list, viewed as the current user. Results go out
		// as what 2 with the zone list, what 4 on status 105, and onFail for any other status.
		api.ZoneMeList(contactId, 1, GaGaApplication.getInstance().getUser_2()
				.getGagaId(), new ApiCallback<NewsListResponse>() {

			@Override
			public void onSucess(int statusCode, NewsListResponse responseInfo) {
				if (statusCode == 0) {// 成功
					List<NewsObj> objList = responseInfo.getZones();
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = objList;
					if (listener != null) {
						listener.onSucess(msg);
					}
				}
				else if (statusCode == 105) {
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
			public void onFailure(int statusCode) {
				if (listener != null) {
					listener.onFail();
				}
			}
		});

	}

	/**
	 * 加载更多.
	 * 
	 * @param listener
	 *            get data listener.
	 * @param currentIndex
	 *            当前列表条目
	 */
	public void LoadMore(final GetDataListener listener, int currentIndex) {

		final String gagaId = GaGaApplication.getInstance().getUser_2()
				.getGagaId();
		// The square feed request uses the query time saved for this user; the value is an empty
		// string if none was stored.
		final String time = getQueryTime(gagaId);

		ApiCallback<NewsListResponse> callback = new ApiCallback<NewsListResponse>() {
			@Override
			public void onSucess(int statusCode, NewsListResponse responseInfo) {
				// Load-more codes: what 3 carries the zone list, what 5 reports status 105 and
				// what 6 any other status. Unlike refresh, errors here also arrive through
				// onSucess, never onFail.
				if (statusCode == 0) {// 成功
					List<NewsObj> objList = responseInfo.getZones();
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = objList;
					if (listener != null) {
						listener.onSucess(msg);
					}
				}
				else if (statusCode == 105) {
					Message msg = Message.obtain();
					msg.what = 5;
					if (listener != null) {
						listener.onSucess(msg);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = 6;
					if (listener != null) {
						listener.onSucess(msg);
					}
				}
			}

			// Transport failures are also reported as what 6.
			public void onFailure(int statusCode) {
				Message msg = Message.obtain();
				msg.what = 6;
				if (listener != null) {
					listener.onSucess(msg);
				}
			};
		};
		// The next page is currentIndex + 1, so currentIndex 2 requests page 3.
		if (entry == 1) {
			api.ZoneSquareList(gagaId, currentIndex + 1, callback, time);
		} else if (entry == 2) {
			api.ZoneFriendList(gagaId, currentIndex + 1, callback);
		} else if (entry == 3) {
			api.ZoneRecommendList(gagaId, currentIndex + 1, callback);
		} else {
			api.ZoneMeList(gagaId, currentIndex + 1, gagaId, callback);
		}
	}

	/**
	 * The preferences file queryTime maps each user id to a stored time string.
	 */
	private String getQueryTime(String gagaId) {
		SharedPreferences sp = context.getSharedPreferences("queryTime",
				Context.MODE_PRIVATE);
		String time = sp.getString(gagaId, "");
		return time;
	}

	/**
	 * 加载更多.
	 * 
	 * @param listener
	 *            get data listener.
	 * @param currentIndex
	 *            当前页索引
	 * @param contactId
	 */
	public void LoadMore(final GetDataListener listener, int currentIndex,
			String contactId) {

		// Uses the same what codes 3, 5 and 6 as the other LoadMore, but always pages through
		// contactId's own list, whatever the value of entry.
		api.ZoneMeList(contactId, currentIndex + 1, GaGaApplication
				.getInstance().getUser_2().getGagaId(),
				new ApiCallback<NewsListResponse>() {
					@Override
					public void onSucess(int statusCode,
							NewsListResponse responseInfo) {
						if (statusCode == 0) {// 成功
							List<NewsObj> objList = responseInfo.getZones();
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = objList;
							if (listener != null) {
								listener.onSucess(msg);
							}
						}
						else if (statusCode == 105) {
							Message msg = Message.obtain();
							msg.what = 5;
							if (listener != null) {
								listener.onSucess(msg);
							}
						} else {
							Message msg = Message.obtain();
							msg.what = 6;
							if (listener != null) {
								listener.onSucess(msg);
							}
						}
					}

					public void onFailure(int statusCode) {
						Message msg = Message.obtain();
						msg.what = 6;
						if (listener != null) {
							listener.onSucess(msg);
						}
					};
				});

	}

	/**
	 * 根据ZoneId 加载一条动态。
	 * 
	 * @param zoneId
	 */
	public void refreshOneZone(final GetDataListener listener, String zoneId) {
		// Codes here differ from the list calls: what 1 carries the NewsObj and what 2 reports
		// status 105. The same what value means different things in different methods, so the
		// listener must know which request it made.
		api.ZoneDetail(zoneId, GaGaApplication.getInstance().getUser_2()
				.getGagaId(), new ApiCallback<NewsObj>() {

			@Override
			public void onSucess(int statusCode, NewsObj responseInfo) {
				if (statusCode == 0) {// 成功
					if (listener != null) {
						Message msg = Message.obtain();
						msg.obj = responseInfo;
						msg.what = 1;
						listener.onSucess(msg);
					}
				}
				else if (statusCode == 105) {
					if (listener != null) {
						Message msg = Message.obtain();
						msg.what = 2;
						listener.onSucess(msg);
					}
				} else {
					if (listener != null) {
						listener.onFail();
					}
				}
			}

			@Override
			public void onFailure(int statusCode) {
				if (listener != null) {
					listener.onFail();
				}
			}
		});
	}

	/**
	 * The post is removed from the adapter only on status 0; other outcomes produce no message.
	 */
	public void deleteZone(final String zoneId) {
		api.ZoneDelete(GaGaApplication.getInstance().getUser_2().getGagaId(),
				zoneId, new ApiCallback<String>() {

					@Override
					public void onSucess(int statusCode, String responseInfo) {
						if (statusCode == 0) {// 成功
							adapter.deleteZone(zoneId);
						}
					}
				});
	}

	public String getSourceLangId(String text) {
		// Faces are removed first, so only the text that remains decides; text that is blank after
		// removal returns an empty string.
		text = SmileUtils.removeFace(text);
		String targetLangId = "";
		if (StringUtil.isBlank(text))
			return targetLangId;
		// Only the first character decides: text starting with a Chinese character yields
		// Common.languages_server[2] even if the rest is English. A character that passes neither
		// test leaves the empty string.
		char target = text.charAt(0);
		if (Util.isChinese(target)) {
			targetLangId = Common.languages_server[2];
		}
		// This test runs after the Chinese one, so a character passing both ends with index 0.
		if (Util.isEnglish(target)) {
			targetLangId = Common.languages_server[0];
		}
		return targetLangId;
	}

	public void translateZone(final String zoneId, final String sourceLangId,
			final String targetLangId) {

		new CheckZoneIsExist(context).beginCheck(zoneId,
				new CheckZoneIsExistCallBack() {

					@Override
					public void onSucess(int statusCode) {
						final String gagaId = GaGaApplication.getInstance()
								.getUser_2().getGagaId();
						// The translation request runs only after the post is confirmed to exist.
						api.TranslationZone(gagaId, zoneId, sourceLangId,
								targetLangId, new ApiCallback<TransCountResult>() {
									@Override
									public void onSucess(int statusCode,
											final TransCountResult responseInfo) {
										// 翻译成功
										if (statusCode == 0) {
											adapter.trZone(zoneId);
										}
										// 余额不足
										else if (statusCode == 106) {
											// The cast requires context to be an Activity whenever
											// status 106 can occur.
											final ConfirmDialog dialog = new ConfirmDialog(
													(Activity) context);
											dialog.show();
											long residueAmount = responseInfo
													.getResidueAmount();
											long usableAmount = responseInfo
													.getUsableAmount();
											String tipContent = null;
											// Equal amounts use the one-value message, so 5 and 5
											// formats only 5. Otherwise both values fill the
											// two-value message, residue first, then usable.
											if (residueAmount == usableAmount) {
												tipContent = String.format(context.getResources().getString(R.string.trans_not_enough_one),usableAmount);
											} else {
												tipContent =  String.format(context.getResources().getString(R.string.trans_not_enough_two),residueAmount,usableAmount);
											}
											dialog.setConfirmText(
													tipContent,
													context.getResources().getString(R.string.recharge_now),
													context.getResources().getString(R.string.cancel));
											dialog.setOnButtonListener(new DialogClickListener() {
												@Override
												public void ok() {
													Intent intent = new Intent(
															context,MyTranslationActivity.class);
													context.startActivity(intent);
												}
												@Override
												public void cancel() {
													dialog.dismiss();
												}
											});
										}
										// 翻译出错
										else if (statusCode == 111) {
											// Any status other than 0, 106 or 111 shows nothing.
											Util.showAlert(context,
													R.string.trans_error);
										}
									}
								});
					}

					@Override
					public void onFail(int statusCode) {
						Util.showAlert(context,context.getString(R.string.Dynamic_has_been_deleted));
					}
				});
	}

	public void translateComment(final String commentId, final String zoneId,
			final String sourceLangId, final String targetLangId) {
		final String gagaId = GaGaApplication.getInstance().getUser_2()
				.getGagaId();
		// A blank commentId skips everything without an alert.
		if (!StringUtil.isBlank(commentId)) {
			new CheckZoneIsExist(context).beginCheck(zoneId,
					new CheckZoneIsExistCallBack() {

						@Override
						public void onSucess(int statusCode) {
							// Statuses are handled as in translateZone: 0 marks the comment
							// translated in the adapter, 106 opens the balance dialog and 111
							// shows an error.
							api.TranslationComment(gagaId, commentId,
									sourceLangId, targetLangId,
									new ApiCallback<TransCountResult>() {
										@Override
										public void onSucess(int statusCode,
												final TransCountResult responseInfo) {
											// 翻译成功
											if (statusCode == 0) {
												adapter.trComment(zoneId, commentId);
											}
											// 余额不足
											else if (statusCode == 106) {
												final ConfirmDialog dialog = new ConfirmDialog(
														(Activity) context);
												dialog.show();
												long residueAmount = responseInfo
														.getResidueAmount();
												long usableAmount = responseInfo
														.getUsableAmount();
												String tipContent = null;
												if (residueAmount == usableAmount) {
													tipContent = String.format(context.getResources().getString(R.string.trans_not_enough_one),usableAmount);
												} else {
													tipContent =  String.format(context.getResources().getString(R.string.trans_not_enough_two),residueAmount,usableAmount);
												}
												dialog.setConfirmText(
														tipContent,
														context.getResources().getString(R.string.recharge_now),
														context.getResources().getString(R.string.cancel));
												dialog.setOnButtonListener(new DialogClickListener() {
													@Override
													public void ok() {
														Intent intent = new Intent(
																context,MyTranslationActivity.class);
														context.startActivity(intent);
													}
													@Override
													public void cancel() {
														dialog.dismiss();
													}
												});
											}
											// 翻译出错
											else if (statusCode == 111) {
												Util.showAlert(context,
														R.string.trans_error);
											}
										}
									});
						};

						public void onFail(int statusCode) {
							Util.showAlert(context,context.getString(R.string.Dynamic_has_been_deleted));
						};
					});
		}
	}

	public void deleteComment(final String commentId, final String zoneId,
			final String gagaId) {

		// The caller supplies gagaId; it is not read from the logged-in user.
		api.CommentDelete(commentId, gagaId, new ApiCallback<String>() {
			@Override
			public void onSucess(int statusCode, String responseInfo) {
				if (statusCode == 0) {// 成功
					try {
						adapter.deleteReply(zoneId, commentId);
						// A redraw is requested after the reply is removed; exceptions from either
						// adapter call are only logged.
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						L.e("", e);
					}
				}
			}
		});
	}

	/**
	 * 设置评论正在翻译中
	 * 
	 * @param tv
	 */
	public void setCommentTranslating(TextView tv) {
		// The two placeholder characters are fully covered by the image span over 0 to 2, so the
		// appended text shows only the icon.
		SpannableString spanString = new SpannableString("tr");
		// 添加翻译中图标
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.talk_three_gif);
		ImageSpan span = new ImageSpan(context, bmp);
		spanString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The span is appended, so earlier text in the view stays and each call adds another icon.
		tv.append(spanString);
	}

	public void setEmptyLayout(EmptyRefreshLayout empty_layout) {
		this.empty_layout = empty_layout;
	}

	public void setNewsLayout(PullToRefreshList mRefreshLayout) {
		this.news_layout = mRefreshLayout;
	}

	/**
	 * 显示空布局.
	 */
	public void showEmptyLayout() {
		// Does nothing until both setEmptyLayout and setNewsLayout have been called.
		if (empty_layout == null || news_layout == null)
			return;
		empty_layout.setVisibility(View.VISIBLE);
		empty_layout.setText(R.string.no_zone);
		empty_layout.setImage(R.drawable.empty_zone);
		news_layout.setVisibility(View.GONE);
	}

	/**
	 * 显示新闻
	 */
	public void showNewsLayout() {
		if (empty_layout == null || news_layout == null)
			return;
		empty_layout.setVisibility(View.GONE);
		news_layout.setVisibility(View.VISIBLE);
	}
}
