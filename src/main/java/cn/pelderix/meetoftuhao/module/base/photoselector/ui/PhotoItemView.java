/*
 * One photo cell: it inflates a layout with two image views and a shadow overlay, shows the photo
 * in one of the two views depending on its suffix and pixel size, and forwards taps to a Handler.
 * bind must run before setOnClick, because setOnClick does nothing while no photo is stored. The
 * shared click listener reads the photo and handler fields when it fires, so a recycled cell
 * reports whichever photo was bound to it last.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import frame.image.BitmapUtils;
import frame.image.DraweeLoader;

public class PhotoItemView extends LinearLayout {

    private SimpleDraweeView photoSdView;
    private ImageView photoImg;
    private LinearLayout shadowLayout;
    private PhotoModel photo;
    private Handler handler;


    public PhotoItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.yh_base_choice_photo_item, this, true);

        photoSdView = (SimpleDraweeView) findViewById(R.id.item_photo_sdview);
        photoImg = (ImageView) findViewById(R.id.item_photo_img);
        shadowLayout = (LinearLayout) findViewById(R.id.item_photo_shadow_ly);
    }

    public void bind(PhotoModel photo,int imgSize) {
        // A null photo leaves the previously bound photo and the visible views unchanged.
        if (photo == null) {
            return;
        }
        this.photo = photo;
        // Appending "" turns a null path into the text "null", so isSmallImage never receives
        // null.
        if(isSmallImage(photo.getPath()+"")){
            photoImg.setVisibility(View.GONE);//小图
            photoSdView.setVisibility(View.VISIBLE);
            // Small images load through the Drawee pipeline with a resize target of imgSize by
            // imgSize; all others load through the universal image loader.
            com.facebook.drawee.interfaces.DraweeController controller =  DraweeLoader.buildController(photoSdView,
                    Uri.parse(StringHelper.decode("") + photo.getPath()),
                    imgSize,
                    imgSize);
            photoSdView.setController(controller);
        }else{
            photoSdView.setVisibility(View.GONE);//大图
            photoImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(StringHelper.decode("") + photo.getPath(), photoImg);
        }
    }

    /**
     * 是否是小图
     */
    private boolean isSmallImage(String imgPath){
        // Only paths ending in one of two decoded suffixes, compared in lower case, can count as
        // small. For those, a bounds-only decode decides: both sides must be at most
        // imageSizeLimit, so with a limit of 1024 an image of 1024x800 is small and one of
        // 1025x800 is not. If the bounds can't be read the image counts as small, and any other
        // suffix counts as large.
        boolean isSmall = false;
        String dragImg = imgPath.toLowerCase();
        if(dragImg.endsWith(StringHelper.decode("")) || dragImg.endsWith(StringHelper.decode(""))){
            BitmapFactory.Options bounds = BitmapUtils.decodeBounds(imgPath);
            if(bounds!=null){
                return bounds.outWidth <= MyApplication.deviceInfo.imageSizeLimit && bounds.outHeight <= MyApplication.deviceInfo.imageSizeLimit;
            }else{
                isSmall = true;
            }
        }

        return isSmall;
    }

    /**
     * Only the overlay's visibility changes; super is not called, so the view's own selected state
     * is left as it is.
     */
    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            shadowLayout.setVisibility(View.VISIBLE);
        } else {
            shadowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the handler and attaches one shared listener to all three views. Nothing happens if
     * no photo is bound yet or h is null.
     */
    public void setOnClick(Handler h) {
        if(photo==null || h==null){
            return;
        }
        this.handler = h;

        photoSdView.setOnClickListener(clickListener);
        photoImg.setOnClickListener(clickListener);
        shadowLayout.setOnClickListener(clickListener);
    }


    /**
     * A tap on either image sends message 333 with the overlay view as obj and the photo in the
     * data bundle. A tap on the overlay deselects the photo, hides the overlay and sends message
     * 444 with the photo's path.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_photo_sdview:
                case R.id.item_photo_img:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(StringHelper.decode(""), photo);
                    Message msgBig = handler.obtainMessage();
                    msgBig.what = 333;
                    msgBig.obj = shadowLayout;
                    msgBig.setData(bundle);
                    msgBig.sendToTarget();
                    break;
                case R.id.item_photo_shadow_ly:
                    // The model object is changed in place, so the adapter's list already holds
                    // the deselection without a rebind.
                    photo.setSelected(false);
                    shadowLayout.setVisibility(View.GONE);
                    handler.obtainMessage(444, photo.getPath()).sendToTarget();
                    break;
            }
        }
    };
}
