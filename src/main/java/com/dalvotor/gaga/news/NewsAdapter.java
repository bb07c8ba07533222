/*
 * Builds the rows of a scrolling feed of posts. Each row shows the author, text, images, location,
 * likes, comments and translation state. Positions come from two lists: posts still uploading fill
 * the first positions, followed by loaded posts. Taps and long presses are handed to the
 * NewsAction callback, which does the real work. The public refresh methods change the lists on
 * the UI thread and then call notifyDataSetChanged, so the list redraws through getView. Because
 * those methods and several click handlers cast the context to Activity, the adapter must be
 * created with an Activity.
 */
package com.dalvotor.gaga.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.ImagePagerActivity;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.gaga.me.MyPageActivity;
import com.dalvotor.gaga.news.action.NewsAction;
import com.dalvotor.gaga.news.action.OnPopClickListener;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.pojo.Comment;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.NewsObj;
import com.dalvotor.sys.pojo.Photo;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.SmileUtils;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.LongClickTextView;
import com.dalvotor.sys.view.LongClickUtil;
import com.dalvotor.sys.view.NineGridlayout;
import com.dalvotor.sys.view.NoScrollGridView;
import com.dalvotor.sys.view.TranslateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    /**
     * Loaded posts, shown after the uploading ones. refreshAllNews replaces this reference with
     * the caller's list, and getNewsObjs returns the same live list, so outside changes to it show
     * up at the next redraw.
     */
    private List<NewsObj> newsObjs;
    /**
     * Posts still being uploaded, occupying positions 0 to size-1. It is refilled by copying from
     * the application's uploading list, and an entry moves to the head of newsObjs once
     * changeUploadNewsState finds its zone id.
     */
    private List<NewsObj> uploadingList = new ArrayList<>();
    private Context context;
    /**
     * Resolves the name shown for a user id plus nickname. It is used for post authors, commenters
     * and the users a comment replies to.
     */
    private ContactDao dao;
    // 屏幕宽度-左右边距
    private int imgMaxWidth;
    // 头像宽高
    private int headwidth;
    /**
     * These LayoutParams instances are shared by every dynamically built comment row and text
     * view, across all rows of the list.
     */
    private LinearLayout.LayoutParams reply_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams trans_content_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Top padding for each comment line. setReplyLayoutExpand also uses 30 percent of it,
     * truncated to an int, as the bottom padding of the expand label.
     */
    private int commentPadding;
    private int imgMaxHeight;
    private NewsAction action;
    /**
     * When this is 6, the comment list is not collapsed, tapping the text does not open the detail
     * screen, and the like grid is built with its flag set to true and no count marker.
     */
    private int entry;
    /**
     * Reassigned by every initZanList call for a post with likes. It therefore refers to the
     * adapter of the most recently bound row, not to any particular row.
     */
    ZanGridViewAdapter gridAdapter ;

    /**
     * Pixel sizes are computed once here from the screen width and fixed dp values, so they do not
     * follow later configuration changes. A null list is replaced by an empty one, so getCount and
     * getItem can rely on newsObjs being non-null.
     */
    public NewsAdapter(Context context, int entry, List<NewsObj> newsObjs, NewsAction action) {
        this.action = action;
        this.entry = entry;
        this.context = context;
        if (newsObjs == null) {
            newsObjs = new ArrayList<>();
        }
        dao = new ContactDao(context);
        this.newsObjs = newsObjs;
        this.imgMaxWidth = Util.getScreenWidth(context) - Util.dip2px(context, 20);
        this.imgMaxHeight = Util.dip2px(context, 202);
        this.headwidth = Util.dip2px(context, 40);
        this.commentPadding = Util.dip2px(context, 10);
    }

    @Override
    public int getCount() {
        return newsObjs.size() + uploadingList.size();
    }

    @Override
    public NewsObj getItem(int position) {
        return position < uploadingList.size() ? uploadingList.get(position) : newsObjs.get(position - uploadingList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsObj newsObj;
        if (position < uploadingList.size()) {
            newsObj = uploadingList.get(position);
        } else {
            newsObj = newsObjs.get(position - uploadingList.size());
        }
        final NewsObj obj = newsObj;

        ViewHolder holder;
        // A recycled row still shows the previous post's state, so the views that later code only
        // sets in some cases are reset here. removeAllViews is needed because comment rows are
        // appended on every bind; without it, comments from earlier binds would pile up.
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
            holder.portrait.setImageResource(R.drawable.default_portrait);
            holder.content.setVisibility(View.VISIBLE);
            holder.iv_one.setVisibility(View.GONE);
            holder.iv_one.setImageResource(R.drawable.alrum_default_icon);
            holder.reply_layout.removeAllViews();
            // 点赞数显示
            holder.zan_content_layout.setVisibility(View.VISIBLE);
            holder.trans_img.setVisibility(View.VISIBLE);
            holder.iv_more.setVisibility(View.GONE);
            holder.LocationView.setVisibility(View.GONE);
            holder.trans_content_textview.setVisibility(View.GONE);
        } else {
            // Views are looked up once and kept in the tag. After that, a recycled convertView
            // skips every findViewById call.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_news_item, null);
            holder = new ViewHolder();
            holder.textName = (TextView) convertView.findViewById(R.id.name);
            holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            holder.zan_grid_view = (NoScrollGridView) convertView.findViewById(R.id.zan_grid_view);
            holder.zan_content_layout = (RelativeLayout) convertView.findViewById(R.id.zan_content_layout);
            holder.zan_image = (ImageView) convertView.findViewById(R.id.zan_image);
            holder.trans_img = (ImageView) convertView.findViewById(R.id.trans_textview);
            holder.trans_content_textview = (TextView) convertView.findViewById(R.id.tv_translate_content);
            holder.textClock = (TextView) convertView.findViewById(R.id.clock_text);
            holder.reply_image = (ImageView) convertView.findViewById(R.id.reply_image);
            holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
            holder.iv_one = (ImageView) convertView.findViewById(R.id.imagecontent);
            holder.iv_more = (NineGridlayout) convertView.findViewById(R.id.iv_grid_layout);
            holder.content = (LongClickTextView) convertView.findViewById(R.id.content);
            holder.delete_news = (ImageView) convertView.findViewById(R.id.delete_image);
            holder.list_line = (ImageView) convertView.findViewById(R.id.list_line);
            holder.zanCount = (ImageView) convertView.findViewById(R.id.zanCount);
            holder.LocationView = convertView.findViewById(R.id.locationLayout);
            holder.LocationView.setVisibility(View.GONE);
            holder.locationTextView = (TextView) convertView.findViewById(R.id.location_get_Accuracy);
            convertView.setTag(holder);
        }
        final ViewHolder finalHolder = holder;
        // Order matters in what follows. initContent sets trans_img visibility, and the only-emoji
        // check, the own-post check and the translation-state block further down each override it
        // in turn.
        initPortrait(obj, holder);
        if (!StringUtil.isEmpty(obj.getLocation())) {
            holder.LocationView.setVisibility(View.VISIBLE);
            holder.locationTextView.setText(obj.getLocation());
        } else {
            holder.LocationView.setVisibility(View.GONE);
        }
        // 备注名字显示
        String noteName = dao.getNoteName(obj.getGagaId(), obj.getNickname());
        holder.textName.setText(noteName);

        initZanList(obj, holder);
        initContent(obj, holder);

        // 翻译内容
        if (StringUtil.isNotBlank(obj.getTranslationContent())) {
            holder.trans_content_textview.setVisibility(View.VISIBLE);
            holder.trans_content_textview.setText(context.getString(R.string.trans_content) + obj.getTranslationContent());
        }

        // 设置点赞和评论按钮
        holder.zan_image.setVisibility(View.VISIBLE);
        holder.reply_image.setVisibility(View.VISIBLE);
        // The selected state mirrors isLiked == 1. The click handler below reads this state, not
        // the post object, to decide between removing and adding a like.
        if (obj.getIsLiked() == 1) {
            holder.zan_image.setSelected(true);
        } else {
            holder.zan_image.setSelected(false);
        }

        // Does nothing when there is no network. Otherwise it passes the icon to the action, which
        // can update its state after the request.
        holder.zan_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Util.isNetworkAvailable(context)){
                    if (finalHolder.zan_image.isSelected()) {
                        action.cancleZan(obj.getZoneId(), finalHolder.zan_image);
                    } else {
                        action.addZan(obj.getZoneId(), finalHolder.zan_image);
                    }
                }

            }
        });
        // The time is formatted through Util.getRuleDate only when present. On an empty time the
        // text view is left as it is.
        if (!StringUtil.isEmpty(obj.getTime())) {
            String localDataTime = Util.getRuleDate(obj.getTime());
            holder.textClock.setText(localDataTime);
        }
        // The icon is made unclickable before the request so a second tap cannot start another
        // one. The source language is detected from the post text, and the target is the current
        // user's language.
        holder.trans_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finalHolder.trans_img.setClickable(false);
                String content = obj.getContent();
                String sourceLangId = action.getSourceLangId(content);
                String langId = GaGaApplication.getInstance().getUser_2().getLangId();
                action.translateZone(obj.getZoneId(), sourceLangId, langId);

            }
        });


        // Empty id and name mean a reply to the post itself. In contrast, tapping a comment row
        // below passes the commenter's id and name.
        holder.reply_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                action.addReply(obj.getZoneId(), "", "");
            }
        });


        // 评论
        List<Comment> comments = obj.getComments();
        if (comments.size() > 0) {
            holder.reply_layout.setVisibility(View.VISIBLE);
            for (Comment comment : comments) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setBackgroundResource(R.drawable.white_bg);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(reply_params);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                final String gagaId = comment.getGagaId();
                String nickName = dao.getNoteName(gagaId, comment.getNickname());
                final String commentId = comment.getCommentId();
                final String commentContent = comment.getCommentContent();

                TextView comment_tv = new TextView(context);
                String usergagaid = GaGaApplication.getInstance().getUser_2()
                        .getGagaId();
                String text;
                // Names longer than 12 characters are cut. For example, a 15-character name
                // becomes its first 12 characters followed by "...". Shorter names are kept whole.
                if (nickName.length() > 12) {
                    text = nickName.substring(0, 12) + "...";
                } else {
                    text = nickName;
                }
                SpannableString name = new SpannableString(text);

                final String s = text;
                // The span covers the whole (possibly truncated) name and is drawn in a fixed link
                // colour without underline. Its click opens the commenter's page, and the
                // truncated text is passed as the "name" extra.
                name.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#3769c0"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {

                        // Tapping your own name opens MyPageActivity. Anyone else's name opens
                        // PeoplePageActivity with their name and id, and CLEAR_TOP is set on that
                        // intent.
                        if (!StringUtil.equals(gagaId, usergagaid)) {
                            L.d("NEWSADAPTER", "-----------------");
                            Intent intent = new Intent(context,
                                    PeoplePageActivity.class);
                            intent.putExtra("name", s);
                            intent.putExtra("gagaid", gagaId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } else {
                            L.d("NEWSADAPTER", "-----------------");
                            Intent intent = new Intent(context,
                                    MyPageActivity.class);
                            context.startActivity(intent);
                        }
                        widget.setEnabled(false);
                    }
                }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                comment_tv.setText(name);

                // The @name part is added only when the comment names a user it replies to. It
                // uses the same 12-character cut and the same page navigation as the commenter
                // span.
                if (StringUtil.isNotBlank(comment.getCommentedNickname())) {
                    comment_tv.append("@");
                    final String commentGagaid = comment.getCommentedGagaId();
                    final String commentNickname = dao.getNoteName(commentGagaid, comment.getCommentedNickname());

                    String s1 = "";
                    if (commentNickname.length() > 12) {
                        s1 = commentNickname.substring(0, 12) + "...";
                    } else {
                        s1 = commentNickname;
                    }
                    SpannableString commentName = new SpannableString(
                            s1);
                    commentName.setSpan(new ClickableSpan() {

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#3769c0"));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            if (!StringUtil.equals(commentGagaid, usergagaid)) {
                                Intent intent = new Intent(context, PeoplePageActivity.class);
                                intent.putExtra("name", commentNickname);
                                intent.putExtra("gagaid", commentGagaid);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context,
                                        MyPageActivity.class);
                                context.startActivity(intent);
                            }

                            widget.setEnabled(false);
                        }
                    }, 0, commentName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    comment_tv.append(commentName);
                }
                // The colon is added as coloured HTML so it matches the name spans. The comment
                // body that follows keeps the normal font colour set below.
                comment_tv.append(Html.fromHtml("<font color='#3769c0'>:</font>"));
                SpannableString str = SmileUtils.getMessage(commentContent);
                SpannableString span = new SpannableString(str);
                comment_tv.append(span);
                comment_tv.setTextColor(context.getResources().getColor(R.color.normal_font));
                comment_tv.setTextSize(12);
                comment_tv.setPadding(0, commentPadding, 0, 0);
                // Link taps are dispatched by hand instead of through a movement method. The touch
                // point is mapped to a character offset, and the first ClickableSpan found at that
                // offset is invoked.
                comment_tv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean re = false;
                        CharSequence text = ((TextView) v).getText();
                        Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                        TextView widget = (TextView) v;

                        // Both press and release run the lookup. Other actions return false so
                        // that the row's click and long-click listeners still see them.
                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                || event.getAction() == MotionEvent.ACTION_UP) {
                            int x = (int) event.getX();
                            int y = (int) event.getY();

                            // Example of the coordinate change: a touch at x=100 in a view with
                            // 8px left padding and no scroll gives x=92 inside the text layout.
                            // getOffsetForHorizontal then turns that into the nearest character
                            // offset on the line.
                            x -= widget.getTotalPaddingLeft();
                            y -= widget.getTotalPaddingTop();

                            x += widget.getScrollX();
                            y += widget.getScrollY();

                            Layout layout = widget.getLayout();
                            int line = layout.getLineForVertical(y);
                            int off = layout.getOffsetForHorizontal(line, x);

                            // A zero-length range at the offset finds spans that cover that
                            // character. A match consumes the touch by returning true.
                            ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

                            if (link.length != 0) {
                                link[0].onClick(widget);
                                re = true;
                            }
                        }

                        return re;
                    }
                });


                linearLayout.addView(comment_tv, text_params);
                // Tapping the row, outside the name links, starts a reply aimed at this commenter.
                linearLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        action.addReply(obj.getZoneId(), gagaId, nickName);
                    }
                });
                // The translation state drives the long-press menu.
                int isTrans = 0; // 0.无翻译 1.需要翻译 2.翻译完成
                // 删除权限:评论者或发布者可删除
                boolean isDelete = false;
                // Either the post's author or the comment's author may delete the comment, and the
                // long-press menu receives this as isDelete.
                if (obj.getGagaId().equals(usergagaid)
                        || gagaId.equals(usergagaid)) {
                    isDelete = true;
                }
                // A blank finished flag on a comment that is not emoji-only means translation can
                // be offered (1). A flag of "1" means it is already translated (2). Any other
                // flag, such as "0" while a translation runs, leaves the state at 0.
                if (StringUtil.isBlank(comment
                        .getTranslationConmmentFinished())
                        && !SmileUtils.onlyFace(commentContent)) {
                    isTrans = 1;
                } else if (StringUtil.equals(
                        comment.getTranslationConmmentFinished(), "1")) {
                    isTrans = 2;
                }
                final int finalIsTrans = isTrans;
                // The long-press menu gets the comment text, the translation state and the delete
                // flag. Its callbacks go to the action, using this comment's id and the post's
                // zone id.
                LongClickUtil.addLongClickListener(context, linearLayout,
                        commentContent, isTrans, isDelete, new OnPopClickListener() {

                            @Override
                            public void delete() {
                                action.deleteComment(commentId, obj.getZoneId(), gagaId);
                            }

                            @Override
                            public void translate() {
                                // In state 1, it translates from the detected language into the
                                // user's language. In state 2, it opens a dialog so the user can
                                // pick both languages for a retranslation.
                                if (finalIsTrans == 1) {
                                    String sourceLangId = action.getSourceLangId(commentContent);
                                    String langId = GaGaApplication.getInstance().getUser_2().getLangId();
                                    action.translateComment(commentId,
                                            obj.getZoneId(), sourceLangId, langId);
                                } else if (finalIsTrans == 2) {

                                    final TranslateDialog dialog = new TranslateDialog(context);
                                    dialog.show();
                                    dialog.setDialogClickListener(new TranslateDialog.DialogClickListener() {

                                        @Override
                                        public void ok(String sourceLangId, String targetLangId) {
                                            action.translateComment(commentId, obj.getZoneId(), sourceLangId, targetLangId);
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });

                                }

                            }
                        });
                // A flag of "0", which trComment sets, lets the action mark this text view as
                // currently translating.
                if (StringUtil.equals(comment.getTranslationConmmentFinished(),
                        "0")) {
                    action.setCommentTranslating(comment_tv);
                }
                // 翻译评论
                if (StringUtil.isNotBlank(comment.getTranslationConmment())
                        && StringUtil.equals(
                        comment.getTranslationConmmentFinished(), "1")) {
                    TextView translate_textview = new TextView(context);
                    translate_textview.setText(context
                            .getString(R.string.trans_content)
                            + comment.getTranslationConmment());
                    translate_textview.setTextColor(context.getResources()
                            .getColor(R.color.blue));
                    translate_textview
                            .setBackgroundResource(R.drawable.translate_bg);
                    translate_textview.setTextSize(12);
                    translate_textview.setPadding(Util.dip2px(context, 12),
                            Util.dip2px(context, 13), Util.dip2px(context, 12),
                            Util.dip2px(context, 8));
                    translate_textview.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout itemlayout = new LinearLayout(context);
                    itemlayout.setOrientation(LinearLayout.VERTICAL);
                    itemlayout.addView(linearLayout, reply_params);
                    itemlayout.addView(translate_textview, trans_content_params);
                    holder.reply_layout.addView(itemlayout, reply_params);
                } else {
                    holder.reply_layout.addView(linearLayout, reply_params);
                }

            }

        } else {
            holder.reply_layout.setVisibility(View.GONE);
        }

        // Runs after all comment rows are added, because it counts the children of reply_layout.
        if (entry != 6) {
            setReplyLayoutExpand(holder.reply_layout);
        }

        // This overrides the visibility set in initContent, hiding the translate icon for posts
        // whose text is only emoji.
        if (SmileUtils.onlyFace(obj.getContent())) {
            holder.trans_img.setVisibility(View.GONE);
        } else {
            holder.trans_img.setVisibility(View.VISIBLE);
        }
        // The delete icon appears only on the current user's own posts. The listener below is
        // still attached on every bind.
        if (obj.getGagaId().equals(GaGaApplication.getInstance().getUser_2().getGagaId())) {
            holder.delete_news.setVisibility(View.VISIBLE);
        } else {
            holder.delete_news.setVisibility(View.GONE);
        }
        // The deletion happens only after the confirm dialog's OK, which closes the dialog before
        // calling the action.
        holder.delete_news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final ConfirmDialog dialog = new ConfirmDialog((Activity) context, R.style.dialogstyle);
                dialog.show();
                dialog.setConfirmText(context
                                .getString(R.string.confirmdelete),
                        context.getString(R.string.ok),
                        context.getString(R.string.cancel));
                dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

                    @Override
                    public void ok() {
                        dialog.cancel();
                        action.deleteZone(obj.getZoneId());
                    }

                    /**
                     * 取消对话框方法
                     */
                    @Override
                    public void cancel() {

                    }
                });
            }
        });
        // While a post is still uploading, its like and reply buttons are disabled. Controls on
        // recycled rows are re-enabled here.
        if (obj.isUploading()) {
            holder.reply_image.setEnabled(false);
            holder.zan_image.setEnabled(false);
        } else {
            holder.reply_image.setEnabled(true);
            holder.zan_image.setEnabled(true);
        }
        // Own posts never show the translate icon, and the text's popup option is turned off (-1).
        // Because of this, the state block below is skipped for them.
        if (StringUtil.equals(obj.getGagaId(), GaGaApplication
                .getInstance().getUser_2().getGagaId())) {
            holder.trans_img.setVisibility(View.GONE);
            holder.content.setPopupViewText(-1);
        }
        // Translation state of the post. "0" with no translated text yet shows an animated,
        // unclickable icon. A blank state offers "translate". Any other state with translated text
        // hides the icon and offers "re-translate".
        if (holder.trans_img.getVisibility() == View.VISIBLE) {

            String state = obj.getTranslationContentFinished();
            if (StringUtil.equals(state, "0")
                    && StringUtil.isBlank(obj.getTranslationContent())) {
                holder.content.setPopupViewText(-1);
                holder.trans_img.setClickable(false);
                holder.trans_img.setImageResource(R.drawable.news_translating);
                // The cast relies on news_translating being an animation drawable, and the
                // animation is started on each bind.
                AnimationDrawable drawable = (AnimationDrawable) holder.trans_img
                        .getDrawable();
                drawable.start();
            } else if (StringUtil.isBlank(state)) {
                holder.trans_img.setClickable(true);
                holder.trans_img.setImageResource(R.drawable.translate_selector_for_bg);
                holder.content.setPopupViewText(R.string.translate);
            } else if (StringUtil.isNotBlank(obj.getTranslationContent())) {
                holder.trans_img.setVisibility(View.GONE);
                holder.content.setPopupViewText(R.string.re_translate);
            }

        }

        return convertView;
    }

    /**
     * Binds the post text and its tap and long-press actions, then chooses how the images are
     * displayed from their count.
     */
    private void initContent(final NewsObj obj, final ViewHolder holder) {
        // The literal string "null" counts as no text, in the same way as a blank one. Both hide
        // the text and the translate icon.
        if (StringUtil.isNotBlank(obj.getContent())
                && !StringUtil.equals("null", obj.getContent())) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(SmileUtils.getMessage(obj.getContent()));
            // The detail screen is opened with startActivityForResult, using request code 333.
            // This needs the context to be an Activity.
            holder.content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (entry != 6) {
                        Intent intent = new Intent(context,
                                NewsDetailsActivity.class);
                        intent.putExtra("zoneId", obj.getZoneId());
                        ((Activity) context).startActivityForResult(intent, 333);
                    }

                }
            });
            // A long press on text that has already been translated ("1") asks for both languages.
            // Otherwise it translates right away from the detected language into the user's
            // language.
            holder.content.setLongClickListener(new LongClickTextView.LongClickListener() {

                @Override
                public void onLongCLick() {
                    if (StringUtil.equals(obj.getTranslationContentFinished(),
                            "1")) {
                        final TranslateDialog dialog = new TranslateDialog(
                                context);
                        dialog.show();
                        dialog.setDialogClickListener(new TranslateDialog.DialogClickListener() {

                            @Override
                            public void ok(String sourceLangId,
                                           String targetLangId) {
                                action.translateZone(obj.getZoneId(), sourceLangId, targetLangId);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    } else {
                        String content = obj.getContent();
                        String sourceLangId = action.getSourceLangId(content);
                        String langId = GaGaApplication.getInstance()
                                .getUser_2().getLangId();
                        action.translateZone(obj.getZoneId(), sourceLangId, langId);
                    }
                }
            });
            holder.trans_img.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
            holder.trans_img.setVisibility(View.GONE);
        }
        // With no images, both image views are hidden. One image uses the single ImageView, and
        // two to nine images go into the grid layout.
        final List<String> newsUrlList = obj.getImages();
        if (newsUrlList.size() == 0) {
            holder.iv_more.setVisibility(View.GONE);
            holder.iv_one.setVisibility(View.GONE);
        } else if (newsUrlList.size() == 1) {
            holder.iv_more.setVisibility(View.GONE);
            holder.iv_one.setVisibility(View.VISIBLE);

            String url = newsUrlList.get(0);
            if (url.contains("file")) {
                Glide.with(context)
                        .load(new File(url.replace("file://", "")))
                        .asBitmap().placeholder(R.drawable.alrum_default_icon)
                        .into(new BitmapImageViewTarget(holder.iv_one));
            } else {
                Glide.with(context).load(Util.getPicUrl(url))
                        .asBitmap().placeholder(R.drawable.alrum_default_icon)
                        .into(new BitmapImageViewTarget(holder.iv_one));
            }

        } else if (newsUrlList.size() > 1 && newsUrlList.size() <= 9) {
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.iv_one.setVisibility(View.GONE);
            holder.iv_more.setImagesData(newsUrlList);
        }

        // Opens the image pager on the first image only, as a one-item Photo list passed in a
        // Bundle. The local flag uses the same "file" check as the loading code above.
        holder.iv_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context,
                        ImagePagerActivity.class);
                intent.putExtra("current_index", 0);
                intent.putExtra("isDelete", false);
                if (newsUrlList.get(0).contains("file")) {
                    intent.putExtra("isLocal", true);
                }
                ArrayList<Photo> picList = new ArrayList<Photo>();
                Photo photo = new Photo();
                photo.setImageId(newsUrlList.get(0));
                photo.setOriginalUrl(newsUrlList.get(0));
                picList.add(photo);
                Bundle bundle = new Bundle();
                bundle.putSerializable("picList", picList);
                intent.putExtras(bundle);
                ((Activity) context).startActivity(intent);
            }
        });
    }

    /**
     * Shows the like avatars in a grid whose column count comes from Util.getZanNumCount. It hides
     * the whole like area when there are no likes.
     */
    private void initZanList(NewsObj obj, ViewHolder holder) {
        if (obj.getLikes().size() > 0) {
            holder.zan_content_layout.setVisibility(View.VISIBLE);

            //点赞的宫格数 如果点赞的头像小于动态所能容纳的头像直接显示所有头像 否则显示+号表示点赞数较多
            int numCount = Util.getZanNumCount(context);
            if (entry == 6) {
                gridAdapter = new ZanGridViewAdapter(context, obj.getLikes(), true);
                holder.zanCount.setVisibility(View.GONE);
            } else {
                gridAdapter = new ZanGridViewAdapter(context, obj.getLikes(), false);
                // Outside entry 6, the count marker is hidden only when the likes fit in the
                // columns and there are not exactly 8 likes. Example: with 7 columns, 5 likes hide
                // it and 8 likes show it. With 9 columns, 8 likes still show it.
                if (numCount >= obj.getLikes().size() && obj.getLikes().size() != 8) {
                    holder.zanCount.setVisibility(View.GONE);
                } else {
                    holder.zanCount.setVisibility(View.VISIBLE);
                }
            }
            holder.zan_grid_view.setNumColumns(numCount);
            holder.zan_grid_view.setAdapter(gridAdapter);
            // A tapped avatar opens that user's page, except for the current user, where nothing
            // happens. The grid position indexes obj.getLikes() directly.
            holder.zan_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    Contact contact = obj.getLikes().get(position);
                    if (!contact
                            .getGagaId()
                            .equals(GaGaApplication.getInstance().getUser_2().getGagaId())) {
                        Intent intent = new Intent(context, PeoplePageActivity.class);
                        intent.putExtra("name", contact.getNickname());
                        intent.putExtra("gagaid", contact.getGagaId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                }
            });
        } else {
            holder.zan_content_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 头像处理
     */
    private void initPortrait(final NewsObj obj, ViewHolder holder) {
        // The avatar loads only when a URL is present and is resized to the 40dp head size.
        // Otherwise the default portrait set during the reset stays.
        String headurl = obj.getAvatarUrl();
        if (StringUtil.isNotBlank(headurl)) {
            Glide.with(context).load(Util.getPicUrl(headurl))
                    .placeholder(R.drawable.default_portrait).override(headwidth, headwidth)
                    .into(holder.portrait);
        }
        // Only other users' avatars open a profile. Tapping your own does nothing.
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!obj.getGagaId().equals(
                        GaGaApplication.getInstance().getUser_2()
                                .getGagaId())) {
                    Intent intent = new Intent(context,
                            PeoplePageActivity.class);
                    intent.putExtra("name", obj.getNickname());
                    intent.putExtra("gagaid", obj.getGagaId());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Holds the views of one inflated row. It is stored as the row's tag so recycled rows skip the
     * lookups.
     */
    private static class ViewHolder {
        TextView textName;
        TextView textClock;
        ImageView portrait;
        ImageView iv_one;
        NineGridlayout iv_more;
        ImageView reply_image;
        ImageView zan_image;
        TextView trans_content_textview;
        ImageView trans_img;
        LinearLayout reply_layout;
        LongClickTextView content;
        ImageView delete_news;
        ImageView list_line;
        RelativeLayout zan_content_layout;
        NoScrollGridView zan_grid_view;
        ImageView zanCount;
        View LocationView;
        TextView locationTextView;
    }

    /**
     * Every refresh method follows the same pattern: it posts a Runnable to the Activity's UI
     * thread and then calls notifyDataSetChanged. The synchronized lock covers only the posting,
     * so the list edits run later on the UI thread.
     */
    public synchronized void refreshAllNews(final List<NewsObj> list) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null list is ignored. Otherwise the adapter takes the caller's list as its
                    // own and re-copies the uploading posts from the application.
                    if (list != null) {
                        newsObjs = list;
                        uploadingList.clear();
                        uploadingList.addAll(GaGaApplication.getInstance().getUploadingList());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Replaces the first loaded post with the same zone id by the new object, in the same
     * position. Uploading posts are not searched.
     */
    public synchronized void refreshNews(final NewsObj newsObj) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (newsObj != null) {
                        String zoneId = newsObj.getZoneId();
                        for (int i = 0; i < newsObjs.size(); i++) {
                            if (newsObjs.get(i).getZoneId().equals(zoneId)) {
                                newsObjs.remove(i);
                                newsObjs.add(i, newsObj);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Re-copies the application's uploading list and asks the action to show the news layout. A
     * null list from the application changes nothing.
     */
    public synchronized void refreshUploadNews() {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<NewsObj> tmpUploadingList = GaGaApplication.getInstance().getUploadingList();
                    if (tmpUploadingList != null) {
                        uploadingList.clear();
                        uploadingList.addAll(tmpUploadingList);
                        notifyDataSetChanged();
                        action.showNewsLayout();
                    }
                }
            });
        }
    }

    /**
     * When an upload finishes, the matching post is taken out of uploadingList, its uploading flag
     * is cleared, and it is inserted at the head of newsObjs.
     */
    public synchronized void changeUploadNewsState(final String zoneId) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewsObj tmpNewsObj = null;
                    for (NewsObj newsobj : uploadingList) {
                        if (StringUtil.equals(newsobj.getZoneId(), zoneId)) {
                            tmpNewsObj = newsobj;
                            tmpNewsObj.setUploading(false);
                            // The break right after remove stops the for-each loop before it would
                            // continue over the changed list, which would throw
                            // ConcurrentModificationException.
                            uploadingList.remove(newsobj);
                            break;
                        }
                    }
                    if (tmpNewsObj != null)
                        newsObjs.add(0, tmpNewsObj);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Updates the like state of the matching loaded post in place. State 1 adds the current user
     * at the front of the likes. Any other value removes the first like carrying the current
     * user's id.
     */
    public synchronized void refreshZanState(final String zoneId, final int state) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String usergagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
                    String userAvatarurl = GaGaApplication.getInstance().getUser_2().getAvatarUrl();
                    for (NewsObj newsObj : newsObjs) {
                        if (newsObj.getZoneId().equals(zoneId)) {
                            newsObj.setIsLiked(state);
                            List<Contact> likes = newsObj.getLikes();
                            if (state != 1) {
                                for (Contact contact : likes) {
                                    if (contact.getGagaId().equals(usergagaId)) {
                                        likes.remove(contact);
                                        break;
                                    }
                                }
                            } else {
                                // The new like only carries the user's id and avatar, which is
                                // enough for the avatar grid and the self check in the click
                                // handler.
                                Contact contact = new Contact();
                                contact.setGagaId(usergagaId);
                                contact.setAvatarUrl(userAvatarurl);
                                likes.add(0, contact);
                                newsObj.setLikes(likes);
                            }
                            break;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The new comment is appended at the end of the matching post's comments, so it shows as the
     * last comment row on the next bind.
     */
    public synchronized void addReply(final String zoneId, final Comment comment) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (NewsObj newsObj : newsObjs) {
                        if (newsObj.getZoneId().equals(zoneId)) {
                            List<Comment> comments = newsObj.getComments();
                            comments.add(comment);
                            newsObj.setComments(comments);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Removes the first comment with the given id from the matching post. The breaks end both
     * loops right after the removal.
     */
    public synchronized void deleteReply(final String zoneId, final String commentId) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (NewsObj newsObj : newsObjs) {
                        if (newsObj.getZoneId().equals(zoneId)) {
                            List<Comment> comments = newsObj.getComments();
                            for (Comment comment : comments) {
                                if (comment.getCommentId().equals(commentId)) {
                                    comments.remove(comment);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Removes the matching loaded post. When no loaded posts remain, the action shows its empty
     * layout, even if some uploading posts are still listed.
     */
    public synchronized void deleteZone(final String zoneId) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (NewsObj newsObj : newsObjs) {
                        if (newsObj.getZoneId().equals(zoneId)) {
                            newsObjs.remove(newsObj);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    if (newsObjs.size() <= 0) {
                        action.showEmptyLayout();
                    }
                }
            });
        }
    }

    /**
     * Setting "0" on the post makes the next bind show the animated translating icon, provided the
     * post has no translated text yet.
     */
    public synchronized void trZone(final String zoneId) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (NewsObj newsObj : newsObjs) {
                        if (newsObj.getZoneId().equals(zoneId)) {
                            newsObj.setTranslationContentFinished("0");
                            break;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Sets "0" on the matching comment so the next bind passes its text view to
     * action.setCommentTranslating.
     */
    public synchronized void trComment(final String zoneId, final String commentId) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (NewsObj newsObj : newsObjs) {
                        if (newsObj.getZoneId().equals(zoneId)) {
                            List<Comment> comments = newsObj.getComments();
                            for (Comment comment : comments) {
                                if (comment.getCommentId().equals(commentId)) {
                                    comment.setTranslationConmmentFinished("0");
                                    break;
                                }
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 设置 评论区可以展开
     */
    private void setReplyLayoutExpand(final LinearLayout layout) {
        // With more than five comment rows, an expand label is inserted at index 0, and all but
        // the last five comments are hidden. Example: 7 comments give 8 children after the insert,
        // so children 1 and 2 are hidden and children 3 to 7 stay visible.
        int childCount = layout.getChildCount();
        if (childCount > 5) {
            TextView reply_expand_txt = new TextView(context);
            reply_expand_txt.setGravity(Gravity.CENTER_VERTICAL);
            reply_expand_txt.setTextColor(context.getResources().getColor(R.color.second_font));
            reply_expand_txt.setTextSize(13);
            // The label shows the number of comments counted before the label itself was added.
            String txt = String.format(context.getResources().getString(R.string.comment_expand_txt), childCount);
            reply_expand_txt.setText(txt);
            reply_expand_txt.setPadding(0, 0, 10, (int) (commentPadding * 0.3));
            reply_expand_txt.setCompoundDrawablePadding(10);
            reply_expand_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_up_selector, 0);

            // Each tap toggles the label's selected state. The same range of older comments is
            // then shown or hidden, while the last five stay visible.
            reply_expand_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    for (int i = 1; i < layout.getChildCount() - 5; i++) {
                        layout.getChildAt(i).setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                    }
                }
            });

            layout.addView(reply_expand_txt, 0, text_params);
            for (int i = 1; i < layout.getChildCount() - 5; i++) {
                layout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the live list that the adapter reads from, not a copy.
     */
    public List<NewsObj> getNewsObjs() {
        return newsObjs;
    }
}
