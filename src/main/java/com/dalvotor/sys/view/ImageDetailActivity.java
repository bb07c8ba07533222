/*
 * Full-screen viewer for one image named by the "url" intent extra, with pinch zoom from
 * PhotoViewAttacher, tap to close and a save button. A value containing "http" is treated as
 * remote: Glide loads it as a bitmap while a progress bar shows, and saving downloads it through
 * AsyncBmtImageLoader, which reports back through the handler. Any other value is treated as a
 * local file path, decoded at half resolution, and saving it only shows the success message.
 */
package com.dalvotor.sys.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.AsyncBmtImageLoader;
import com.dalvotor.sys.util.Util;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailActivity extends BaseActivity{
    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;
    private ImageView iv_pic_save;
    @Override
    public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           // The extra must be present; a null value fails at the first contains call below.
           mImageUrl = getIntent().getStringExtra("url");
           setContentView(R.layout.activity_image_detail);
           mImageView = (ImageView) findViewById(R.id.image);
           mAttacher = new PhotoViewAttacher(mImageView);
           progressBar = (ProgressBar) findViewById(R.id.loading);
           iv_pic_save= (ImageView) findViewById(R.id.iv_pic_save);
           mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

               @Override
               public void onPhotoTap(View view, float x, float y) {
                   onBackPressed();   
               }
           });
          iv_pic_save.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                    if(mImageUrl.contains("http")){
                        // The file name is everything after the last slash, e.g. ".../img/p1.jpg"
                        // gives "p1.jpg".
                        String imgName=mImageUrl.substring(mImageUrl.lastIndexOf("/")+1,mImageUrl.length());
                        new AsyncBmtImageLoader(ImageDetailActivity.this,handler,imgName).downloadImage(mImageUrl);
                    }else{
                        Util.showAlert(ImageDetailActivity.this, R.string.down_sucess);
                    }
              }
          });

        if (mImageUrl.contains("http")) {
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(Util.getPicUrl(mImageUrl))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mImageView.setImageBitmap(resource);
                            progressBar.setVisibility(View.GONE);
                            // update() makes the attacher recompute its zoom matrix for the newly
                            // set bitmap.
                            mAttacher.update();
                        }
                    });
           }else{
            // inSampleSize 2 halves width and height, so a 4000x3000 file decodes to 2000x1500, a
            // quarter of the pixels.
            Bitmap   bitmap  = BitmapFactory.decodeFile(mImageUrl, getBitmapOption(2));
            mImageView.setImageBitmap(bitmap);
            progressBar.setVisibility(View.GONE);
            mAttacher.update();
        }
       }

       private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message codes from the downloader: 0 means saved, 1 or -1 means failed; other codes
            // show nothing.
            if(msg.what == 1 || msg.what== -1){
                Util.showAlert(ImageDetailActivity.this,getResources().getString(R.string.down_fail));
            }
            if(msg.what==0){
                Util.showAlert(ImageDetailActivity.this,getResources().getString(R.string.down_sucess));
            }
            
        }  
    };

       private BitmapFactory.Options getBitmapOption(int inSampleSize){
        // Requests a garbage collection before a large decode; inPurgeable lets the decoded pixels
        // be reclaimed on platforms that honour it.
        System.gc();   
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inPurgeable = true;  
        options.inSampleSize = inSampleSize;
        return options;   
    }

}
