/*
 * Hosts the discovery screen as a two-page ViewPager, with page 0 for recommendations and page 1
 * for latest, each a MeetWithFragment. Two tab buttons and the pager keep each other in sync: a
 * tab click sets the page, and a page selection restyles the tabs and scrolls the tab strip. It
 * also opens the card view and search screens, and shows an avatar-upload prompt until the current
 * user's upload flag is 1. Photo results with request code 101 or 102 are sent to cropping, and a
 * 103 result uploads the cropped file. After a successful upload, or when an UPLOADPICCAST
 * broadcast arrives, the prompt visibility is checked again.
 */
package com.dalvotor.gaga.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.cards.activitys.Activity_MeetWith;
import com.lib.qiniu.android.http.ResponseInfo;
import com.lib.qiniu.android.storage.UpCompletionHandler;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.me.BaseFragment;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.TokenResponse;
import com.dalvotor.sys.pojo.UploadPicToken;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.uploadpic.UploadPic;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.UploadPicDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现
 */
@SuppressLint("NewApi")
public class FindFragment extends BaseFragment implements
        View.OnClickListener {

	private View fragView;
	private ViewPager pager;
	private ImageView cardSwitch;
	private ImageView search;
	private ImageView cardIndex;
	MeetWithFragment fragment_NewLatest, fragment_Recommand;
	ViewGroup.LayoutParams lp;
	private UploadPicDialog uploadPicDialog;
    /**
     * Broadcast action that makes this fragment check again whether to show the upload prompt.
     */
    public static final String UPLOADPICCAST = "uploadpiccast";
	private TextView uploadTv;
	private View uploadView;
	UploadDialogCast cast ;
	private Button rb_find_newlatest, rb_find_recommand;
	private HorizontalScrollView hv_tab;
	private int screenWidth;

	int xoffset;
	/**
	 * Horizontal scroll target for the tab strip when page 1 is selected, set in initViewListener.
	 */
	int parent_width = 0;
	int cardrecommand_offsetwidth = 0;
	int cardlateste_offsetwidth = 0;

	private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
	/**
	 * viewPager改变的当前位置
	 */
	private int currentIndex = 0;
	int mFirstScrollX = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_find, null);
		initViewListener(fragView);
		return fragView;
	}

    /**
     * The dialog is created once with this fragment and reused on later taps.
     */
    void showUploadDialog(){
        if(uploadPicDialog == null){
            uploadPicDialog = new UploadPicDialog(getActivity(),this);
        }
        uploadPicDialog.show();
    }

	/**
	 * Runs on each onCreateView, so it has to cope with being called again after the fragment's
	 * view is recreated.
	 */
	public void initViewListener(View v) {
		if (cast != null) {
			getActivity().unregisterReceiver(cast);
		}
		cast = new UploadDialogCast();

        uploadTv = (TextView) v.findViewById(R.id.upload_textview);
        uploadView = v.findViewById(R.id.upload_parent);

		cardIndex = (ImageView) v.findViewById(R.id.card_index);

		hv_tab = (HorizontalScrollView) v.findViewById(R.id.hv_tab);

		rb_find_newlatest = (Button) v.findViewById(R.id.rb_news);

		rb_find_recommand = (Button) v.findViewById(R.id.rb_recmmond);

		rb_find_newlatest.setOnClickListener(this);
		rb_find_recommand.setOnClickListener(this);

		cardSwitch = (ImageView) v.findViewById(R.id.card_switch);
		search = (ImageView) v.findViewById(R.id.search);
		pager = (ViewPager) v.findViewById(R.id.viewpager);
		// Existing page fragments are reused; fragList is rebuilt on every call.
		if (fragment_Recommand == null) {
			fragment_Recommand = MeetWithFragment.getInstance(getActivity(), 0);
		}

		if (fragment_NewLatest == null) {
			fragment_NewLatest = MeetWithFragment.getInstance(getActivity(), 1);
		}

		// Cleared before re-adding so the list holds exactly two pages, whose positions 0 and 1
		// match the indexes used by onClick, onPageSelected and the "meetindex" extra.
		fragList.clear();
		fragList.add(fragment_Recommand);
		fragList.add(fragment_NewLatest);

		// Built on the child fragment manager because the pages are nested inside this fragment.
		FragmentAdapter f = new FragmentAdapter(getChildFragmentManager(),
				fragList);
		pager.setAdapter(f);

		cardSwitch.setOnClickListener(this);
        uploadTv.setOnClickListener(this);
        uploadView.setOnClickListener(this);
		search.setOnClickListener(this);
        // Registered on the activity here; any earlier registration is dropped at the top of this
        // method, and the last one is unregistered in onDestroy. The two calls must stay
        // paired, or the receiver leaks or unregistering throws.
        getActivity().registerReceiver(cast, new IntentFilter(UPLOADPICCAST));
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;

		// Screen width minus the pixel value Util.dip2px returns for 80. If that value is 240 on a
		// 1080-pixel screen, the strip scrolls to 840.
		parent_width = screenWidth - Util.dip2px(getActivity(), 80);

		pager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		pager.setCurrentItem(0);

        // Must come after uploadTv and uploadView are looked up, because it sets their visibility.
        isShowUploadHint();
	}

	/**
	 * Creates the recommended page if it does not exist yet, then asks it to show its location
	 * mask.
	 */
	public void showMaskAagin() {
		if (fragment_Recommand == null) {
			fragment_Recommand = MeetWithFragment.getInstance(getActivity(), 0);
		}
		fragment_Recommand.showMaskLocation();
	}

    /**
     * 启动相册和相机返回获取的数据，裁剪后上传头像
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled or failed picks do nothing.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 101://拍照选择
                    try {
                        // The URI returned by the camera is used when present. Otherwise the code
                        // falls back to tmp.jpg in the external cache directory. Any exception,
                        // such as a missing cache directory, is logged and no crop starts.
                        String path = getActivity().getExternalCacheDir().getPath() + "/tmp.jpg";
                        Uri u;
                        if (data != null && data.getData() != null && resultCode != 0) {
                            u = data.getData();
                        } else {
                            u = Uri.fromFile(new File(path));
                        }
                        Util.cropPortrait(this, null, u);
                    } catch (Exception e) {
                        L.e("Findfragment_take_photo",e.getLocalizedMessage());
                    }
                    break;
                case 102://相册选择
                    // A gallery result without data skips cropping.
                    if (data != null && resultCode != 0) {
                        Uri selectedImage = data.getData();
                        Util.cropPortrait(this, null, selectedImage);
                        break;
                    }
                    break;
                case 103://裁剪
                    // The crop result is read from this fixed file in the external cache directory
                    // and uploaded from there.
                    String avatarUrl = getActivity().getExternalCacheDir().getPath() + "/crop_portrait.jpg";
                    uploadHead(avatarUrl);
                    break;
            }
        }
	}

    /**
     * 上传头像
     * @param avatarUrl 裁剪后图片的本地路径
     */
    private void uploadHead(final String avatarUrl) {
        // Upload is two steps. First a token is requested, then the file is sent with the first
        // token in the list. A nonzero status or onFailure shows the failure alert. An empty token
        // list makes get(0) throw.
        Util.showAlert(getActivity(), R.string.upload_start);
        ApiImpl api = new ApiImpl(getActivity());
        // Requests an upload token for the current user's id, passing "1" and "AV" as given.
        api.FileUploadToken(GaGaApplication.getInstance().getUser_2().getGagaId(), "1", "AV",
                new ApiCallback<TokenResponse>() {
                    @Override
                    public void onSucess(int status, TokenResponse t) {
                        if (status == 0) {
                            List<UploadPicToken> list = t.getTokens();
                            UploadPic uploadPic = UploadPic.getInstance();
                            uploadPic.startUpload(avatarUrl, list.get(0).getToken(), new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    L.d("uploadHead", response);
                                    L.d("uploadHead",info.isOK());
                                    // On success, the response's "name" becomes the avatar URL.
                                    // The user is marked as uploaded and saved, and the prompt is
                                    // hidden. If "name" is missing, the JSON error is printed but
                                    // the upload flag is still set.
                                    if (info.isOK()) {
                                        Util.showAlert(getActivity(), R.string.uplaod_success);
                                        User user = GaGaApplication.getInstance().getUser_2();
                                        try {
                                            user.setAvatarUrl(response.getString("name"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        user.setIsUpload(1);
                                        GaGaApplication.getInstance().setUser(user);
                                        isShowUploadHint();
                                    } else {
                                        Util.showAlert(getActivity(), R.string.upload_fail);
                                    }
                                }
                            });
                        } else {
                            Util.showAlert(getActivity(), R.string.upload_fail);
                        }
                    }

                    @Override
                    public void onFailure(int errorType) {
                        Util.showAlert(getActivity(), R.string.upload_fail);
                    }
                });
    }

    /**
     * An upload flag of 1 hides both prompt views; any other value shows them.
     */
    void isShowUploadHint(){
        if(GaGaApplication.getInstance().getUser_2().getIsUpload()==1){
            uploadTv.setVisibility(View.GONE);
            uploadView.setVisibility(View.GONE);
        }else{
            uploadTv.setVisibility(View.VISIBLE);
            uploadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initViewListener for the receiver last created
        // there.
        getActivity().unregisterReceiver(cast);
    }

    @Override
	public void onClick(View v) {
		// Dispatches by view identity against the fields set in initViewListener.
		if (v == cardSwitch) {
			Intent cardSwitchIntent = new Intent(getActivity(),
					Activity_MeetWith.class);
			// Tells the card screen which list to open: 1 for any page other than 0, otherwise 0.
			cardSwitchIntent.putExtra("meetindex",
					(pager.getCurrentItem() != 0) ? 1 : 0);
			cardSwitchIntent
					.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(cardSwitchIntent);
		} else if (v == search) {
			Intent searchIntent = new Intent(getActivity(),
					SearchActivity.class);
			startActivity(searchIntent);
		} else if (v == rb_find_newlatest) {
			// Sets the page and styles the tabs directly; onPageSelected also restyles them when
			// the page actually changes.
			pager.setCurrentItem(1);
			clickNewsLatest();
		} else if (v == rb_find_recommand) {
			pager.setCurrentItem(0);
			clickRecommand();
		}else if(v==uploadTv||v==uploadView){
            showUploadDialog();
        }

	}

	/**
	 * Both tab labels stay white, and only the selected tab gets the blue bar background while the
	 * other turns transparent; clickNewsLatest mirrors this for the other tab.
	 */
	void clickRecommand() {
		rb_find_recommand.setTextColor(this.getResources()
				.getColor(R.color.white));
		rb_find_newlatest.setTextColor(this.getResources().getColor(
				R.color.white));

		rb_find_newlatest.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		rb_find_recommand
				.setBackgroundResource(R.drawable.blue_bar_bg);
	}

	void clickNewsLatest() {
		rb_find_recommand.setTextColor(this.getResources()
				.getColor(R.color.white));
		rb_find_newlatest.setTextColor(this.getResources().getColor(
				R.color.white));

		rb_find_recommand.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		rb_find_newlatest
				.setBackgroundResource(R.drawable.blue_bar_bg);
	}

	/**
	 * 页卡切换监听
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (arg0 == currentIndex) {
			} else if (arg0 >= currentIndex) {
			} else if (arg0 >= currentIndex) {
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Records the page, restyles the tabs and scrolls the tab strip to x 0 for page 0 or
			// to parent_width for page 1; other positions change only currentIndex.
			currentIndex = arg0;
			if (arg0 == 0) {
				cardIndex.setVisibility(View.VISIBLE);
				clickRecommand();
				hv_tab.scrollTo(0, 0);
				pager.setCurrentItem(arg0, true);
			} else if (arg0 == 1) {

				cardIndex.setVisibility(View.VISIBLE);
				clickNewsLatest();
				hv_tab.scrollTo(parent_width, 0);
				pager.setCurrentItem(arg0, true);
			}

		};
	}

    /**
     * Registered for UPLOADPICCAST only, so the action check just confirms the match before the
     * prompt visibility is checked again.
     */
    private class UploadDialogCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UPLOADPICCAST)){
              isShowUploadHint();
            }
        }

    }
}
