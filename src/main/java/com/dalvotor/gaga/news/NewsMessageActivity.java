/*
 * Lists zone messages stored in the local database by NewsMessageDao in an XListView with
 * pull-to-refresh and load-more, ten rows per page. Opening the screen marks the stored messages
 * read and then starts an automatic refresh. onRefresh and onLoadMore set isfresh and call
 * getData, which reads one page from the database on the calling thread, replaces or appends to
 * messgeList, and after 100 ms stops the list animations and chooses between the list and the
 * empty layout. Tapping a row opens the post's details, while the delete icon and long presses
 * remove messages from the list at once and from the database through the handler.
 */
package com.dalvotor.gaga.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.db.NewsMessageDao;
import com.dalvotor.sys.pojo.ZoneMessage;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.XListView;
import com.dalvotor.sys.view.refreshlistview.EmptyRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsMessageActivity extends BaseActivity implements XListView.IXListViewListener
{
	/**
	 * Backs MessageAdpater; its size also serves as the offset for the next load-more query.
	 */
	private ArrayList<ZoneMessage> messgeList = new ArrayList<ZoneMessage>();
	MessageAdpater adpater;
	private View topView;
	private EmptyRefreshLayout noresult_layout;
	private ContactDao dao;
	/**
	 * Created on the main thread, so posted database deletes run there after the current click
	 * handling returns.
	 */
	private Handler mHandler = new Handler();
	/**
	 * true makes getData replace the list, false makes it append the page.
	 */
	private boolean isfresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsessage);
		NewsMessageDao nmd = new NewsMessageDao(this);
		// Marks every stored message read before the list loads.
		nmd.setNewsMessageRead();
		dao = new ContactDao(this);
		initViews();
		setListen();

	}

	/**
	 * One field holds whichever confirm dialog is open, shared by the clear-all and the
	 * single-delete dialogs.
	 */
	ConfirmDialog dialog = null;
	boolean isWaiting = true;

	void initViews()
	{
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.message));
		ImageView delete = (ImageView) findViewById(R.id.iv_more_action);
		delete.setImageResource(R.drawable.pic_delete);
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				dialog = new ConfirmDialog(NewsMessageActivity.this, R.style.dialogstyle);
				dialog.show();
				dialog.setConfirmText(getResources().getString(R.string.empty), getResources().getString(R.string.ok),
						getResources().getString(R.string.cancel));
				dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener()
				{

					@Override
					public void ok()
					{
						dialog.cancel();
						// The database delete is posted to run later, while the list and the empty
						// layout below change at once.
						mHandler.post(new Runnable()
						{
							public void run()
							{
								NewsMessageDao nmd = new NewsMessageDao(NewsMessageActivity.this);
								nmd.deleteAllNewsMessage();

							}
						});

						messgeList.clear();
						adpater.notifyDataSetChanged();
						noresult_layout.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						noresult_layout.setText(R.string.chat_nomessage);
						noresult_layout.setImage(R.drawable.empty_chat);

					}

					@Override
					public void cancel()
					{
						dialog.dismiss();

					}
				});
			}
		});

		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NewsMessageActivity.this.onBackPressed();
			}
		});
		xListView = (XListView) findViewById(R.id.lv_newsmessage_list);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		adpater = new MessageAdpater();
		xListView.setAdapter(adpater);
		topView = findViewById(R.id.top);
		noresult_layout = (EmptyRefreshLayout) findViewById(R.id.noresult_layout);

		noresult_layout.setOnRefreshListener(new EmptyRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefesh()
			{

				onRefresh();
			}
		});
		// Starts the first load through the list's own refresh.
		xListView.autoRefresh();

	}

	private XListView xListView;

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	void setListen()
	{

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 第 0 项是下拉刷新头
				if (position > 0)
				{

					// position - 1 maps a list position to messgeList, e.g. tapping the first
					// message (position 1) reads index 0.
					ZoneMessage object = (ZoneMessage) adpater.getItem(position - 1);

					Intent intent = new Intent(NewsMessageActivity.this, NewsDetailsActivity.class);
					intent.putExtra("zoneId", object.getZoneId());

					// A message that is not a praise opens the detail screen in comment mode,
					// addressed to the message's sender id and nickname.
					if (object.getIsPraise() == 0)
					{
						intent.putExtra("isComment", true);
						intent.putExtra("commentedGagaId", object.getGagaId());
						intent.putExtra("commentedNickname", object.getNickname());
					}
					startActivity(intent);
				}
			}
		});

		xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// The header row returns false so the long press is not consumed; a message row
				// returns true so no click follows it.
				if (position > 0)
				{
					final ZoneMessage object = (ZoneMessage) adpater.getItem(position - 1);

					{

						dialog = new ConfirmDialog(NewsMessageActivity.this, R.style.dialogstyle);
						dialog.show();
						dialog.setConfirmText(getResources().getString(R.string.confirmdelete), getResources()
								.getString(R.string.ok), getResources().getString(R.string.cancel));

						dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener()
						{

							@Override
							public void ok()
							{
								mHandler.post(new Runnable()
								{
									public void run()
									{
										NewsMessageDao nmd = new NewsMessageDao(NewsMessageActivity.this);
										nmd.deleteNewsMessage(object.getMid());

									}
								});

								// position is the one captured when the long press happened, so
								// the index removed is the one from when the dialog opened.
								messgeList.remove(position - 1);
								adpater.notifyDataSetChanged();
								if (messgeList.size() == 0)
								{
									noresult_layout.setVisibility(View.VISIBLE);
									xListView.setVisibility(View.GONE);
									noresult_layout.setText(R.string.chat_nomessage);
									noresult_layout.setImage(R.drawable.empty_chat);
								}
								dialog.cancel();
							}

							@Override
							public void cancel()
							{
								dialog.dismiss();
							}
						});

					}
					return true;
				}

				return false;
			}
		});
	}

	void onStopLoad()
	{
		// Records the current local time as the list's last refresh time before the animations
		// stop.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		xListView.setRefreshTime(str);
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// An empty list hides the XListView and shows the no-message layout; any rows swap them
		// back.
		if (messgeList.size() == 0)
		{
			noresult_layout.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);
			noresult_layout.setText(R.string.chat_nomessage);
			noresult_layout.setImage(R.drawable.empty_chat);
		} else
		{
			xListView.setVisibility(View.VISIBLE);
			noresult_layout.setVisibility(View.GONE);
		}

	}

	public void getData(final int start, final int size)
	{

		NewsMessageDao nmd = new NewsMessageDao(this);
		List<ZoneMessage> templist = nmd.getNewsMessage(start, size);
		// A refresh always replaces the list, even with an empty page; a load-more with an empty
		// page keeps the list and only shows an alert.
		if (isfresh)
		{
			messgeList.clear();
			messgeList.addAll(templist);
			adpater.notifyDataSetChanged();
		} else
		{
			if (templist.size() == 0)
			{
				Util.showAlert(NewsMessageActivity.this, R.string.no_more_messages);
			}
			else
			{
				messgeList.addAll(templist);
				adpater.notifyDataSetChanged();
			}
		}

		// The query above has already finished; only stopping the animations and choosing the
		// visible layout are delayed by 100 ms.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				noresult_layout.onRefreshComplete();
				onStopLoad();

			}
		}, 100);

	}

	@Override
	public void onLoadMore()
	{
		isfresh = false;

		// The offset equals the number already loaded, e.g. with 20 messages the next query asks
		// for start 20, size 10.
		int start = messgeList.size();
		getData(start, 10);

	}

	@Override
	public void onRefresh()
	{
		isfresh = true;

		getData(0, 10);
	}

	private void DeleteMessage()
	{

	}

	private void DeleteMessageAll()
	{

	}

	/**
	 * 动态消息列表
	 */
	private class MessageAdpater extends BaseAdapter
	{

		/**
		 * A single holder field is reassigned on each getView call, either freshly built or taken
		 * from the recycled view's tag.
		 */
		Holder holder;

		public MessageAdpater()
		{
			super();
		}

		@Override
		public int getCount()
		{
			return messgeList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return messgeList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent)
		{

			// A new row inflates the layout and stores its views in a Holder tag; a recycled row
			// reuses the tag instead of searching for the views again.
			if (v == null)
			{
				v = LayoutInflater.from(NewsMessageActivity.this).inflate(R.layout.newsmessage_item, null);
				holder = new Holder();
				holder.zContent = (TextView) v.findViewById(R.id.tv_newsmessage_item_zcontent);
				holder.portrit = (RoundedImageView) v.findViewById(R.id.ri_newsmessage_item_portait);
				holder.name = (TextView) v.findViewById(R.id.tv_newsmessage_item_nickname);
				holder.content = (TextView) v.findViewById(R.id.tv_newsmessage_item_content);
				holder.time = (TextView) v.findViewById(R.id.tv_newsmessage_item_time);
				holder.imageContent = (ImageView) v.findViewById(R.id.iv_newsmessage_item_pic);
				holder.zan_heart = (ImageView) v.findViewById(R.id.iv_newsmessage_item_zan);
				v.setTag(holder);
			} else
			{
				holder = (Holder) v.getTag();
			}
			if (messgeList != null && messgeList.size() > 0)
			{
				ZoneMessage object = (ZoneMessage) messgeList.get(position);
				// The shown name comes from ContactDao.getNoteName, which receives both the sender
				// id and the message nickname.
				String name = dao.getNoteName(object.getGagaId(), object.getNickname());
				holder.name.setText(name);
				Glide.with(NewsMessageActivity.this).load(Util.getPicUrl(object.getAvatar()))
						.into(holder.portrit);
				// A praise row shows the heart; otherwise the comment text shows when present;
				// with neither, the heart hides and the comment text is cleared.
				if (object.getIsPraise() == 1)
				{
					holder.zan_heart.setVisibility(View.VISIBLE);
					holder.zContent.setVisibility(View.GONE);
				} else if (!StringUtil.isEmpty(object.getcContent()))
				{
					holder.zan_heart.setVisibility(View.GONE);
					holder.zContent.setVisibility(View.VISIBLE);
					holder.zContent.setText(object.getcContent());
				} else
				{
					holder.zan_heart.setVisibility(View.GONE);
					holder.zContent.setText("");
				}
				// When the post has an image, the image replaces the post text and loads at 200 by
				// 200.
				if (!StringUtil.isEmpty(object.getZimage()))
				{

					holder.content.setVisibility(View.GONE);
					holder.imageContent.setVisibility(View.VISIBLE);
					Glide.with(NewsMessageActivity.this)
							.load(Util.getPicUrl(object.getZimage()))
							.override(200,200).into(holder.imageContent);
				} else
				{
					holder.imageContent.setVisibility(View.GONE);
					holder.content.setVisibility(View.VISIBLE);
					if (!StringUtil.isEmpty(object.getzContent()))
					{
						holder.content.setText(object.getzContent());

					} else
					{
						holder.content.setText("");
					}

				}
				// A non-empty time is formatted by Util.getRuleDate; an empty one clears the field
				// so a recycled row shows no old time.
				if (!StringUtil.isEmpty(object.getTime()))
				{
					String localDataTime = Util.getRuleDate(object.getTime());
					holder.time.setText(localDataTime);
				} else
				{
					holder.time.setText("");
				}

			}
			return v;
		}

		class Holder
		{
			TextView name;
			TextView time;
			RoundedImageView portrit;
			TextView zContent;
			TextView content;
			ImageView imageContent, zan_heart;

		}

	}
}
